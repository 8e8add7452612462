package cn.cyrenia.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend: live-service reservations (liveService.ws) and hotel orders (reserveHotel.ws). Data in the
 * "reserve" block of stubs/data.json: services, shops, addresses, comments, collections, orders, hotels,
 * hotelOrders; their pictures (/img/...) are solid images.
 */
public class ReserveApi {
	private static final String LS = "liveService.ws", HOTEL = "reserveHotel.ws";
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	public static void register(Backend b) {
		JsonObject r = b.area("reserve");
		CoreApi.pictures(b, r, "/img/");
		b.ws(LS, "getLiveServiceList", q -> {
			JsonArray all = new JsonArray();
			for (JsonObject s : list(r, "services"))
				if (matches(s, q.str("serviceTogetherId"), q.str("keyWord")))
					all.add(withDistance(s, q.str("location")));
			return pageReply(sort(all, q.str("type"), "soldNumber"), q, "liveServiceList");
		});
		b.ws(LS, "getLiveServiceShopList", q -> {
			JsonArray all = new JsonArray();
			for (JsonObject s : list(r, "shops"))
				if (matches(s, q.str("serviceTogetherId"), q.str("keyWord")))
					all.add(withDistance(s, q.str("location")));
			return pageReply(sort(all, q.str("type"), "sellCount"), q, "serviceShopList");
		});
		b.ws(LS, "getLiveServiceDetail", q -> {
			JsonObject s = find(r, "services", "serviceId", q.str("serviceId"));
			if (s == null)
				return Backend.fail("服务不存在");
			JsonObject o = s.deepCopy();
			JsonArray comments = new JsonArray();
			for (JsonObject c : list(r, "comments"))
				if (q.str("serviceId").equals(str(c, "serviceId")))
					comments.add(c);
			o.addProperty("defaultServePicUrl", str(s, "picUrl"));
			o.add("serviceCommentList", comments);
			o.addProperty("commCount", comments.size());
			o.addProperty("isShowComment", comments.size() > 0 ? "1" : "0");
			return Backend.ok(o);
		});
		b.ws(LS, "getLiveServiceShopHome", q -> {
			JsonObject shop = find(r, "shops", "shopId", q.str("shopId"));
			if (shop == null)
				return Backend.fail("店铺不存在");
			JsonObject o = shop.deepCopy();
			o.addProperty("isCollect", collected(r, q.str("memberId"), q.str("shopId")) != null ? "1" : "0");
			JsonArray types = new JsonArray();
			for (JsonObject s : list(r, "services")) {
				if (!q.str("shopId").equals(str(s, "shopId")))
					continue;
				JsonObject type = null;
				for (JsonElement t : types)
					if (str(t.getAsJsonObject(), "typeName").equals(str(s, "typeName")))
						type = t.getAsJsonObject();
				if (type == null) {
					type = new JsonObject();
					type.addProperty("typeName", str(s, "typeName"));
					type.add("liveServiceList", new JsonArray());
					types.add(type);
				}
				type.getAsJsonArray("liveServiceList").add(s);
			}
			o.add("liveServiceTypeList", types);
			return Backend.ok(o);
		});
		b.ws(LS, "getLiveServiceShopDetail", q -> {
			JsonObject shop = find(r, "shops", "shopId", q.str("shopId"));
			return shop == null ? Backend.fail("店铺不存在") : Backend.ok(shop);
		});
		b.ws(LS, "liveServiceCollection", q -> {
			if (q.str("memberId") == null)
				return Backend.fail("请先登录");
			if (find(r, "shops", "shopId", q.str("shopId")) == null)
				return Backend.fail("店铺不存在");
			JsonObject c = collected(r, q.str("memberId"), q.str("shopId"));
			if ("1".equals(q.str("operateType"))) {
				if (c != null)
					return Backend.fail("已收藏");
				c = new JsonObject();
				c.addProperty("memberId", q.str("memberId"));
				c.addProperty("shopId", q.str("shopId"));
				arr(r, "collections").add(c);
			} else {
				if (c == null)
					return Backend.fail("未收藏");
				arr(r, "collections").remove(c);
			}
			return Backend.ok();
		});
		b.ws(LS, "getServiceShopCommList", q -> {
			int[] counts = new int[5];
			JsonArray all = new JsonArray();
			String type = q.str("type") == null ? "0" : q.str("type");
			for (JsonObject c : list(r, "comments")) {
				if (!String.valueOf(q.str("serviceId")).equals(str(c, "serviceId")))
					continue;
				String t = commType(c);
				counts[Integer.parseInt(t)]++;
				if ("1".equals(str(c, "hasPic")))
					counts[4]++;
				if ("0".equals(type) || type.equals(t) || ("4".equals(type) && "1".equals(str(c, "hasPic"))))
					all.add(c);
			}
			JsonObject o = page(all, q, "serviceShopList");
			o.addProperty("recommendedCount", counts[1]);
			o.addProperty("normalCount", counts[2]);
			o.addProperty("unsatisfyCount", counts[3]);
			o.addProperty("picCount", counts[4]);
			return Backend.ok(o);
		});
		b.ws(LS, "getMyServiceAddressList", q -> {
			JsonArray all = new JsonArray();
			for (JsonObject a : list(r, "addresses"))
				if (str(a, "memberId").equals(q.str("memberId")))
					all.add(a);
			JsonObject o = new JsonObject();
			o.addProperty("count", String.valueOf(all.size()));
			o.add("addressList", all);
			return Backend.ok(o);
		});
		b.ws(LS, "addMyServiceAddress", q -> {
			if (q.str("memberId") == null)
				return Backend.fail("请先登录");
			for (String k : new String[] { "addressName", "contactPerson", "contactPhone" })
				if (blank(q.str(k)))
					return Backend.fail("请填写完整地址信息");
			JsonObject a = q.json.deepCopy();
			a.remove("appId");
			a.addProperty("addressId", "a" + (arr(r, "addresses").size() + 1) + "_" + System.nanoTime() % 10000);
			arr(r, "addresses").add(a);
			return Backend.ok();
		});
		b.ws(LS, "getSubmitOrderDetail", q -> {
			JsonObject s = find(r, "services", "serviceId", q.str("serviceId"));
			if (s == null)
				return Backend.fail("服务不存在");
			JsonObject o = new JsonObject();
			for (String k : new String[] { "name", "picUrl", "price", "notice", "limitCount", "timeInterval", "maxReserveDay" })
				o.add(k, s.get(k));
			JsonArray days = new JsonArray();
			Calendar cal = Calendar.getInstance();
			int n = s.has("maxReserveDay") ? s.get("maxReserveDay").getAsInt() : 3;
			for (int d = 0; d < n; d++) {
				cal.add(Calendar.DATE, 1);
				String date = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
				JsonObject day = new JsonObject();
				day.addProperty("date", date);
				day.addProperty("weekDay", WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1]);
				JsonArray slots = new JsonArray();
				for (JsonObject slot : list(s, "slots")) {
					JsonObject t = slot.deepCopy();
					int left = slot.get("serviceSum").getAsInt() - booked(r, str(s, "serviceId"), date + " " + str(slot, "startTime"));
					t.addProperty("serviceSum", String.valueOf(Math.max(left, 0)));
					t.addProperty("status", left > 0 ? "1" : "0");
					slots.add(t);
				}
				day.add("detailTimes", slots);
				days.add(day);
			}
			o.add("serviceTimes", days);
			return Backend.ok(o);
		});
		b.ws(LS, "submitServiceOrder", q -> {
			if (q.str("memberId") == null)
				return Backend.fail("请先登录");
			JsonObject s = find(r, "services", "serviceId", q.str("serviceId"));
			if (s == null)
				return Backend.fail("服务不存在");
			int num = Integer.parseInt(q.str("reserveNum"));
			String start = q.str("startTime");
			JsonObject slot = null;
			for (JsonObject t : list(s, "slots"))
				if (start != null && start.endsWith(" " + str(t, "startTime")))
					slot = t;
			if (slot == null)
				return Backend.fail("请选择服务时间");
			if (num < 1 || booked(r, str(s, "serviceId"), start) + num > slot.get("serviceSum").getAsInt())
				return Backend.fail("该时段可预约数量不足");
			if ("1".equals(q.str("serviceManner")) && blank(q.str("serviceAddress")))
				return Backend.fail("请选择服务地址");
			JsonObject regular = null;
			for (JsonObject g : list(s, "regularList"))
				if (String.valueOf(q.str("standardId")).equals(str(g, "homeRegularId")) || String.valueOf(q.str("standardId")).equals(str(g, "shopRegularId")))
					regular = g;
			JsonArray orders = arr(r, "orders");
			String id = "o" + (orders.size() + 1) + (System.nanoTime() % 1000);
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			JsonObject o = new JsonObject();
			o.addProperty("orderId", id);
			o.addProperty("orderNum", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + orders.size());
			o.addProperty("memberId", q.str("memberId"));
			for (String k : new String[] { "serviceId", "shopId", "shopName", "serviceJIDUserName", "serviceUserNickName", "serviceHeadFace" })
				o.add(k, s.get(k));
			o.addProperty("serveName", str(s, "name"));
			o.addProperty("servicePicUrl", str(s, "picUrl"));
			o.addProperty("regular", regular == null ? "" : str(regular, "regularContent"));
			double price = Double.parseDouble(regular == null ? str(s, "price")
					: str(regular, "1".equals(q.str("serviceManner")) ? "homePrice" : "shopPrice"));
			o.addProperty("totalPrice", "2".equals(str(s, "isFree")) ? "0" : String.valueOf(price * num));
			o.addProperty("reserverNum", String.valueOf(num));
			o.addProperty("serviceTime", start);
			o.addProperty("serviceEndTime", q.str("endTime"));
			o.addProperty("serviceManner", q.str("serviceManner"));
			o.addProperty("address", q.str("serviceAddress"));
			o.addProperty("serviceLocation", q.str("serviceLocation"));
			o.addProperty("contactPerson", q.str("contactPerson"));
			o.addProperty("contactPhone", q.str("contactPhone"));
			o.addProperty("remark", q.str("remark"));
			o.addProperty("createTime", now);
			o.addProperty("isFree", str(s, "isFree"));
			o.addProperty("onlinePayType", "2".equals(str(s, "isFree")) ? "3" : "1");
			o.addProperty("restTime", "请在30分钟内付款");
			o.addProperty("isEvaluate", "0");
			state(o, "-1", "订单已提交，等待付款");
			orders.add(o);
			JsonObject reply = new JsonObject();
			reply.addProperty("orderId", id);
			return Backend.ok(reply);
		});
		b.ws(LS, "freeReserveOrder", q -> {
			JsonObject o = order(r, q);
			if (o == null)
				return Backend.fail("订单不存在");
			if (!"-1".equals(str(o, "status")) || !"2".equals(str(o, "isFree")))
				return Backend.fail("该订单不是待确认的免费订单");
			state(o, "0", "预约成功，等待商家确认");
			return Backend.ok();
		});
		// the app reports a payment that the pay SDK answered as paid
		b.ws(LS, "payLiveServiceOrder", q -> {
			JsonObject o = order(r, q);
			if (o == null || !"-1".equals(str(o, "status")))
				return Backend.fail("订单不是待付款状态");
			state(o, "0", "已付款，等待商家确认");
			return Backend.ok();
		});
		b.ws(LS, "getServiceOrderDetail", q -> {
			JsonObject o = order(r, q);
			return o == null ? Backend.fail("订单不存在") : Backend.ok(o);
		});
		b.ws(LS, "cancelLiveServiceOrder", q -> {
			JsonObject o = order(r, q);
			if (o == null)
				return Backend.fail("订单不存在");
			String st = str(o, "status");
			if ("3".equals(st) || "4".equals(st))
				return Backend.fail("该订单不能取消");
			if (blank(q.str("refundReason")))
				return Backend.fail("请选择取消原因");
			o.addProperty("refundReason", q.str("refundReason"));
			o.addProperty("refundContactPerson", q.str("contactPerson"));
			o.addProperty("refundContactPhone", q.str("contactPhone"));
			if (!"-1".equals(st) && !"3".equals(str(o, "onlinePayType")))
				o.addProperty("refundStatus", "1");
			state(o, "4", "订单已取消：" + q.str("refundReason"));
			return Backend.ok();
		});
		b.ws(LS, "operationLiveServiceOrder", q -> {
			JsonObject o = order(r, q);
			if (o == null)
				return Backend.fail("订单不存在");
			String st = str(o, "status");
			if ("1".equals(q.str("type"))) {
				if (!"2".equals(st))
					return Backend.fail("订单未在服务中");
				state(o, "3", "服务已完成");
			} else if ("2".equals(q.str("type"))) {
				if (!"3".equals(st) && !"4".equals(st))
					return Backend.fail("该订单不能删除");
				arr(r, "orders").remove(o);
			} else
				return Backend.fail("未知操作");
			return Backend.ok();
		});
		b.ws(LS, "getMyServiceOrderList", q -> mine(r, "orders", q));
		b.ws(HOTEL, "getMyHotelOrderList", q -> mine(r, "hotelOrders", q));
		b.ws(LS, "getServiceOrderComm", q -> {
			for (JsonObject c : list(r, "comments"))
				if (String.valueOf(q.str("orderId")).equals(str(c, "orderId")))
					return Backend.ok(c);
			return Backend.fail("暂无评价");
		});
		b.post("/v2.0/reserveLiveCommentServlet", q -> comment(r, "orders", "orderId", "status", q));
		b.ws(HOTEL, "getHotelOrderDetail", q -> {
			JsonObject o = hotelOrder(r, q);
			return o == null ? Backend.fail("订单不存在") : Backend.ok(o);
		});
		b.ws(HOTEL, "deleteHotelOrder", q -> {
			JsonObject o = hotelOrder(r, q);
			if (o == null)
				return Backend.fail("订单不存在");
			if (!"3".equals(str(o, "orderState")) && !"4".equals(str(o, "orderState")))
				return Backend.fail("该订单不能删除");
			arr(r, "hotelOrders").remove(o);
			return Backend.ok();
		});
		b.ws(HOTEL, "cancelHotelOrder", q -> {
			JsonObject o = hotelOrder(r, q);
			if (o == null)
				return Backend.fail("订单不存在");
			String st = str(o, "orderState");
			if (!("0".equals(st) || "1".equals(st)) || "0".equals(str(o, "canCancelOrder")))
				return Backend.fail("该订单不能取消");
			o.addProperty("orderState", "4");
			o.addProperty("cancelReason", q.str("cancelReason"));
			return Backend.ok();
		});
		b.ws(HOTEL, "payHotelOrder", q -> {
			JsonObject o = hotelOrder(r, q);
			if (o == null || !"-1".equals(str(o, "orderState")))
				return Backend.fail("订单不是待付款状态");
			o.addProperty("orderState", "0");
			return Backend.ok();
		});
		b.ws(HOTEL, "getHotelDetail", q -> {
			JsonObject h = find(r, "hotels", "hotelId", q.str("hotelId"));
			return h == null ? Backend.fail("酒店不存在") : Backend.ok(h);
		});
		b.ws(HOTEL, "getHotelOrderComm", q -> {
			for (JsonObject c : list(r, "hotelComments"))
				if (String.valueOf(q.str("orderId")).equals(str(c, "orderId")))
					return Backend.ok(c);
			return Backend.fail("暂无评价");
		});
		b.post("/v2.0/reserveHotelCommentServlet", q -> comment(r, "hotelOrders", "orderId", "orderState", q));
	}

	/** The member's orders, newest first: count and orderList */
	private static String mine(JsonObject r, String key, Req q) {
		JsonArray all = new JsonArray();
		List<JsonObject> l = list(r, key);
		for (int i = l.size() - 1; i >= 0; i--)
			if (str(l.get(i), "memberId").equals(q.str("memberId")))
				all.add(l.get(i));
		return pageReply(all, q, "orderList");
	}

	/** A review of a finished order (state "3") not yet reviewed; kept under the order's service or hotel. */
	private static String comment(JsonObject r, String orders, String key, String stateKey, Req q) {
		JsonObject o = find(r, orders, key, field(q, "orderId"));
		if (o == null || !String.valueOf(field(q, "memberId")).equals(str(o, "memberId")))
			return Backend.fail("订单不存在");
		if (!"3".equals(str(o, stateKey)) || "1".equals(str(o, "isEvaluate")))
			return Backend.fail("该订单不能评价");
		if (blank(field(q, "content")))
			return Backend.fail("请填写评价内容");
		JsonObject c = new JsonObject();
		c.addProperty("orderId", str(o, key));
		c.addProperty("serviceId", str(o, "serviceId"));
		c.addProperty("memberId", str(o, "memberId"));
		c.addProperty("nickName", field(q, "nickName") != null ? field(q, "nickName") : "匿名用户");
		c.addProperty("commScore", field(q, "commScore"));
		c.addProperty("content", field(q, "content"));
		c.addProperty("hasPic", q.files.isEmpty() ? "0" : "1");
		c.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		arr(r, "orders".equals(orders) ? "comments" : "hotelComments").add(c);
		o.addProperty("isEvaluate", "1");
		return Backend.ok();
	}

	/** a field of the "json" parameter, or a plain form field (multipart uploads) */
	private static String field(Req q, String k) {
		return q.str(k) != null ? q.str(k) : q.form.get(k);
	}

	private static void state(JsonObject o, String status, String text) {
		o.addProperty("status", status);
		o.addProperty("orderLatestState", text);
		Date now = new Date();
		o.addProperty("orderLatestDate", new SimpleDateFormat("yyyy-MM-dd").format(now));
		o.addProperty("orderLatestTime", new SimpleDateFormat("HH:mm").format(now));
	}

	/** "1" recommended (score 4 and up), "2" normal (3 to 4), "3" dissatisfied (below 3) */
	private static String commType(JsonObject c) {
		double s = Double.parseDouble(str(c, "commScore"));
		return s >= 4 ? "1" : s >= 3 ? "2" : "3";
	}

	private static int booked(JsonObject r, String serviceId, String startTime) {
		int n = 0;
		for (JsonObject o : list(r, "orders"))
			if (serviceId.equals(str(o, "serviceId")) && startTime.equals(str(o, "serviceTime")) && !"4".equals(str(o, "status")))
				n += Integer.parseInt(str(o, "reserverNum"));
		return n;
	}

	private static JsonObject order(JsonObject r, Req q) {
		JsonObject o = find(r, "orders", "orderId", q.str("orderId"));
		return o != null && str(o, "memberId").equals(q.str("memberId")) ? o : null;
	}

	private static JsonObject hotelOrder(JsonObject r, Req q) {
		JsonObject o = find(r, "hotelOrders", "orderId", q.str("orderId"));
		return o != null && str(o, "memberId").equals(q.str("memberId")) ? o : null;
	}

	private static JsonObject collected(JsonObject r, String memberId, String shopId) {
		for (JsonObject c : list(r, "collections"))
			if (str(c, "memberId").equals(memberId) && str(c, "shopId").equals(shopId))
				return c;
		return null;
	}

	private static boolean matches(JsonObject s, String togetherId, String keyWord) {
		if (!blank(togetherId) && !"null".equals(togetherId) && !togetherId.equals(str(s, "serviceTogetherId")))
			return false;
		return blank(keyWord) || "null".equals(keyWord) || str(s, "name").contains(keyWord);
	}

	/** A copy with "distance" (km from the given "lng,lat") and isBeyond "0" when farther than the item's range. */
	private static JsonObject withDistance(JsonObject s, String location) {
		JsonObject o = s.deepCopy();
		double d = distance(location, str(s, "location"));
		if (d >= 0)
			o.addProperty("distance", String.format("%.1f", d));
		double range = s.has("range") ? s.get("range").getAsDouble() : 5;
		o.addProperty("isBeyond", d >= 0 && d <= range ? "1" : "0");
		return o;
	}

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

	/** "1" as stored, "2" sales, "3" score, "4" distance, "5" price high to low, "6" price low to high */
	private static JsonArray sort(JsonArray all, String type, String salesKey) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : all)
			l.add(e.getAsJsonObject());
		Comparator<JsonObject> c = null;
		if ("2".equals(type))
			c = Comparator.comparingDouble((JsonObject o) -> num(o, salesKey)).reversed();
		else if ("3".equals(type))
			c = Comparator.comparingDouble((JsonObject o) -> num(o, "commScore")).reversed();
		else if ("4".equals(type))
			c = Comparator.comparingDouble((JsonObject o) -> o.has("distance") ? num(o, "distance") : Double.MAX_VALUE);
		else if ("5".equals(type))
			c = Comparator.comparingDouble((JsonObject o) -> num(o, "price")).reversed();
		else if ("6".equals(type))
			c = Comparator.comparingDouble((JsonObject o) -> num(o, "price"));
		if (c != null)
			l.sort(c);
		JsonArray out = new JsonArray();
		for (JsonObject o : l)
			out.add(o);
		return out;
	}

	private static String pageReply(JsonArray all, Req q, String key) {
		return Backend.ok(page(all, q, key));
	}

	/** count = the total, key = the rows of page currPage (from 1) of pageSize */
	private static JsonObject page(JsonArray all, Req q, String key) {
		JsonObject o = new JsonObject();
		o.addProperty("count", String.valueOf(all.size()));
		int no = (int) Math.max(1, num(q.json, "currPage")), size = (int) num(q.json, "pageSize");
		JsonArray rows = new JsonArray();
		for (int i = size > 0 ? (no - 1) * size : 0; i < all.size() && (size <= 0 || i < no * size); i++)
			rows.add(all.get(i));
		o.add(key, rows);
		return o;
	}

	private static double num(JsonObject o, String k) {
		try {
			return o.get(k).getAsDouble();
		} catch (Exception e) {
			return 0;
		}
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static JsonArray arr(JsonObject o, String k) {
		if (!o.has(k))
			o.add(k, new JsonArray());
		return o.getAsJsonArray(k);
	}

	static List<JsonObject> list(JsonObject o, String k) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : arr(o, k))
			l.add(e.getAsJsonObject());
		return l;
	}

	static JsonObject find(JsonObject r, String k, String key, String value) {
		for (JsonObject o : list(r, k))
			if (value != null && value.equals(str(o, key)))
				return o;
		return null;
	}
}
