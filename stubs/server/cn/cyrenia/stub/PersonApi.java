package cn.cyrenia.stub;

import java.util.Random;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend, person area: login, registration, the image captcha and SMS codes (member.ws, sms.ws) over the
 * members of the "person" block of stubs/data.json. Codes are kept in the store ("captcha", "smsCodes") instead of
 * being drawn or texted.
 */
public class PersonApi {
	private static final Random RANDOM = new Random();

	public static void register(Backend b) {
		JsonObject person = b.area("person");
		b.ws("member.ws", "getCode", req -> {
			person.addProperty("captcha", code(4));
			JsonObject r = new JsonObject();
			r.addProperty("codePngUrl", "http://cms.platform.example/captcha.png?t=" + System.currentTimeMillis());
			return Backend.ok(r);
		});
		b.ws("member.ws", "login", req -> {
			JsonObject m = member(person, req.str("phone"));
			if (m == null)
				return Backend.fail("该手机号未注册");
			if (req.str("smsCode") != null) {
				JsonElement c = smsCodes(person).remove(req.str("phone"));
				if (c == null || !c.getAsString().equals(req.str("smsCode")))
					return Backend.fail("验证码错误");
			} else if (!m.get("password").getAsString().equals(req.str("password"))) {
				return Backend.fail("密码错误");
			}
			return reply(m);
		});
		b.ws("member.ws", "registerNew", req -> {
			if (!person.has("captcha") || !person.get("captcha").getAsString().equalsIgnoreCase(req.str("code")))
				return Backend.fail("验证码错误");
			person.remove("captcha");
			String phone = req.str("phone");
			if (phone == null || phone.isEmpty() || req.str("password") == null)
				return Backend.fail("手机号和密码不能为空");
			if (member(person, phone) != null) {
				JsonObject r = new JsonObject();
				r.addProperty("retFlag", "2");
				r.addProperty("retMsg", "该手机号已注册，请直接登录");
				return r.toString();
			}
			JsonObject m = new JsonObject();
			m.addProperty("id", "m" + (1001 + person.getAsJsonArray("members").size()));
			for (String key : new String[] { "phone", "password", "nickName", "sex", "email" })
				m.addProperty(key, req.str(key));
			m.addProperty("token", Long.toHexString(RANDOM.nextLong()));
			m.addProperty("userPowerLevel", "0");
			m.addProperty("showPowerTip", 0);
			person.getAsJsonArray("members").add(m);
			return reply(m);
		});
		// type 1: login code, for a registered phone; type 2: registration code, for a new phone
		b.ws("sms.ws", "getLoginSmsCode", req -> {
			String phone = req.str("phone"), type = req.str("type"), image = req.str("imageCode");
			if (phone == null || phone.isEmpty())
				return Backend.fail("请输入手机号");
			if (image != null && !image.isEmpty() && !image.equalsIgnoreCase(person.has("captcha") ? person.get("captcha").getAsString() : null))
				return Backend.fail("图片验证码错误");
			if ("1".equals(type) && member(person, phone) == null)
				return Backend.fail("该手机号未注册");
			if ("2".equals(type) && member(person, phone) != null)
				return Backend.fail("该手机号已注册");
			smsCodes(person).addProperty(phone, code(6));
			JsonObject r = new JsonObject();
			r.addProperty("retMsg", "验证码已发送");
			r.addProperty("waitTime", 1);
			return Backend.ok(r);
		});
		b.ws("sms.ws", "checkSmsCode", req -> {
			JsonElement c = smsCodes(person).get(req.str("phone"));
			return c != null && c.getAsString().equals(req.str("smsCode")) ? Backend.ok() : Backend.fail("验证码错误");
		});
	}

	static JsonObject member(JsonObject person, String phone) {
		for (JsonElement e : person.getAsJsonArray("members"))
			if (e.getAsJsonObject().get("phone").getAsString().equals(phone))
				return e.getAsJsonObject();
		return null;
	}

	private static JsonObject smsCodes(JsonObject person) {
		if (!person.has("smsCodes"))
			person.add("smsCodes", new JsonObject());
		return person.getAsJsonObject("smsCodes");
	}

	private static String code(int len) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < len; i++)
			s.append(RANDOM.nextInt(10));
		return s.toString();
	}

	/** the member without its password */
	private static String reply(JsonObject m) {
		JsonObject r = m.deepCopy();
		r.remove("password");
		return Backend.ok(r);
	}
}
