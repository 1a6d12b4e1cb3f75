-- The chat (XMPP) server for tests and the start command: Debian's prosody on loopback, port 15222,
-- VirtualHost "localhost", plain c2s (no certificate; PrivateChatXmppManager's TLS "enabled" goes on unencrypted).
-- Accounts are made by the stand-in server with prosodyctl; data under target/prosody.
run_as_root = true
data_path = "target/prosody"
certificates = "."
log = { warn = "*console" }
modules_enabled = { "roster", "saslauth", "disco", "ping" }
modules_disabled = { "tls" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 15222 }
s2s_ports = { }
VirtualHost "localhost"
