package cn.cyrenia.stub;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend, app promotion (spread.ws) and sendSMS (sms.ws), over the "spread" block of stubs/data.json:
 * promotable products sorted and paged, the member's inactive first-level members (last login older than
 * activeDays), withdraw account binding checked against the SMS code kept in the "person" block's smsCodes, and
 * withdrawals / product exchanges that deduct the member's points and are listed back.
 */
public class SpreadApi {
	private static final Random RANDOM = new Random();

	public static void register(Backend b) {
		JsonObject spread = b.area("spread");
		b.ws("sms.ws", "sendSMS", req -> {
			String phone = req.str("phone");
			if (phone == null || phone.isEmpty())
				return Backend.fail("请输入手机号");
			StringBuilder padded = new StringBuilder(phone);
			while (padded.length() < 11)
				padded.append('0');
			if (!md5(padded + req.str("appId")).equals(req.str("verifyCode")))
				return Backend.fail("校验失败");
			JsonObject person = b.area("person");
			if (!person.has("smsCodes"))
				person.add("smsCodes", new JsonObject());
			person.getAsJsonObject("smsCodes").addProperty(phone, String.format("%06d", RANDOM.nextInt(1000000)));
			JsonObject r = new JsonObject();
			r.addProperty("retMsg", "验证码已发送");
			r.addProperty("waitTime", 1);
			return Backend.ok(r);
		});
		b.ws("spread.ws", "getSpreadProductList", req -> {
			String categoryId = req.str("categoryId"), type = req.str("type");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : spread.getAsJsonArray("products"))
				if (categoryId == null || categoryId.isEmpty() || categoryId.equals(e.getAsJsonObject().get("categoryId").getAsString()))
					list.add(e.getAsJsonObject());
			if ("2".equals(type))
				list.sort((x, y) -> Double.compare(x.get("price").getAsDouble(), y.get("price").getAsDouble()));
			else if ("3".equals(type))
				list.sort((x, y) -> y.get("sellNum").getAsInt() - x.get("sellNum").getAsInt());
			JsonArray all = new JsonArray();
			list.forEach(all::add);
			JsonObject r = new JsonObject();
			r.addProperty("count", String.valueOf(all.size()));
			r.add("productList", Backend.page(all, req.json));
			return Backend.ok(r);
		});
		b.ws("spread.ws", "getSpreadProduct", req -> {
			JsonObject p = product(spread, req.str("productId"));
			if (p == null)
				return Backend.fail("商品不存在");
			JsonObject r = p.deepCopy();
			r.addProperty("canWithdrawPoints", points(spread, req.str("memberId")));
			return Backend.ok(r);
		});
		b.ws("spread.ws", "getMyMemberList", req -> {
			String memberId = req.str("memberId");
			int days = spread.get("activeDays").getAsInt();
			String since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L));
			JsonArray all = new JsonArray();
			for (JsonElement e : spread.getAsJsonArray("members")) {
				JsonObject m = e.getAsJsonObject();
				boolean inactive = m.get("lastLoginTime").getAsString().compareTo(since) < 0;
				if (m.get("parentId").getAsString().equals(memberId) && m.get("level").getAsInt() == 1
						&& (!"-1".equals(req.str("memberLevel")) || inactive))
					all.add(m);
			}
			JsonObject r = new JsonObject();
			r.addProperty("count", String.valueOf(all.size()));
			r.addProperty("activeRequestTime", String.valueOf(days));
			r.add("memberList", Backend.page(all, req.json));
			return Backend.ok(r);
		});
		b.ws("spread.ws", "withdrawDetail", req -> {
			String memberId = req.str("memberId");
			JsonObject member = member(b, memberId);
			if (member == null)
				return Backend.fail("会员不存在");
			JsonObject r = new JsonObject();
			r.addProperty("canWithdrawPoints", points(spread, memberId));
			r.add("changeRatio", spread.get("changeRatio"));
			r.add("phone", member.get("phone"));
			r.add("ruleUrl", spread.get("ruleUrl"));
			JsonObject account = spread.getAsJsonObject("accounts").getAsJsonObject(memberId);
			if (account != null) {
				r.add("withdrawAccountId", account.get("withdrawAccountId"));
				r.add("withdrawAccount", account.get("withdrawAccount"));
			}
			return Backend.ok(r);
		});
		b.ws("spread.ws", "bindingAccount", req -> {
			String memberId = req.str("memberId"), id = req.str("withdrawAccountId");
			JsonObject member = member(b, memberId);
			if (member == null)
				return Backend.fail("会员不存在");
			if (empty(req.str("withdrawAccount")) || empty(req.str("realName")))
				return Backend.fail("请填写账号和真实姓名");
			JsonObject codes = b.area("person").getAsJsonObject("smsCodes");
			JsonElement code = codes == null ? null : codes.get(member.get("phone").getAsString());
			if (code == null || !code.getAsString().equals(req.str("smsCode")))
				return Backend.fail("短信验证码错误");
			codes.remove(member.get("phone").getAsString());
			JsonObject accounts = spread.getAsJsonObject("accounts"), old = accounts.getAsJsonObject(memberId);
			if (!empty(id) && (old == null || !id.equals(old.get("withdrawAccountId").getAsString())))
				return Backend.fail("账号不存在");
			JsonObject account = new JsonObject();
			account.addProperty("withdrawAccountId", empty(id) ? "a" + (accounts.size() + 1) : id);
			account.addProperty("withdrawAccount", req.str("withdrawAccount"));
			account.addProperty("realName", req.str("realName"));
			account.addProperty("withdrawType", req.str("withdrawType"));
			accounts.add(memberId, account);
			return Backend.ok();
		});
		b.ws("spread.ws", "applyWithdraw", req -> {
			String memberId = req.str("memberId");
			JsonObject account = spread.getAsJsonObject("accounts").getAsJsonObject(memberId == null ? "" : memberId);
			if (account == null || !account.get("withdrawAccountId").getAsString().equals(req.str("receivablesAccountId")))
				return Backend.fail("请先绑定提现账号");
			double points;
			try {
				points = Double.parseDouble(req.str("points"));
			} catch (Exception e) {
				return Backend.fail("提现点数不正确");
			}
			return withdraw(spread, memberId, (int) points, account.get("withdrawAccount").getAsString(), "1");
		});
		b.ws("spread.ws", "exchangeProduct", req -> {
			JsonObject p = product(spread, req.str("productId"));
			if (p == null || member(b, req.str("memberId")) == null)
				return Backend.fail("商品不存在");
			return withdraw(spread, req.str("memberId"), p.get("points").getAsInt(), p.get("productName").getAsString(), "2");
		});
		b.ws("spread.ws", "getWithdrawList", req -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : spread.getAsJsonArray("withdrawals"))
				if (e.getAsJsonObject().get("memberId").getAsString().equals(req.str("memberId")))
					list.add(e);
			JsonObject r = new JsonObject();
			r.add("withdrawList", list);
			return Backend.ok(r);
		});
	}

	/** type: "1" a withdrawal to the account "to", "2" an exchange for the product "to" */
	private static String withdraw(JsonObject spread, String memberId, int points, String to, String type) {
		int have = points(spread, memberId);
		if (points <= 0 || points > have)
			return Backend.fail("提现点数不正确");
		spread.getAsJsonObject("points").addProperty(memberId, have - points);
		JsonObject w = new JsonObject();
		w.addProperty("memberId", memberId);
		w.addProperty("points", points);
		w.addProperty("withdrawAccount", to);
		w.addProperty("type", type);
		w.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		spread.getAsJsonArray("withdrawals").add(w);
		return Backend.ok();
	}

	private static int points(JsonObject spread, String memberId) {
		JsonElement p = spread.getAsJsonObject("points").get(memberId == null ? "" : memberId);
		return p == null ? 0 : p.getAsInt();
	}

	private static JsonObject product(JsonObject spread, String id) {
		for (JsonElement e : spread.getAsJsonArray("products"))
			if (e.getAsJsonObject().get("productId").getAsString().equals(id))
				return e.getAsJsonObject();
		return null;
	}

	private static JsonObject member(Backend b, String id) {
		for (JsonElement e : b.area("person").getAsJsonArray("members"))
			if (e.getAsJsonObject().get("id").getAsString().equals(id))
				return e.getAsJsonObject();
		return null;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, d));
	}
}
