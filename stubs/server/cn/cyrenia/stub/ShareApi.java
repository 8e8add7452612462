package cn.cyrenia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend, share (saveSharePoint on cms.ws, getMiniAppParm on miniapp.ws), from the "share" block of
 * stubs/data.json: a share of a type that has a point rule adds its points to the member (one of the "person"
 * block's members) once per shared item;
 * the mini-program page path is looked up by share type.
 */
public class ShareApi {

	public static void register(Backend b) {
		JsonObject share = b.area("share");
		b.ws("cms.ws", "saveSharePoint", req -> {
			String memberId = req.str("memberId"), type = req.str("shareType"), id = req.str("id");
			if (!isMember(b, memberId))
				return Backend.fail("会员不存在");
			JsonObject rule = share.getAsJsonObject("pointRules").getAsJsonObject(type == null ? "" : type);
			if (rule == null)
				return Backend.fail("该分享不送积分");
			JsonArray records = share.getAsJsonArray("shareRecords");
			for (JsonElement e : records) {
				JsonObject r = e.getAsJsonObject();
				if (memberId.equals(r.get("memberId").getAsString()) && type.equals(r.get("shareType").getAsString())
						&& String.valueOf(id).equals(r.get("id").getAsString()))
					return Backend.fail("已分享过，不再增加积分");
			}
			JsonObject record = new JsonObject();
			record.addProperty("memberId", memberId);
			record.addProperty("shareType", type);
			record.addProperty("id", String.valueOf(id));
			records.add(record);
			JsonObject points = share.getAsJsonObject("memberPoints");
			int add = rule.get("points").getAsInt();
			int total = (points.has(memberId) ? points.get(memberId).getAsInt() : 0) + add;
			points.addProperty(memberId, total);
			JsonObject o = new JsonObject();
			o.addProperty("points", add);
			o.addProperty("totalPoints", total);
			return Backend.ok(o);
		});
		b.ws("miniapp.ws", "getMiniAppParm", req -> {
			String type = req.str("type");
			JsonObject app = share.getAsJsonObject("miniApps").getAsJsonObject(type == null ? "" : type);
			if (app == null)
				return Backend.fail("未配置小程序");
			JsonObject o = new JsonObject();
			o.add("pageUrl", app.get("pageUrl"));
			return Backend.ok(o);
		});
	}

	private static boolean isMember(Backend b, String memberId) {
		JsonArray members = b.area("person").getAsJsonArray("members");
		if (members != null && memberId != null)
			for (JsonElement e : members)
				if (memberId.equals(e.getAsJsonObject().get("id").getAsString()))
					return true;
		return false;
	}
}
