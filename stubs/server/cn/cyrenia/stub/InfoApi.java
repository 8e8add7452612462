package cn.cyrenia.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in backend, info posts (InfoRelease.ws and the infoReleaseSubmit upload): categories, templates and
 * filters from the "info" block of stubs/data.json; posts are filtered, sorted and paged from the store, and a
 * submitted post is stored so that the lists, search and the publisher's page show it. Its pictures are served as
 * uploaded; the data's pictures (/upload/info/...) are solid images.
 */
public class InfoApi {
	static final String WS = "InfoRelease.ws";
	static final String HOST = "http://cms.platform.example";

	public static void register(Backend b) {
		JsonObject info = b.area("info");
		CoreApi.pictures(b, info, "/upload/info/");
		b.ws(WS, "getIsOpenLocation", req -> {
			JsonObject o = new JsonObject();
			o.addProperty("isOpenLocation", str(info, "isOpenLocation"));
			return Backend.ok(o);
		});
		b.ws(WS, "infoReleaseCategoryDetail", req -> {
			JsonObject source = obj(info, "sources").getAsJsonObject(req.str("sourceId"));
			if (source == null)
				return Backend.fail("来源不存在");
			JsonObject o = source.deepCopy();
			o.add("categoryAppSubList", subs(info, req.str("sourceId")));
			return Backend.ok(o);
		});
		b.ws(WS, "getInfoReleaseLookAroundList", req -> {
			List<JsonObject> list = posts(info, req.str("sourceId"), null, req.str("areaCode"), null);
			list.sort((x, y) -> str(y, "releaseTime").compareTo(str(x, "releaseTime")));
			JsonObject o = new JsonObject();
			o.add("lookAroundList", page(list, 1, 20));
			return Backend.ok(o);
		});
		b.ws(WS, "getInfoSearchResult", req -> {
			List<JsonObject> list = posts(info, req.str("sourceId"), null, null, req.str("keyword"));
			JsonObject o = new JsonObject();
			o.addProperty("count", list.size());
			o.add("searchListItem", page(list, num(req.str("currPage")), num(req.str("pageSize"))));
			return Backend.ok(o);
		});
		b.ws(WS, "getSubcategoryList", req -> {
			JsonObject filter = obj(info, "filters").getAsJsonObject(req.str("categoryAppSubId"));
			return filter == null ? Backend.fail("分类不存在") : Backend.ok(filter);
		});
		b.ws(WS, "getSubcategorySearchList", req -> {
			if (sub(info, req.str("categoryAppSubId")) == null)
				return Backend.fail("分类不存在");
			List<JsonObject> list = posts(info, req.str("sourceId"), req.str("categoryAppSubId"), req.str("areaCode"),
					req.str("keyword"));
			JsonElement conditions = req.json.get("filterConditionList");
			if (conditions != null && conditions.isJsonArray()) {
				for (JsonElement c : conditions.getAsJsonArray()) {
					String option = str(c.getAsJsonObject(), "infoReleaseTemplateOptionId");
					list.removeIf(p -> !arr(p, "options").toString().contains("\"" + option + "\""));
				}
			}
			int price = num(req.str("priceOrderBy")), location = num(req.str("locationOrderBy"));
			if (price > 0)
				list.sort((x, y) -> (price == 1 ? 1 : -1) * Double.compare(dbl(str(x, "price")), dbl(str(y, "price"))));
			else if (location > 0) {
				double lat = dbl(req.str("lat")), lng = dbl(req.str("lng"));
				list.sort((x, y) -> (location == 1 ? 1 : -1)
						* Double.compare(dist(x, lat, lng), dist(y, lat, lng)));
			}
			JsonObject o = new JsonObject();
			o.addProperty("count", list.size());
			o.add("filterConditionList", page(list, num(req.str("currPage")), num(req.str("pageSize"))));
			return Backend.ok(o);
		});
		b.ws(WS, "getInfoReleaseView", req -> {
			JsonObject p = post(info, req.str("releaseId"));
			if (p == null)
				return Backend.fail("信息不存在");
			JsonObject o = new JsonObject();
			o.addProperty("title", str(p, "title"));
			o.addProperty("phone", str(p, "phone"));
			o.addProperty("jid", "10893181_" + str(p, "memberId") + "_0@www.platform.example");
			o.addProperty("url", HOST + "/infoReleaseView.html?id=" + str(p, "infoReleaseId"));
			o.addProperty("isCollection", collected(info, req.str("memberId"), str(p, "infoReleaseId")) ? "1" : "0");
			JsonArray pics = new JsonArray();
			for (JsonElement u : arr(p, "pics")) {
				JsonObject pic = new JsonObject();
				pic.add("picUrl", u);
				pics.add(pic);
			}
			o.add("picList", pics);
			return Backend.ok(o);
		});
		b.post("/infoReleaseView.html", req -> {
			JsonObject p = post(info, req.form.get("id"));
			if (p == null)
				return "<html><body>信息不存在</body></html>";
			StringBuilder html = new StringBuilder("<html><body><h3>").append(str(p, "title")).append("</h3>");
			html.append("<a href=\"url-memberid:").append(str(p, "memberId")).append("\">")
					.append(member(b, info, str(p, "memberId")).get("memberName").getAsString()).append("</a>");
			JsonObject sub = sub(info, str(p, "categoryAppSubId"));
			JsonObject template = sub == null ? null : obj(info, "templates").getAsJsonObject(str(sub, "templateId"));
			boolean picsShown = false;
			// tag items (types 5, 9) show the chosen tags' names, the picture item (8) the uploaded pictures
			for (JsonElement e : arr(p, "items")) {
				JsonObject item = e.getAsJsonObject(), t = template == null ? null : templateItem(template, str(item, "templateItemId"));
				String type = t == null ? "" : str(t, "itemType");
				if ("8".equals(type)) {
					pictures(html, p);
					picsShown = true;
				} else if ("5".equals(type) || "9".equals(type)) {
					StringBuilder names = new StringBuilder();
					for (JsonElement o : arr(t, "itemOptions"))
						if (("," + str(item, "configOptionIds") + ",").contains("," + str(o.getAsJsonObject(), "id") + ","))
							names.append(names.length() == 0 ? "" : "、").append(str(o.getAsJsonObject(), "content"));
					html.append("<p>").append(str(t, "title")).append("：").append(names).append("</p>");
				} else {
					html.append("<p>").append(str(item, "submitText")).append("</p>");
				}
			}
			if (!picsShown)
				pictures(html, p);
			return html.append("</body></html>").toString();
		});
		b.ws(WS, "infoReleaseCollect", req -> {
			String member = req.str("memberId"), id = req.str("infoReleaseId");
			if (member == null || member.isEmpty())
				return Backend.fail("请先登录");
			if (post(info, id) == null)
				return Backend.fail("信息不存在");
			JsonArray all = arr(info, "collections");
			for (int i = all.size() - 1; i >= 0; i--) {
				JsonObject c = all.get(i).getAsJsonObject();
				if (member.equals(str(c, "memberId")) && id.equals(str(c, "infoReleaseId")))
					all.remove(i);
			}
			if ("1".equals(req.str("operateType"))) {
				JsonObject c = new JsonObject();
				c.addProperty("memberId", member);
				c.addProperty("infoReleaseId", id);
				all.add(c);
			}
			return Backend.ok();
		});
		b.ws(WS, "memberReleaseInfoList", req -> {
			String member = req.str("infoReleaseMemberId");
			List<JsonObject> list = posts(info, null, null, null, null);
			list.removeIf(p -> !str(p, "memberId").equals(member));
			JsonObject o = member(b, info, member).deepCopy();
			o.addProperty("count", list.size());
			o.add("infoReleaseItem", page(list, num(req.str("currPage")), num(req.str("pageSize"))));
			return Backend.ok(o);
		});
		b.ws(WS, "infoReleaseDetail", req -> {
			JsonObject sub = sub(info, req.str("categorySubId"));
			if (sub == null)
				return Backend.fail("分类不存在");
			JsonObject template = obj(info, "templates").getAsJsonObject(str(sub, "templateId"));
			return template == null ? Backend.fail("模板不存在") : Backend.ok(template);
		});
		b.ws(WS, "getInfoReleaseCategoryList", req -> {
			JsonObject o = new JsonObject();
			o.add("categoryList", arr(info, "categories"));
			return Backend.ok(o);
		});
		b.post("/v2.0/infoReleaseSubmit", req -> submit(b, info, req));
		b.post("/apliay_infoReleaseSign.action", req -> {
			JsonObject p = post(info, req.str("infoReleaseId"));
			if (p == null || !str(p, "memberId").equals(req.str("memberId")))
				return Backend.fail("订单不存在");
			String signStr = "partner=\"2088000000000000\"&out_trade_no=\"info" + str(p, "infoReleaseId")
					+ "\"&subject=\"信息发布\"&total_fee=\"" + str(p, "releasePrice")
					+ "\"&notify_url=\"" + HOST + "/apliay_infoReleaseNotify.action\"";
			JsonObject o = new JsonObject();
			o.addProperty("signStr", signStr);
			// The hex of String.hashCode stands as the signature, unlike Alipay, which expects an
			// RSA signature made with the merchant's private key, so the provider would never
			// accept it.
			o.addProperty("sign", Integer.toHexString(signStr.hashCode()));
			return Backend.ok(o);
		});
		b.post("/apliay_infoReleaseOrder.action", req -> {
			JsonObject p = post(info, req.str("infoReleaseId"));
			if (p == null || !str(p, "memberId").equals(req.str("memberId")))
				return Backend.fail("订单不存在");
			p.addProperty("status", "1");
			return Backend.ok();
		});
	}

	/** The upload: a post built from the template's answers and the pictures, stored in the posts list. */
	static String submit(Backend b, JsonObject info, Req req) {
		String member = req.form.get("memberId");
		if (member == null || member.isEmpty())
			return Backend.fail("请先登录");
		String templateId = req.form.get("templateId");
		JsonObject template = obj(info, "templates").getAsJsonObject(templateId);
		JsonObject sub = null;
		for (JsonElement e : arr(info, "categories"))
			for (JsonElement s : e.getAsJsonObject().getAsJsonArray("subs"))
				if (templateId != null && templateId.equals(str(s.getAsJsonObject(), "templateId")))
					sub = s.getAsJsonObject();
		if (template == null || sub == null)
			return Backend.fail("模板不存在");
		JsonArray items = JsonParser.parseString(req.form.get("templateItems")).getAsJsonArray();
		JsonObject p = new JsonObject();
		String id = String.valueOf(100 + arr(info, "posts").size() + 1);
		p.addProperty("infoReleaseId", id);
		p.addProperty("sourceId", str(sub, "sourceId"));
		p.addProperty("categoryAppSubId", str(sub, "categoryAppSubId"));
		p.addProperty("memberId", member);
		p.addProperty("areaCode", req.form.getOrDefault("areaCode", ""));
		p.addProperty("releaseTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		p.addProperty("releasePrice", str(template, "releasePrice"));
		p.addProperty("status", "0".equals(str(template, "releasePrice")) ? "1" : "0");
		JsonArray options = new JsonArray();
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			JsonObject t = templateItem(template, str(item, "templateItemId"));
			String type = t == null ? "" : str(t, "itemType"), text = str(item, "submitText");
			if ("1".equals(type) && !p.has("title"))
				p.addProperty("title", text);
			else if ("1".equals(type) && "2".equals(str(t, "textType")))
				p.addProperty("price", text);
			else if ("1".equals(type) && "5".equals(str(t, "textType")))
				p.addProperty("phone", text);
			else if ("3".equals(type))
				p.addProperty("content", text);
			else if ("6".equals(type)) {
				p.addProperty("address", text);
				p.addProperty("lat", str(item, "lat"));
				p.addProperty("lng", str(item, "lng"));
			}
			for (String key : new String[] { "optionId", "optionId1", "configOptionIds" })
				for (String o : str(item, key).split(","))
					if (!o.isEmpty())
						options.add(o);
		}
		if (!p.has("title"))
			return Backend.fail("请填写标题");
		p.add("options", options);
		p.add("items", items);
		JsonArray pics = new JsonArray();
		for (String name : req.files.keySet()) {
			byte[] pic = req.files.get(name);
			if (pic.length == 0)
				continue;
			String path = "/upload/info/" + id + "_" + pics.size() + ".jpg";
			b.image(path, r -> pic);
			pics.add(HOST + path);
		}
		p.add("pics", pics);
		if (pics.size() > 0)
			p.addProperty("picUrl", pics.get(0).getAsString());
		arr(info, "posts").add(p);
		JsonObject o = new JsonObject();
		o.addProperty("infoReleaseId", id);
		return Backend.ok(o);
	}

	/** Published posts of a source / sub-category / area holding the keyword, newest first as stored. */
	static List<JsonObject> posts(JsonObject info, String source, String sub, String area, String keyword) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonElement e : arr(info, "posts")) {
			JsonObject p = e.getAsJsonObject();
			if (!"1".equals(str(p, "status")) || !empty(source) && !source.equals(str(p, "sourceId"))
					|| !empty(sub) && !sub.equals(str(p, "categoryAppSubId"))
					|| !empty(area) && !empty(str(p, "areaCode")) && !area.equals(str(p, "areaCode"))
					|| !empty(keyword) && !(str(p, "title") + str(p, "content")).contains(keyword))
				continue;
			r.add(p);
		}
		return r;
	}

	static JsonArray subs(JsonObject info, String source) {
		JsonArray r = new JsonArray();
		for (JsonElement e : arr(info, "categories"))
			for (JsonElement s : e.getAsJsonObject().getAsJsonArray("subs"))
				if (source == null || source.equals(str(s.getAsJsonObject(), "sourceId")))
					r.add(s);
		return r;
	}

	static JsonObject sub(JsonObject info, String id) {
		for (JsonElement s : subs(info, null))
			if (str(s.getAsJsonObject(), "categoryAppSubId").equals(id))
				return s.getAsJsonObject();
		return null;
	}

	/** the post's pictures, each a link the app opens as the picture viewer */
	static void pictures(StringBuilder html, JsonObject p) {
		for (int i = 0; i < arr(p, "pics").size(); i++)
			html.append("<a href=\"url-pic:").append(i).append("\"><img src=\"")
					.append(arr(p, "pics").get(i).getAsString()).append("\"/></a>");
	}

	static JsonObject templateItem(JsonObject template, String id) {
		for (JsonElement e : template.getAsJsonArray("templateItem"))
			if (str(e.getAsJsonObject(), "id").equals(id))
				return e.getAsJsonObject();
		return null;
	}

	static JsonObject post(JsonObject info, String id) {
		for (JsonElement e : arr(info, "posts"))
			if (str(e.getAsJsonObject(), "infoReleaseId").equals(id))
				return e.getAsJsonObject();
		return null;
	}

	/** the info block's publisher, else the registered member ("person" block) of that id */
	static JsonObject member(Backend b, JsonObject info, String id) {
		JsonObject m = obj(info, "members").getAsJsonObject(id);
		if (m == null) {
			JsonObject p = id == null ? null : PersonApi.byId(b.area("person"), id);
			m = new JsonObject();
			m.addProperty("memberName", p == null ? "会员" + (id == null ? "" : id) : str(p, "nickName"));
			m.addProperty("memberSign", p == null ? "" : str(p, "sign"));
			m.addProperty("memberHeadUrl", p == null ? "" : str(p, "headFace"));
		}
		return m;
	}

	static boolean collected(JsonObject info, String member, String id) {
		for (JsonElement e : arr(info, "collections"))
			if (str(e.getAsJsonObject(), "memberId").equals(member) && str(e.getAsJsonObject(), "infoReleaseId").equals(id))
				return true;
		return false;
	}

	static JsonArray page(List<JsonObject> list, int page, int size) {
		JsonArray r = new JsonArray();
		page = Math.max(page, 1);
		size = size < 1 ? 20 : size;
		for (int i = (page - 1) * size; i < list.size() && i < page * size; i++)
			r.add(list.get(i));
		return r;
	}

	static double dist(JsonObject p, double lat, double lng) {
		double dLat = dbl(str(p, "lat")) - lat, dLng = dbl(str(p, "lng")) - lng;
		return dLat * dLat + dLng * dLng;
	}

	static JsonObject obj(JsonObject o, String key) {
		if (!o.has(key))
			o.add(key, new JsonObject());
		return o.getAsJsonObject(key);
	}

	static JsonArray arr(JsonObject o, String key) {
		if (!o.has(key))
			o.add(key, new JsonArray());
		return o.getAsJsonArray(key);
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
