#!/bin/bash
# The project's script: ./run.sh test (build and run the tests) | ./run.sh start (start the app under Robolectric)
set -e
cd "$(dirname "$0")"

need=""
command -v aapt >/dev/null || need="$need aapt"
[ -f /usr/share/android-framework-res/framework-res.apk ] || need="$need android-framework-res"
command -v prosody >/dev/null || need="$need prosody"
command -v unzip >/dev/null || need="$need unzip"
if [ -n "$need" ]; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y $need
fi
[ -f stubs/xmpp-start.sh ] && bash stubs/xmpp-start.sh

case "$1" in
	test) mvn -B test ;;
	start) mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false ;;
	*) echo "usage: $0 test|start" >&2; exit 2 ;;
esac
