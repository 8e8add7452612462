package cn.cyrenia.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend: take-away shops and products (takeAwayProduct.ws) and the member's take-away orders with their
 * reviews (takeAwayOrder.ws). Data in the "takeaway" block of stubs/data.json: shops, products, orders, comments;
 * a shop's customer service is the "xmpp" block's service of its serviceId.
 */
public class TakeawayApi {
	private static final String PRODUCT = "takeAwayProduct.ws", ORDER = "takeAwayOrder.ws";

	public static void register(Backend b) {
		JsonObject t = b.area("takeaway");
		CoreApi.pictures(b, t, "/upload/takeaway/");
		b.ws(PRODUCT, "getTakeawaySearchList", q -> {
			String key = q.str("keyWord") == null ? "" : q.str("keyWord");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject s : list(t, "shops")) {
				boolean shopHit = str(s, "shopName").contains(key) || str(s, "tag").contains(key);
				JsonArray products = new JsonArray();
				for (JsonObject p : products(t, str(s, "shopId")))
					if (shopHit || str(p, "productName").contains(key))
						products.add(p);
				if (!shopHit && products.size() == 0)
					continue;
				JsonObject o = s.deepCopy();
				o.add("productList", products);
				double d = distance(q.str("location"), str(s, "shopLocation"));
				o.addProperty("distance", d < 0 ? "" : String.format("%.2f", d));
				found.add(o);
			}
			// nearest first; shops without a known distance last
			found.sort((x, y) -> Double.compare(dist(x), dist(y)));
			JsonArray all = new JsonArray();
			for (JsonObject o : found)
				all.add(o);
			JsonObject r = new JsonObject();
			r.addProperty("count", String.valueOf(all.size()));
			r.add("shopList", Backend.page(all, q.json));
			return Backend.ok(r);
		});
		b.ws(PRODUCT, "getTakeawayShopDetail", q -> {
			JsonObject s = find(t, "shops", "shopId", q.str("shopId"));
			if (s == null)
				return Backend.fail("商家不存在");
			JsonObject o = s.deepCopy();
			JsonArray products = new JsonArray();
			for (JsonObject p : products(t, q.str("shopId")))
				products.add(p);
			o.add("productList", products);
			return Backend.ok(o);
		});
		b.ws(PRODUCT, "getTakeawayProductDetail", q -> {
			JsonObject p = find(t, "products", "productId", q.str("productId"));
			return p == null ? Backend.fail("商品不存在") : Backend.ok(p);
		});
		b.ws(ORDER, "takeawayOrderList", q -> {
			JsonArray all = new JsonArray();
			for (JsonObject o : list(t, "orders")) {
				if (!str(o, "memberId").equals(q.str("memberId")))
					continue;
				JsonObject row = new JsonObject();
				for (String k : new String[] { "orderId", "shopId", "orderStatus", "type", "isComm" })
					row.add(k, o.get(k));
				row.addProperty("shopName", str(find(t, "shops", "shopId", str(o, "shopId")), "shopName"));
				row.addProperty("orderPrice", str(o, "totalPrice"));
				// the list's product lines carry the quantity as productNumber
				int total = 0;
				JsonArray lines = new JsonArray();
				for (JsonElement e : o.getAsJsonArray("productList")) {
					JsonObject line = new JsonObject();
					line.add("productName", e.getAsJsonObject().get("productName"));
					line.add("productNumber", e.getAsJsonObject().get("count"));
					total += e.getAsJsonObject().get("count").getAsInt();
					lines.add(line);
				}
				row.addProperty("totalNumber", String.valueOf(total));
				row.add("productList", lines);
				all.add(row);
			}
			JsonObject r = new JsonObject();
			r.addProperty("count", String.valueOf(all.size()));
			r.add("orderList", Backend.page(all, q.json));
			return Backend.ok(r);
		});
		b.ws(ORDER, "takeawayOrderDetail", q -> {
			JsonObject o = order(t, q);
			if (o == null)
				return Backend.fail("订单不存在");
			JsonObject r = o.deepCopy();
			JsonObject s = find(t, "shops", "shopId", str(o, "shopId"));
			for (String k : new String[] { "shopName", "shopAddress", "shopPhone", "shopLocation" })
				r.add(k, s.get(k));
			JsonObject service = find(b.area("xmpp"), "services", "id", str(s, "serviceId"));
			r.addProperty("serviceOpenState", service == null ? "0" : "1");
			if (service != null) {
				r.add("serviceId", service.get("id"));
				r.add("serviceHeadFace", service.get("serviceHeadFace"));
				r.add("serviceJIDUserName", service.get("serverJid"));
				r.add("serviceUserNickName", service.get("serviceUserNickName"));
			}
			return Backend.ok(r);
		});
		b.ws(ORDER, "takeawayDelOrder", q -> {
			JsonObject o = order(t, q);
			if (o == null || !"5".equals(str(o, "orderStatus")) && !"6".equals(str(o, "orderStatus")))
				return Backend.fail("订单不能删除");
			t.getAsJsonArray("orders").remove(o);
			return Backend.ok();
		});
		b.ws(ORDER, "takeawayOrderComment", q -> {
			JsonObject o = order(t, q);
			if (o == null || !"5".equals(str(o, "orderStatus")) || !"0".equals(str(o, "isComm")))
				return Backend.fail("该订单不能评价");
			if (q.str("content") == null || q.str("content").trim().isEmpty())
				return Backend.fail("请填写评价内容");
			JsonObject c = new JsonObject();
			for (String k : new String[] { "orderId", "memberId", "commScore", "content" })
				c.addProperty(k, q.str(k));
			c.add("shopId", o.get("shopId"));
			c.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			array(t, "comments").add(c);
			o.addProperty("isComm", "1");
			return Backend.ok();
		});
		b.ws(ORDER, "getTakeawayOrderComment", q -> {
			JsonObject c = find(t, "comments", "orderId", q.str("orderId"));
			return c == null || !str(c, "shopId").equals(q.str("shopId")) ? Backend.fail("暂无评价") : Backend.ok(c);
		});
		b.ws(ORDER, "takeawayRefundApply", q -> {
			JsonObject o = order(t, q);
			if (o == null || !"0".equals(str(o, "refundStatus")) || "0".equals(str(o, "canRefund")))
				return Backend.fail("该订单不能退单");
			o.addProperty("refundStatus", "1");
			o.addProperty("refundReason", q.str("reason"));
			return Backend.ok();
		});
	}

	/** the member's order that q names, or null */
	private static JsonObject order(JsonObject t, Req q) {
		JsonObject o = find(t, "orders", "orderId", q.str("orderId"));
		return o != null && str(o, "memberId").equals(q.str("memberId")) ? o : null;
	}

	private static List<JsonObject> products(JsonObject t, String shopId) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject p : list(t, "products"))
			if (str(p, "shopId").equals(shopId))
				r.add(p);
		return r;
	}

	private static double dist(JsonObject o) {
		return str(o, "distance").isEmpty() ? Double.MAX_VALUE : Double.parseDouble(str(o, "distance"));
	}

	/** km between two "lng,lat" points, -1 when either is unknown */
	private static double distance(String a, String b) {
		try {
			String[] p = a.split(","), q = b.split(",");
			double lng1 = Math.toRadians(Double.parseDouble(p[0])), lat1 = Math.toRadians(Double.parseDouble(p[1]));
			double lng2 = Math.toRadians(Double.parseDouble(q[0])), lat2 = Math.toRadians(Double.parseDouble(q[1]));
			double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
					+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
			return 2 * 6371 * Math.asin(Math.sqrt(h));
		} catch (Exception e) {
			return -1;
		}
	}

	private static JsonArray array(JsonObject t, String key) {
		if (!t.has(key))
			t.add(key, new JsonArray());
		return t.getAsJsonArray(key);
	}

	private static List<JsonObject> list(JsonObject t, String key) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonElement e : array(t, key))
			r.add(e.getAsJsonObject());
		return r;
	}

	private static JsonObject find(JsonObject t, String key, String idKey, String id) {
		for (JsonObject o : list(t, key))
			if (id != null && id.equals(str(o, idKey)))
				return o;
		return null;
	}

	private static String str(JsonObject o, String key) {
		return o == null || o.get(key) == null || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}
}
