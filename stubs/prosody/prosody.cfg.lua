-- Config of Debian's prosody, the real XMPP server the chat talks to (started by stubs/xmpp-start.sh).
-- Paths come from the environment the script sets, else they are relative to the project root.
run_as_root = true
certificates = "/etc/prosody/certs"
data_path = ENV_XMPP_DATA or "target/prosody"
pidfile = (ENV_XMPP_DATA or "target/prosody") .. "/prosody.pid"
plugin_paths = { ENV_XMPP_PLUGINS or "stubs/prosody" }
log = { info = (ENV_XMPP_DATA or "target/prosody") .. "/prosody.log" }

modules_enabled = { "roster", "saslauth", "disco", "ping", "offline", "posix", "chatlog_stub" }
modules_disabled = { "tls", "s2s" }
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
c2s_stanza_size_limit = 8*1024*1024
authentication = "internal_hashed"
storage = "internal"

-- where the chat-log module hands each chat message (the backend stand-in, on this machine)
chatlog_url = "http://127.0.0.1/openfire_chatlog"

VirtualHost "www.platform.example"
