package cn.cyrenia.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Random;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend, person area: login, registration, the image captcha and SMS codes (member.ws, sms.ws) over the
 * members of the "person" block of stubs/data.json; the member centre: detail, nickname, head image, profile fields,
 * phone change, system messages ("sysMsgs"). SMS codes are kept in the store ("smsCodes") instead of being texted;
 * the picture captcha is drawn as a PNG of plain bar digits, uploaded head images are served back.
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
		b.image("/captcha.png", req -> {
			String c = person.has("captcha") ? person.get("captcha").getAsString() : "";
			BufferedImage img = new BufferedImage(16 + 18 * c.length(), 32, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = img.getGraphics();
			g.setColor(java.awt.Color.WHITE);
			g.fillRect(0, 0, img.getWidth(), 32);
			g.setColor(new java.awt.Color(0x1a237e));
			for (int i = 0; i < c.length(); i++) {
				int x = 8 + 18 * i, on = SEGMENTS[c.charAt(i) - '0'];
				for (int k = 0; k < 7; k++)
					if ((on >> k & 1) == 1)
						g.fillRect(x + BARS[k][0], 4 + BARS[k][1], BARS[k][2], BARS[k][3]);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		});
		b.image("/headface.jpg", req -> {
			JsonElement e = person.has("headFaces") ? person.getAsJsonObject("headFaces").get(req.form.get("id")) : null;
			return e == null ? null : Base64.getDecoder().decode(e.getAsString());
		});
		b.ws("member.ws", "detail", req -> {
			JsonObject m = byId(person, req.str("id"));
			return m == null ? Backend.fail("会员不存在") : reply(m);
		});
		b.ws("member.ws", "fixNickName", req -> {
			JsonObject m = byId(person, req.str("memberId"));
			String name = req.str("nickName");
			if (m == null || name == null || name.trim().isEmpty())
				return Backend.fail("昵称设置失败");
			m.addProperty("nickName", name);
			return Backend.ok(msg("昵称设置成功"));
		});
		b.ws("member.ws", "updateInfo", req -> {
			JsonObject m = byId(person, req.str("id"));
			if (m == null)
				return Backend.fail("会员不存在");
			for (String key : new String[] { "email", "sex", "sign" })
				if (req.str(key) != null)
					m.addProperty(key, req.str(key));
			return Backend.ok();
		});
		b.ws("member.ws", "updateHeadFace", req -> {
			JsonObject m = byId(person, req.str("id"));
			if (m == null || req.str("headFace") == null)
				return Backend.fail("图片提交失败");
			Base64.getDecoder().decode(req.str("headFace"));
			JsonObject faces = person.has("headFaces") ? person.getAsJsonObject("headFaces") : new JsonObject();
			person.add("headFaces", faces);
			faces.addProperty(m.get("id").getAsString(), req.str("headFace"));
			// id first: the app appends "?t=..." to the URL it stores
			m.addProperty("headFace", "http://cms.platform.example/headface.jpg?id=" + m.get("id").getAsString() + "&v=" + System.currentTimeMillis());
			JsonObject r = new JsonObject();
			r.add("headFace", m.get("headFace"));
			return Backend.ok(r);
		});
		b.ws("member.ws", "validateAccountPassword", req -> {
			JsonObject m = byId(person, req.str("memberId"));
			if (m == null || !m.get("phone").getAsString().equals(req.str("phone"))
					|| !m.get("password").getAsString().equals(req.str("password")))
				return Backend.fail("手机号或密码错误");
			return Backend.ok();
		});
		b.ws("member.ws", "updatePhone", req -> {
			JsonObject m = byId(person, req.str("memberId"));
			String phone = req.str("phone");
			JsonElement c = smsCodes(person).get(phone);
			if (m == null || c == null || !c.getAsString().equals(req.str("smsCode")))
				return Backend.fail("验证码错误");
			if (member(person, phone) != null)
				return Backend.fail("该手机号已注册");
			smsCodes(person).remove(phone);
			m.addProperty("phone", phone);
			return Backend.ok(msg("手机号已更换"));
		});
		b.ws("member.ws", "getSystemMsgList", req -> {
			JsonArray all = new JsonArray();
			for (JsonElement e : person.getAsJsonArray("sysMsgs")) {
				JsonElement to = e.getAsJsonObject().get("memberId");
				if (to == null || to.getAsString().equals(req.str("memberId")))
					all.add(e);
			}
			JsonObject r = new JsonObject();
			r.addProperty("count", all.size());
			r.add("msgList", Backend.page(all, req.json));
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
		// type 1: login code, for a registered phone; type 2: registration code, 3: phone change, for a new phone;
		// a verifyCode, when sent, is the MD5 of the phone and the app id
		b.ws("sms.ws", "getLoginSmsCode", req -> {
			String phone = req.str("phone"), type = req.str("type"), image = req.str("imageCode");
			if (phone == null || phone.isEmpty())
				return Backend.fail("请输入手机号");
			if (image != null && !image.isEmpty() && !image.equalsIgnoreCase(person.has("captcha") ? person.get("captcha").getAsString() : null))
				return Backend.fail("图片验证码错误");
			if ("1".equals(type) && member(person, phone) == null)
				return Backend.fail("该手机号未注册");
			if (req.str("verifyCode") != null && !req.str("verifyCode").equals(md5(phone + req.str("appId"))))
				return Backend.fail("校验码错误");
			if (("2".equals(type) || "3".equals(type)) && member(person, phone) != null)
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

	static JsonObject byId(JsonObject person, String id) {
		for (JsonElement e : person.getAsJsonArray("members"))
			if (e.getAsJsonObject().get("id").getAsString().equals(id))
				return e.getAsJsonObject();
		return null;
	}

	private static JsonObject msg(String text) {
		JsonObject r = new JsonObject();
		r.addProperty("retMsg", text);
		return r;
	}

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, d));
	}

	/** seven bars a..g of a digit: x, y, width, height */
	private static final int[][] BARS = { { 2, 0, 10, 3 }, { 11, 1, 3, 11 }, { 11, 12, 3, 11 }, { 2, 21, 10, 3 },
			{ 0, 12, 3, 11 }, { 0, 1, 3, 11 }, { 2, 10, 10, 3 } };
	/** the bars lit for 0..9 (bit 0 = a) */
	private static final int[] SEGMENTS = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };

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
