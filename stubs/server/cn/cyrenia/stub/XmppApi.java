package cn.cyrenia.stub;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Backend stand-in, chat area: the chat accounts (created on the real XMPP server, Debian's prosody, through
 * prosodyctl with stubs/prosody/prosody.cfg.lua), the chat log that prosody hands over (stubs/prosody/
 * mod_chatlog_stub.lua posts each delivered chat message to /openfire_chatlog) and the service profiles.
 * Data: block "xmpp" of stubs/data.json: accounts {localPart: password}, chatlogs [..], services [..].
 */
public class XmppApi {
	public static final String DOMAIN = "www.platform.example";
	/** chat log page size */
	static final int PAGE = 20;

	public static void register(Backend b) {
		b.ws("openfire.ws", "userRegister", req -> {
			String userId = str(req.json, "userId");
			if (userId == null)
				return Backend.fail("缺少用户");
			String type = str(req.json, "userType");
			String name = "10893181_" + userId + "_" + (type == null ? "0" : type);
			JsonObject o = new JsonObject();
			o.addProperty("userJIDUserName", name);
			o.addProperty("userJIDPassword", account(b, name));
			return Backend.ok(o);
		});
		b.post("/openfire_chatlog", req -> {
			JsonObject log = req.json;
			JsonArray logs = array(b, "chatlogs");
			JsonObject m = new JsonObject();
			m.addProperty("senderJID", local(str(log, "from")));
			m.addProperty("receiverJID", local(str(log, "to")));
			m.addProperty("msgBody", str(log, "body"));
			m.addProperty("msgType", Integer.parseInt(log.has("msgType") ? str(log, "msgType") : "1"));
			// posts may arrive out of order: the log is kept in the order prosody handled the messages
			long time = log.has("time") ? Long.parseLong(str(log, "time")) : System.currentTimeMillis();
			synchronized (logs) {
				m.addProperty("id", logs.size() + 1);
				int at = logs.size();
				while (at > 0 && logs.get(at - 1).getAsJsonObject().get("msgTime").getAsLong() > time)
					at--;
				m.addProperty("msgTime", Long.toString(time));
				logs.asList().add(at, m);
			}
			return null;
		});
		b.ws("openfire.ws", "getChatlogs", req -> {
			String me = str(req.json, "senderJID"), peer = str(req.json, "receiverJID");
			long before = Long.parseLong(str(req.json, "startMsgTime"));
			JsonArray logs = array(b, "chatlogs"), page = new JsonArray();
			for (int i = logs.size() - 1; i >= 0 && page.size() < PAGE; i--) {
				JsonObject m = logs.get(i).getAsJsonObject();
				String s = str(m, "senderJID"), r = str(m, "receiverJID");
				boolean between = (s.equals(me) && r.equals(peer)) || (s.equals(peer) && r.equals(me));
				if (between && m.get("msgTime").getAsLong() < before)
					page.add(m);
			}
			JsonObject o = new JsonObject();
			o.add("msgArray", page);
			return Backend.ok(o);
		});
		b.ws("member.ws", "getServiceInfoById", req -> {
			String id = str(req.json, "serviceId"), type = str(req.json, "userType");
			for (JsonElement e : array(b, "services")) {
				JsonObject s = e.getAsJsonObject();
				if (id != null && id.equals(str(s, "id")) && (type == null || type.equals(str(s, "userType"))))
					return Backend.ok(s);
			}
			return null;
		});
	}

	/** The password of the chat account localPart, created on prosody when it is new. */
	public static synchronized String account(Backend b, String localPart) throws Exception {
		JsonObject accounts = b.area("xmpp").has("accounts") ? b.area("xmpp").getAsJsonObject("accounts") : new JsonObject();
		b.area("xmpp").add("accounts", accounts);
		if (accounts.has(localPart))
			return accounts.get(localPart).getAsString();
		String pwd = UUID.randomUUID().toString().substring(0, 8);
		Process p = new ProcessBuilder("prosodyctl", "--config", "stubs/prosody/prosody.cfg.lua", "register", localPart, DOMAIN, pwd)
				.redirectErrorStream(true).redirectOutput(new File("target/prosodyctl.log")).start();
		if (!p.waitFor(30, TimeUnit.SECONDS) || p.exitValue() != 0)
			throw new IllegalStateException("prosodyctl register failed, see target/prosodyctl.log");
		accounts.addProperty(localPart, pwd);
		return pwd;
	}

	private static JsonArray array(Backend b, String key) {
		if (!b.area("xmpp").has(key))
			b.area("xmpp").add(key, new JsonArray());
		return b.area("xmpp").getAsJsonArray(key);
	}

	private static String local(String jid) {
		return jid == null ? null : jid.split("@")[0];
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}
}
