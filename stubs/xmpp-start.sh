#!/bin/bash
# Starts Debian's prosody (the chat's XMPP server) in the background with stubs/prosody/prosody.cfg.lua,
# unless something already listens on 127.0.0.1:5222. Data, log and pid file go to target/prosody.
cd "$(dirname "$0")/.." || exit 1
(exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
export XMPP_DATA="$PWD/target/prosody" XMPP_PLUGINS="$PWD/stubs/prosody"
mkdir -p "$XMPP_DATA"
rm -f "$XMPP_DATA/prosody.pid"	# left by a prosody that serves another network namespace (an earlier run): it would stop this one
nohup prosody -F --config "$PWD/stubs/prosody/prosody.cfg.lua" >"$XMPP_DATA/console.log" 2>&1 &
for i in $(seq 50); do
	(exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
	sleep 0.2
done
echo "prosody did not start; see $XMPP_DATA/console.log and prosody.log" >&2
exit 1
