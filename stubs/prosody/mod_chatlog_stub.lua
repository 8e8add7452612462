-- Prosody module of the chat stand-in: hands each chat message that prosody delivers to the backend
-- stand-in (chatlog_url) with the time prosody handled it, which keeps the chat log that getChatlogs on openfire.ws returns.
local http = require "net.http";
local json = require "util.json";
local jid_bare = require "util.jid".bare;
local urlencode = require "util.http".urlencode;
local now = require "util.time".now;
local url = module:get_option_string("chatlog_url");

local function log_message(event)
	local stanza = event.stanza;
	local body = stanza:get_child_text("body");
	if stanza.attr.type ~= "chat" or not body then return; end
	local ext = stanza:get_child(nil, "cyrenia:msg");
	local data = json.encode({ from = jid_bare(stanza.attr.from), to = jid_bare(stanza.attr.to), body = body,
		msgType = ext and ext:get_child_text("msgType") or "1", time = string.format("%.0f", now() * 1000) });
	http.request(url, { body = "json=" .. urlencode(data),
		headers = { ["Content-Type"] = "application/x-www-form-urlencoded; charset=UTF-8" } }, function() end);
end

module:hook("message/bare", log_message, 100);
module:hook("message/full", log_message, 100);
