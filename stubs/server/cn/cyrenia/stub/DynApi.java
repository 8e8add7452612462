package cn.cyrenia.stub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in backend, area "dyn": advanced search (business.ws, payRead.ws, InfoRelease.ws; the forum and info posts
 * are read from the "tieba" and "info" blocks), news detail (info.ws),
 * custom forms (form.ws), pay-to-read sources,
 * packages, orders and their payment actions (payRead.ws, /apliay_payReadSign.action, /weixin_payReadSign.action,
 * /apliay_payReadOrder.action), and a shop's products (cms.ws). Data: the "dyn" block of stubs/data.json; the products
 * are the shopping area's ("buy" block), a shop's being those whose shopId is its id.
 * An order is paid only when its "state" is "1" in the store: the payment provider's notice, which no call of the app
 * makes (a test sets it); the order-state action reports it and never sets it.
 */
public class DynApi {
	private static Backend b;

	public static void register(Backend backend) {
		b = backend;
		b.ws("business.ws", "advancedSearchHotKey", req -> {
			JsonObject r = new JsonObject();
			r.add("keyArray", dyn().getAsJsonArray("hotKeys"));
			r.add("tabArray", dyn().getAsJsonArray("tabs"));
			return Backend.ok(r);
		});
		b.ws("business.ws", "advancedSearchInfo", req -> search(req, list("news"), "searchResultArray", "title", "summary"));
		b.ws("business.ws", "advancedSearchProduct", req -> search(req, areaList("buy", "products"), "searchResultArray", "name"));
		b.ws("business.ws", "advancedSearchShop", req -> search(req, list("shops"), "searchResultArray", "name", "address"));
		b.ws("business.ws", "advancedSearchTieba", DynApi::searchTieba);
		b.ws("InfoRelease.ws", "advancedSearchInfoRelease", req -> {
			JsonArray hits = new JsonArray();
			for (JsonElement e : areaList("info", "posts"))
				if (matches(e.getAsJsonObject(), req.str("keyword"), "title", "content"))
					hits.add(e);
			return page(req, hits, "infoReleaseList", null);
		});
		b.ws("payRead.ws", "advancedSearchPayRead", req -> search(req, list("payRead"), "searchResultArray", "name"));
		b.ws("cms.ws", "searchProduct_new", DynApi::shopProducts);
		b.ws("cms.ws", "getGroupDetail", req -> {
			JsonObject shop = find(list("shops"), "id", req.str("groupId"));
			return shop == null ? Backend.fail("店铺不存在") : Backend.ok(shop);
		});
		b.ws("info.ws", "getNewsDetail", req -> {
			JsonObject news = find(list("news"), "id", req.str("id"));
			return news == null ? Backend.fail("资讯不存在") : Backend.ok(news);
		});
		b.ws("form.ws", "getFormDetail", req -> {
			JsonObject form = find(list("forms"), "formId", req.str("formId"));
			return form == null ? Backend.fail("表单不存在") : Backend.ok(form);
		});
		b.ws("form.ws", "submitForm", DynApi::submitForm);
		b.ws("payRead.ws", "getPayReadSourceList", DynApi::sourceList);
		b.ws("payRead.ws", "getPayReadContentDetail", DynApi::contentDetail);
		b.ws("payRead.ws", "getPayReadTypeDetail", DynApi::typeDetail);
		b.ws("payRead.ws", "collectSource", req -> collect(req, true));
		b.ws("payRead.ws", "deletePayReadCollection", req -> collect(req, false));
		b.ws("payRead.ws", "getBuySourceList", DynApi::bought);
		b.ws("payRead.ws", "getPayOrderDetail", DynApi::orderOptions);
		b.ws("payRead.ws", "payReadCommitOrder", DynApi::commitOrder);
		b.post("/apliay_payReadSign.action", req -> alipaySign(params(req)));
		b.post("/weixin_payReadSign.action", req -> weixinSign(params(req)));
		b.post("/apliay_payReadOrder.action", req -> {
			JsonObject order = order(params(req));
			if (order == null)
				return Backend.fail("订单不存在");
			return "1".equals(s(order, "state")) ? Backend.ok() : Backend.fail("订单未支付");
		});
	}

	static JsonObject dyn() {
		return b.area("dyn");
	}

	static JsonArray list(String key) {
		if (!dyn().has(key))
			dyn().add(key, new JsonArray());
		return dyn().getAsJsonArray(key);
	}

	/** a list of another area's sample data, read only */
	static JsonArray areaList(String area, String key) {
		JsonObject a = b.area(area);
		return a.has(key) ? a.getAsJsonArray(key) : new JsonArray();
	}

	/** the forum's topics (resultType 0) and replies (1) that hold the keyword */
	static String searchTieba(Req req) {
		JsonArray hits = new JsonArray();
		JsonArray topics = areaList("tieba", "topics");
		for (JsonElement e : topics)
			if (matches(e.getAsJsonObject(), req.str("keyword"), "title", "content")) {
				JsonObject t = e.getAsJsonObject().deepCopy();
				t.addProperty("resultType", 0);
				hits.add(t);
			}
		for (JsonElement e : areaList("tieba", "comments"))
			if (matches(e.getAsJsonObject(), req.str("keyword"), "content")) {
				JsonObject c = e.getAsJsonObject().deepCopy();
				JsonObject topic = find(topics, "topicId", s(c, "topicId"));
				c.addProperty("resultType", 1);
				c.addProperty("tiebaId", topic == null ? null : s(topic, "tiebaId"));
				c.addProperty("title", topic == null ? null : s(topic, "title"));
				hits.add(c);
			}
		return page(req, hits, "searchResultArray", null);
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static JsonObject find(JsonArray all, String key, String value) {
		for (JsonElement e : all)
			if (value != null && value.equals(s(e.getAsJsonObject(), key)))
				return e.getAsJsonObject();
		return null;
	}

	/** the body of a plain form post: the "json" field, else the one field that holds a JSON object */
	static JsonObject params(Req req) {
		if (req.json.size() > 0)
			return req.json;
		for (String v : req.form.values()) {
			try {
				return JsonParser.parseString(v).getAsJsonObject();
			} catch (Exception e) {
				// not this field
			}
		}
		return new JsonObject();
	}

	static int num(Req req, String key, int def) {
		try {
			return Integer.parseInt(req.str(key).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** {count, listKey: page currPage of all} */
	static String page(Req req, JsonArray all, String listKey, JsonObject into) {
		int no = num(req, "currPage", 1), size = num(req, "pageSize", 10);
		JsonArray page = new JsonArray();
		for (int i = (no - 1) * size; i >= 0 && i < all.size() && i < no * size; i++)
			page.add(all.get(i));
		JsonObject r = into == null ? new JsonObject() : into;
		r.addProperty("count", all.size());
		r.add(listKey, page);
		return Backend.ok(r);
	}

	static boolean matches(JsonObject o, String keyword, String... fields) {
		if (keyword == null || keyword.trim().isEmpty())
			return true;
		for (String f : fields) {
			String v = s(o, f);
			if (v != null && v.toLowerCase().contains(keyword.trim().toLowerCase()))
				return true;
		}
		return false;
	}

	static String search(Req req, JsonArray all, String listKey, String... fields) {
		JsonArray hits = new JsonArray();
		for (JsonElement e : all)
			if (matches(e.getAsJsonObject(), req.str("keyword"), fields))
				hits.add(e);
		return page(req, hits, listKey, null);
	}

	static String shopProducts(Req req) {
		String sortId = req.str("sortId");
		JsonArray hits = new JsonArray();
		for (JsonElement e : areaList("buy", "products")) {
			JsonObject p = e.getAsJsonObject();
			if (!String.valueOf(req.str("groupId")).equals(s(p, "shopId")))
				continue;
			if (sortId != null && !sortId.isEmpty() && !sortId.equals(s(p, "sortId")))
				continue;
			if (matches(p, req.str("keyword"), "name"))
				hits.add(p);
		}
		return page(req, hits, "productList", null);
	}

	/** every required field filled; the submission is kept */
	static String submitForm(Req req) {
		JsonObject form = find(list("forms"), "formId", req.str("formId"));
		if (form == null)
			return Backend.fail("表单不存在");
		JsonArray values = req.json.has("fieldList") ? req.json.getAsJsonArray("fieldList") : new JsonArray();
		for (JsonElement f : form.getAsJsonArray("fieldList")) {
			JsonObject field = f.getAsJsonObject();
			JsonObject v = find(values, "fieldId", s(field, "fieldId"));
			if ("1".equals(s(field, "isRequired")) && (v == null || s(v, "value").trim().isEmpty()))
				return Backend.fail("请填写" + s(field, "fieldName"));
		}
		JsonObject sub = new JsonObject();
		sub.addProperty("formId", s(form, "formId"));
		sub.addProperty("memberId", req.str("memberId"));
		sub.add("fieldList", values);
		list("formSubmits").add(sub);
		return Backend.ok();
	}

	static String sourceList(Req req) {
		JsonObject source = find(list("paySources"), "id", req.str("sourceId"));
		if (source == null)
			return Backend.fail("栏目不存在");
		JsonArray top = new JsonArray();
		for (JsonElement e : list("payRead"))
			if (source.get("id").equals(e.getAsJsonObject().get("sourceId")) && !e.getAsJsonObject().has("typeId"))
				top.add(e);
		JsonObject r = new JsonObject();
		r.addProperty("name", s(source, "name"));
		return page(req, top, "itemList", r);
	}

	/** paid orders of the member */
	static JsonArray paid(String memberId) {
		JsonArray r = new JsonArray();
		for (JsonElement e : list("payOrders")) {
			JsonObject o = e.getAsJsonObject();
			if (memberId != null && memberId.equals(s(o, "memberId")) && "1".equals(s(o, "state")))
				r.add(o);
		}
		return r;
	}

	/** bought itself, through its package, or through "all" of its source */
	static boolean isBought(String memberId, JsonObject item) {
		for (JsonElement e : paid(memberId)) {
			String id = s(e.getAsJsonObject(), "sourceId");
			if (id.equals(s(item, "id")) || id.equals(s(item, "typeId"))
					|| "3".equals(s(e.getAsJsonObject(), "type")) && id.equals(s(item, "sourceId")))
				return true;
		}
		return false;
	}

	static String contentDetail(Req req) {
		JsonObject item = find(list("payRead"), "id", req.str("id"));
		if (item == null)
			return Backend.fail("内容不存在");
		JsonObject r = item.deepCopy();
		boolean open = "0".equals(s(item, "isPay")) || isBought(req.str("memberId"), item);
		r.addProperty("isBuy", open ? "1" : "0");
		if (!open) {
			r.remove("content");
			r.remove("videoUrl");
		}
		return Backend.ok(r);
	}

	static String typeDetail(Req req) {
		JsonObject pack = find(list("payRead"), "id", req.str("typeId"));
		if (pack == null)
			return Backend.fail("商品包不存在");
		JsonArray items = new JsonArray();
		for (JsonElement e : list("payRead"))
			if (pack.get("id").equals(e.getAsJsonObject().get("typeId")))
				items.add(e);
		String memberId = req.str("memberId");
		JsonObject r = new JsonObject();
		r.addProperty("price", s(pack, "price"));
		r.addProperty("isPay", s(pack, "isPay"));
		r.addProperty("totalNumber", String.valueOf(items.size()));
		r.addProperty("isBuy", isBought(memberId, pack) ? "1" : "0");
		r.addProperty("isCollection", collection(memberId, s(pack, "id")) != null ? "1" : "0");
		return page(req, items, "videoSourceList", r);
	}

	static JsonObject collection(String memberId, String sourceId) {
		for (JsonElement e : list("collections")) {
			JsonObject c = e.getAsJsonObject();
			if (memberId != null && memberId.equals(s(c, "memberId")) && sourceId.equals(s(c, "sourceId")))
				return c;
		}
		return null;
	}

	static String collect(Req req, boolean add) {
		String memberId = req.str("memberId"), sourceId = req.str("sourceId");
		if (memberId == null || find(list("payRead"), "id", sourceId) == null)
			return Backend.fail(memberId == null ? "请先登录" : "内容不存在");
		JsonObject c = collection(memberId, sourceId);
		if (add && c == null) {
			c = new JsonObject();
			c.addProperty("memberId", memberId);
			c.addProperty("sourceId", sourceId);
			c.addProperty("type", req.str("type"));
			list("collections").add(c);
		} else if (!add) {
			if (c == null)
				return Backend.fail("未收藏");
			list("collections").remove(c);
		}
		return Backend.ok();
	}

	static String bought(Req req) {
		JsonArray items = new JsonArray();
		JsonObject r = new JsonObject();
		r.addProperty("isBuyAll", "0");
		for (JsonElement e : paid(req.str("memberId"))) {
			JsonObject o = e.getAsJsonObject();
			if ("3".equals(s(o, "type"))) {
				r.addProperty("isBuyAll", "1");
				continue;
			}
			JsonObject item = find(list("payRead"), "id", s(o, "sourceId")).deepCopy();
			item.addProperty("readId", s(item, "id"));
			item.addProperty("id", s(o, "orderId"));
			items.add(item);
		}
		r.addProperty("itemListCount", String.valueOf(items.size()));
		return page(req, items, "itemList", r);
	}

	static JsonObject option(String id, String name, String subtitle, String price, String type) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("name", name);
		o.addProperty("subtitle", subtitle);
		o.addProperty("price", price);
		o.addProperty("sourceType", type);
		return o;
	}

	/** what can be bought for a single item ("1") or a package ("2"): itself, its package, all of its source */
	static String orderOptions(Req req) {
		JsonObject item = find(list("payRead"), "id", req.str("sourceId"));
		if (item == null)
			return Backend.fail("内容不存在");
		JsonArray items = new JsonArray();
		if ("1".equals(req.str("sourceType")))
			items.add(option(s(item, "id"), s(item, "name"), "单篇", s(item, "price"), "1"));
		JsonObject pack = "2".equals(req.str("sourceType")) ? item : find(list("payRead"), "id", s(item, "typeId"));
		if (pack != null)
			items.add(option(s(pack, "id"), s(pack, "name"), "整个商品包", s(pack, "price"), "2"));
		JsonObject source = find(list("paySources"), "id", s(item, "sourceId"));
		items.add(option(s(source, "id"), "全部内容", "本栏目的全部商品包和单篇", s(source, "allPrice"), "3"));
		JsonObject r = new JsonObject();
		r.add("payItem", items);
		r.addProperty("payTip", s(source, "payTip"));
		r.addProperty("haveTip", s(source, "payTip") == null ? "0" : "1");
		r.addProperty("haveZhifubao", s(source, "haveZhifubao"));
		r.addProperty("haveWeixin", s(source, "haveWeixin"));
		return Backend.ok(r);
	}

	static JsonObject goods(String id, String type) {
		return find(list("3".equals(type) ? "paySources" : "payRead"), "id", id);
	}

	static String commitOrder(Req req) {
		String memberId = req.str("memberId"), type = req.str("type");
		if (memberId == null)
			return Backend.fail("请先登录");
		JsonObject g = goods(req.str("sourceId"), type);
		if (g == null)
			return Backend.fail("内容不存在");
		JsonObject o = new JsonObject();
		o.addProperty("orderId", "PR" + (1000 + list("payOrders").size() + 1));
		o.addProperty("memberId", memberId);
		o.addProperty("sourceId", req.str("sourceId"));
		o.addProperty("type", type);
		o.addProperty("price", s(g, "3".equals(type) ? "allPrice" : "price"));
		o.addProperty("state", "0");
		list("payOrders").add(o);
		JsonObject r = new JsonObject();
		r.addProperty("orderId", s(o, "orderId"));
		return Backend.ok(r);
	}

	static JsonObject order(JsonObject p) {
		JsonObject o = find(list("payOrders"), "orderId", p.has("orderId") ? p.get("orderId").getAsString() : null);
		return o != null && p.has("memberId") && s(o, "memberId").equals(p.get("memberId").getAsString()) ? o : null;
	}

	/**
	 * A keyless SHA-256 digest in Base64 stands as the signature here, unlike Alipay, which checks
	 * an RSA signature made with the merchant's private key, so these strings go only through the
	 * app and never verify at the provider.
	 */
	static String sign(String text) throws Exception {
		byte[] h = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(h);
	}

	static String alipaySign(JsonObject p) throws Exception {
		JsonObject o = order(p);
		if (o == null)
			return Backend.fail("订单不存在");
		String info = "partner=\"stand-in\"&out_trade_no=\"" + s(o, "orderId") + "\"&subject=\"付费阅读\"&total_fee=\""
				+ s(o, "price") + "\"";
		JsonObject r = new JsonObject();
		r.addProperty("signStr", info);
		r.addProperty("sign", sign(info));
		return Backend.ok(r);
	}

	static String weixinSign(JsonObject p) throws Exception {
		JsonObject o = order(p);
		if (o == null)
			return Backend.fail("订单不存在");
		JsonObject r = new JsonObject();
		r.addProperty("appid", "wx-stand-in");
		r.addProperty("partnerid", "stand-in");
		r.addProperty("prepayid", "prepay-" + s(o, "orderId"));
		r.addProperty("noncestr", s(o, "orderId"));
		r.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		r.addProperty("packageValue", "Sign=WXPay");
		// Signs the JSON text of the fields with no key, whereas WeChat Pay signs the key=value
		// pairs sorted by name and joined with "&", with the merchant key appended.
		r.addProperty("sign", sign(r.toString()));
		return Backend.ok(r);
	}
}
