package cn.cyrenia.stub;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in backend, shopping area: products, cart, addresses, temporary and committed orders, coupons, reviews,
 * favourites, browsing history, the pay-sign actions and the activity page, computed from the "buy" block of
 * stubs/data.json.
 * The pay signs are made with a stand-in key: the payment services themselves are not rebuilt.
 */
public class BuyApi {
	private static final String SIGN_KEY = "buy-stand-in-key";

	public static void register(Backend b) {
		JsonObject d = b.area("buy");
		for (String k : new String[] { "products", "cart", "addresses", "coupons", "orders", "comments", "favorites",
				"history", "newsFavorites", "activities", "provinces" })
			if (!d.has(k))
				d.add(k, new JsonArray());

		// ---- products, activities, favourites, history (cms.ws / member.ws)
		b.ws("cms.ws", "getActiveIdWithDynamicId", r -> {
			JsonObject a = find(d, "activities", "dynamicId", r.str("dynamicId"));
			return a == null ? Backend.fail("活动不存在") : Backend.ok(a);
		});
		b.ws("cms.ws", "productDetail", r -> {
			JsonObject p = find(d, "products", "id", r.str("id"));
			if (p == null)
				return Backend.fail("商品不存在");
			String member = r.str("memberId");
			if (member != null) {
				remove(d, "history", member, "productId", p.get("id").getAsString());
				JsonObject h = new JsonObject();
				h.addProperty("memberId", member);
				h.addProperty("productId", p.get("id").getAsString());
				d.getAsJsonArray("history").add(h);
			}
			return Backend.ok(p);
		});
		b.ws("cms.ws", "activeProductList", r -> list("item", activeProducts(d, r.str("activeId"))));
		// the activity page (h5.forms.example): its title and its products, each a link the app opens as the product
		b.post("/cms/activity_index.action", r -> {
			String id = r.form.get("activityId");
			JsonObject a = find(d, "activities", "activeId", id);
			StringBuilder html = new StringBuilder("<html><body><h3>").append(a == null ? "活动不存在" : str(a, "activeTitle")).append("</h3>");
			for (JsonElement e : activeProducts(d, id)) {
				JsonObject p = e.getAsJsonObject();
				html.append("<p><a href=\"url-active:").append(str(p, "id")).append("\">").append(str(p, "name"))
						.append(" ￥").append(str(p, "price")).append("</a></p>");
			}
			return html.append("</body></html>").toString();
		});
		b.ws("member.ws", "addProductFavorite", r -> {
			String member = r.str("memberId"), product = r.str("productId");
			if (member == null || find(d, "products", "id", product) == null)
				return Backend.fail("收藏失败");
			remove(d, "favorites", member, "productId", product);
			JsonObject f = new JsonObject();
			f.addProperty("memberId", member);
			f.addProperty("productId", product);
			d.getAsJsonArray("favorites").add(f);
			return Backend.ok();
		});
		b.ws("member.ws", "productFavorites", r -> list("item", products(d, "favorites", r.str("memberId"))));
		b.ws("member.ws", "viewHistory", r -> {
			JsonArray all = products(d, "history", r.str("memberId")), rev = new JsonArray();
			for (int i = all.size() - 1; i >= 0; i--)
				rev.add(all.get(i));
			return list("item", rev);
		});

		// ---- cart, addresses, provinces
		b.ws("business.ws", "addCart", r -> {
			String member = r.str("memberId");
			JsonObject p = find(d, "products", "id", r.str("productId"));
			if (member == null || p == null)
				return Backend.fail("加入购物车失败");
			int count = r.json.has("count") ? r.json.get("count").getAsInt() : 1;
			for (JsonElement e : d.getAsJsonArray("cart"))
				if (eq(e, "memberId", member) && eq(e, "productId", p.get("id").getAsString())) {
					JsonObject c = e.getAsJsonObject();
					c.addProperty("count", c.get("count").getAsInt() + count);
					return Backend.ok();
				}
			JsonObject c = new JsonObject();
			c.addProperty("id", nextId(d, "cart", "id", 1));
			c.addProperty("memberId", member);
			c.addProperty("productId", p.get("id").getAsString());
			c.addProperty("count", count);
			d.getAsJsonArray("cart").add(c);
			return Backend.ok();
		});
		b.ws("business.ws", "cartList", r -> {
			JsonArray all = new JsonArray();
			for (JsonElement e : d.getAsJsonArray("cart"))
				if (eq(e, "memberId", r.str("memberId"))) {
					JsonObject c = e.getAsJsonObject().deepCopy(), p = find(d, "products", "id", str(c, "productId"));
					c.addProperty("productName", str(p, "name"));
					c.addProperty("price", str(p, "price"));
					c.addProperty("shopId", str(p, "shopId"));
					c.addProperty("shopName", str(p, "shopName"));
					all.add(c);
				}
			return list("item", all);
		});
		b.ws("member.ws", "addressList", r -> list("item", mine(d, "addresses", r.str("memberId"))));
		b.ws("member.ws", "addAddress", r -> {
			String member = r.str("memberId");
			if (member == null || empty(r.str("name")) || empty(r.str("phone")) || empty(r.str("address2")))
				return Backend.fail("请填写完整的地址信息");
			JsonObject a = r.json.deepCopy();
			a.remove("appId");
			a.addProperty("id", nextId(d, "addresses", "id", 1));
			a.addProperty("address", str(a, "address1") + str(a, "address2"));
			d.getAsJsonArray("addresses").add(a);
			return Backend.ok(a);
		});
		b.ws("cms.ws", "provinceList", r -> list("item", d.getAsJsonArray("provinces")));

		// ---- temporary orders, commit, order lists
		for (String m : new String[] { "tempOrders_sd_activity", "tempOrders_sd_virtual" })
			b.ws("business.ws", m, r -> tempOrders(d, r));
		for (String m : new String[] { "commitOrder_sd_activity", "commitOrder_sd_activity_single",
				"commitOrder_sd_virtual" })
			b.ws("business.ws", m, r -> commit(d, r, m.endsWith("virtual")));
		for (String m : new String[] { "orderList_sd_activity", "orderList_sd_virtual" })
			b.ws("business.ws", m, r -> {
				String ids = "," + r.str("ids") + ",";
				JsonArray all = new JsonArray();
				for (JsonElement e : mine(d, "orders", r.str("memberId")))
					if (ids.contains("," + str(e.getAsJsonObject(), "id") + ","))
						all.add(e);
				return list("item", all);
			});
		b.ws("business.ws", "myOrderList", r -> {
			JsonArray all = new JsonArray(), orders = mine(d, "orders", r.str("memberId"));
			for (int i = orders.size() - 1; i >= 0; i--)
				all.add(orders.get(i));
			return list("item", all);
		});

		// ---- coupons
		b.ws("member.ws", "couponList", r -> list("couponItem", page(coupons(d, r.str("memberId"), null, -1), r)));
		b.ws("cms.ws", "getUseActiveCoupon", r -> list("couponItem",
				coupons(d, r.str("memberId"), r.str("activeId"), Double.parseDouble(r.str("price")))));

		// ---- reviews
		b.ws("cms.ws", "commentByUser", r -> {
			String user = r.str("userId");
			return list("item", "0".equals(r.str("type")) ? pending(d, user) : mine(d, "comments", user, "userId"));
		});
		b.ws("cms.ws", "commentList", r -> {
			JsonArray all = new JsonArray();
			for (JsonElement e : d.getAsJsonArray("comments"))
				if (eq(e, "productId", r.str("productId")))
					all.add(e);
			return list("item", all);
		});
		b.ws("cms.ws", "commentDetail", r -> {
			JsonObject c = find(d, "comments", "id", r.str("id"));
			return c == null ? Backend.fail("评价不存在") : Backend.ok(c);
		});
		b.ws("cms.ws", "addComment", r -> {
			String user = r.str("userId"), product = r.str("productId");
			boolean can = false;
			for (JsonElement e : pending(d, user))
				can |= eq(e, "productId", product);
			int score = r.json.has("score") ? r.json.get("score").getAsInt() : 0;
			if (!can || score < 1 || score > 3 || empty(r.str("content")))
				return Backend.fail("评价失败");
			JsonObject c = new JsonObject();
			c.addProperty("id", nextId(d, "comments", "id", 1));
			c.addProperty("productId", product);
			c.addProperty("productName", str(find(d, "products", "id", product), "name"));
			c.addProperty("userId", user);
			c.addProperty("userName", r.str("userName"));
			c.addProperty("score", score);
			c.addProperty("content", r.str("content"));
			c.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
			d.getAsJsonArray("comments").add(c);
			return Backend.ok();
		});
		b.ws("member.ws", "commentReplyList", r -> {
			JsonArray all = new JsonArray();
			for (JsonElement e : mine(d, "comments", r.str("memberId"), "userId"))
				if (!empty(str(e.getAsJsonObject(), "reply")))
					all.add(e);
			return list("item", all);
		});
		// member detail: the shopping counts (the person area's detail fields are kept when it answers first)
		Api personDetail = b.wsRoute("member.ws", "detail");
		b.ws("member.ws", "detail", r -> {
			JsonObject o = new JsonObject();
			if (personDetail != null) {
				String s = personDetail.handle(r);
				if (s != null && s.trim().startsWith("{"))
					o = JsonParser.parseString(s).getAsJsonObject();
			}
			String id = r.str("id");
			int replies = 0;
			for (JsonElement e : mine(d, "comments", id, "userId"))
				if (!empty(str(e.getAsJsonObject(), "reply")))
					replies++;
			o.addProperty("notCommentCount", String.valueOf(pending(d, id).size()));
			o.addProperty("replyCount", String.valueOf(replies));
			return Backend.ok(o);
		});

		// ---- news favourites (the news items are the dyn area's)
		b.ws("member.ws", "newsFavorites", r -> {
			JsonArray all = new JsonArray();
			JsonArray favs = mine(d, "newsFavorites", r.str("memberId"));
			JsonObject dyn = b.area("dyn");
			JsonArray news = dyn.has("news") ? dyn.getAsJsonArray("news") : new JsonArray();
			for (JsonElement e : favs) {
				JsonObject f = e.getAsJsonObject(), n = find(news, "id", str(f, "newsId"));
				JsonObject row = n == null ? new JsonObject() : n.deepCopy();
				row.addProperty("id", str(f, "id"));
				row.addProperty("newsId", str(f, "newsId"));
				row.addProperty("count", favs.size());
				all.add(row);
			}
			return list("item", page(all, r));
		});
		b.ws("member.ws", "deleteNewsFavorites", r -> {
			JsonArray favs = d.getAsJsonArray("newsFavorites");
			for (int i = 0; i < favs.size(); i++)
				if (eq(favs.get(i), "id", r.str("id")) && eq(favs.get(i), "memberId", r.str("memberId"))) {
					favs.remove(i);
					return Backend.ok();
				}
			return Backend.fail("收藏不存在");
		});
		// ---- pay signs (JSON body)
		b.post("/apliay_sign.action", r -> {
			JsonObject o = order(d, body(r));
			if (o == null)
				return Backend.fail("订单不存在");
			String signStr = "partner=\"2088000000000000\"&out_trade_no=\"" + str(o, "orderNumber") + "\"&subject=\""
					+ str(o, "shopName") + "订单\"&total_fee=\"" + str(o, "totalPrice")
					+ "\"&notify_url=\"http://cms.platform.example/apliay_notify.action\"";
			JsonObject s = new JsonObject();
			s.addProperty("signStr", signStr);
			s.addProperty("sign", sign(signStr));
			return Backend.ok(s);
		});
		b.post("/weixin_sign.action", r -> {
			JsonObject o = order(d, body(r));
			if (o == null)
				return Backend.fail("订单不存在");
			JsonObject s = new JsonObject();
			s.addProperty("appid", "wx_stand_in_app");
			s.addProperty("partnerid", "1900000000");
			s.addProperty("prepayid", "wx" + str(o, "orderNumber"));
			s.addProperty("noncestr", Long.toHexString(System.nanoTime()));
			s.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			s.addProperty("packageValue", "Sign=WXPay");
			s.addProperty("sign", sign(str(s, "prepayid") + str(s, "noncestr") + str(s, "timestamp")));
			return Backend.ok(s);
		});
	}

	/** Groups the chosen cart rows of each shopItem by activity, with coupons, postage and the member's address. */
	private static String tempOrders(JsonObject d, Req r) {
		String member = r.str("memberId");
		JsonArray items = new JsonArray();
		JsonArray shopItems = r.json.has("shopItem") ? r.json.getAsJsonArray("shopItem") : new JsonArray();
		for (JsonElement si : shopItems) {
			JsonObject order = buildOrder(d, member, si.getAsJsonObject());
			if (order == null)
				return Backend.fail("购物车商品不存在");
			if (order.has("overLimit")) {
				JsonObject o = new JsonObject();
				o.addProperty("retFlag", "-2");
				o.addProperty("retMsg", "超过限购数量");
				return o.toString();
			}
			items.add(order);
		}
		JsonObject reply = new JsonObject();
		reply.add("item", items);
		JsonObject contact = r.str("contactId") != null ? find(d, "addresses", "id", r.str("contactId")) : null;
		JsonArray addresses = mine(d, "addresses", member);
		if (contact == null && addresses.size() > 0)
			contact = addresses.get(0).getAsJsonObject();
		if (contact != null) {
			contact = contact.deepCopy();
			contact.addProperty("address", str(contact, "address1") + str(contact, "address2"));
			reply.add("contact", contact);
		}
		return Backend.ok(reply);
	}

	private static JsonObject buildOrder(JsonObject d, String member, JsonObject shopItem) {
		JsonObject order = new JsonObject();
		order.addProperty("shopId", str(shopItem, "shopId"));
		JsonArray actives = new JsonArray();
		double total = 0;
		for (String carId : str(shopItem, "carIds").split(",")) {
			JsonObject c = find(d, "cart", "id", carId.trim());
			if (c == null || !eq(c, "memberId", member))
				return null;
			JsonObject p = find(d, "products", "id", str(c, "productId"));
			int count = c.get("count").getAsInt();
			if (p.has("limit") && count > p.get("limit").getAsInt())
				order.addProperty("overLimit", true);
			order.addProperty("shopName", str(p, "shopName"));
			JsonObject active = null;
			for (JsonElement a : actives)
				if (eq(a, "activityId", str(p, "activityId")))
					active = a.getAsJsonObject();
			if (active == null) {
				active = new JsonObject();
				active.addProperty("activityId", str(p, "activityId"));
				active.addProperty("activityType", str(p, "activityType"));
				active.addProperty("type", "1");
				active.addProperty("activityTitle", str(p, "activityTitle"));
				active.addProperty("isPlatForm", str(p, "isPlatForm"));
				active.addProperty("price", 0.0);
				active.add("orderItem", new JsonArray());
				actives.add(active);
			}
			JsonObject item = new JsonObject();
			item.addProperty("carId", carId.trim());
			item.addProperty("productId", str(p, "id"));
			item.addProperty("productName", str(p, "name"));
			item.addProperty("price", str(p, "price"));
			item.addProperty("count", String.valueOf(count));
			active.getAsJsonArray("orderItem").add(item);
			active.addProperty("price", active.get("price").getAsDouble() + Double.parseDouble(str(p, "price")) * count);
		}
		JsonArray chosen = shopItem.has("activeItem") && shopItem.get("activeItem").isJsonArray()
				? shopItem.getAsJsonArray("activeItem") : new JsonArray();
		for (JsonElement a : actives) {
			JsonObject active = a.getAsJsonObject();
			double price = active.get("price").getAsDouble();
			for (JsonElement ch : chosen) {
				String couponId = str(ch.getAsJsonObject(), "couponsIssueId");
				if (!eq(ch, "activityId", str(active, "activityId")) || couponId == null || "0".equals(couponId))
					continue;
				for (JsonElement cp : coupons(d, member, str(active, "activityId"), price))
					if (eq(cp, "couponId", couponId)) {
						price -= Double.parseDouble(str(cp.getAsJsonObject(), "couponMoney"));
						active.addProperty("couponsIssueId", couponId);
						active.addProperty("couponTitle", str(cp.getAsJsonObject(), "couponTitle"));
					}
			}
			active.addProperty("price", money(price));
			total += price;
		}
		double postage = total >= 99 ? 0 : 8;
		order.addProperty("postage", money(postage));
		order.addProperty("totalPrice", money(total + postage));
		order.add("activeItem", actives);
		return order;
	}

	/** Checks stock, then turns the carts into orders: the cart rows go, the stock and the coupons are used. */
	private static String commit(JsonObject d, Req r, boolean virtual) {
		String member = r.str("memberId");
		if (member == null)
			return Backend.fail("请先登录");
		if (!virtual && find(mine(d, "addresses", member), "id", r.str("contactId")) == null)
			return Backend.fail("请选择收货地址");
		JsonArray outIds = new JsonArray();
		for (String carId : r.str("ids").split(",")) {
			JsonObject c = find(d, "cart", "id", carId.trim());
			if (c == null || !eq(c, "memberId", member))
				return Backend.fail("购物车商品不存在");
			JsonObject p = find(d, "products", "id", str(c, "productId"));
			if (p.get("stock").getAsInt() < c.get("count").getAsInt()) {
				JsonObject o = new JsonObject();
				o.addProperty("productId", str(p, "id"));
				o.addProperty("standardId", "0");
				o.addProperty("reason", p.get("stock").getAsInt() == 0 ? "已售完" : "库存不足,仅剩" + str(p, "stock") + "件");
				outIds.add(o);
			}
		}
		if (outIds.size() > 0) {
			JsonObject o = new JsonObject();
			o.addProperty("retFlag", "0");
			o.addProperty("retMsg", "部分商品库存不足");
			o.add("outIds", outIds);
			return o.toString();
		}
		StringBuilder ids = new StringBuilder();
		JsonArray carts = JsonParser.parseString(r.str("carts")).getAsJsonArray();
		for (JsonElement ce : carts) {
			JsonObject cart = ce.getAsJsonObject();
			StringBuilder carIds = new StringBuilder();
			for (String carId : r.str("ids").split(","))
				if (eq(find(d, "products", "id", str(find(d, "cart", "id", carId.trim()), "productId")), "shopId",
						str(cart, "shopId")))
					carIds.append(carIds.length() == 0 ? "" : ",").append(carId.trim());
			if (carIds.length() == 0)
				continue;
			JsonObject shopItem = new JsonObject();
			shopItem.addProperty("shopId", str(cart, "shopId"));
			shopItem.addProperty("carIds", carIds.toString());
			shopItem.add("activeItem", cart.get("activeItem"));
			JsonObject built = buildOrder(d, member, shopItem);
			JsonObject order = new JsonObject();
			String id = nextId(d, "orders", "id", 9001);
			order.addProperty("id", id);
			order.addProperty("orderNumber", "BUY" + (100000 + Integer.parseInt(id)));
			order.addProperty("memberId", member);
			order.addProperty("shopId", str(cart, "shopId"));
			order.addProperty("shopName", str(built, "shopName"));
			order.addProperty("totalPrice", str(built, "totalPrice"));
			order.addProperty("payType", 1);
			boolean onDelivery = "0".equals(str(cart, "payType"));
			order.addProperty("status", "0");
			order.addProperty("statusName", onDelivery ? "货到付款" : "待付款");
			order.addProperty("remark", str(cart, "remark"));
			order.addProperty("contactId", r.str("contactId"));
			order.addProperty("isVirtual", virtual ? "1" : "0");
			JsonArray products = new JsonArray();
			for (JsonElement a : built.getAsJsonArray("activeItem")) {
				for (JsonElement it : a.getAsJsonObject().getAsJsonArray("orderItem")) {
					JsonObject item = it.getAsJsonObject();
					JsonObject p = find(d, "products", "id", str(item, "productId"));
					p.addProperty("stock", p.get("stock").getAsInt() - Integer.parseInt(str(item, "count")));
					products.add(str(item, "productId"));
					remove(d, "cart", member, "id", str(item, "carId"));
				}
				String coupon = str(a.getAsJsonObject(), "couponsIssueId");
				if (coupon != null)
					find(d, "coupons", "couponId", coupon).addProperty("used", true);
			}
			order.add("products", products);
			d.getAsJsonArray("orders").add(order);
			ids.append(ids.length() == 0 ? "" : ",").append(id);
		}
		JsonObject o = new JsonObject();
		o.addProperty("ids", ids.toString());
		return Backend.ok(o);
	}

	/** The member's unused coupons; with activeId, those of that activity whose minimum the price reaches. */
	private static JsonArray coupons(JsonObject d, String member, String activeId, double price) {
		JsonArray r = new JsonArray();
		for (JsonElement e : mine(d, "coupons", member)) {
			JsonObject c = e.getAsJsonObject();
			if (c.has("used") && c.get("used").getAsBoolean())
				continue;
			if (activeId == null || (eq(c, "activeId", activeId) && price >= Double.parseDouble(str(c, "minPrice"))))
				r.add(c);
		}
		return r;
	}

	/** Products of the member's orders that the member has not reviewed yet. */
	private static JsonArray pending(JsonObject d, String user) {
		JsonArray r = new JsonArray();
		for (JsonElement o : mine(d, "orders", user))
			for (JsonElement pid : o.getAsJsonObject().getAsJsonArray("products")) {
				String id = pid.getAsString();
				boolean done = find(r, "productId", id) != null;
				for (JsonElement c : mine(d, "comments", user, "userId"))
					done |= eq(c, "productId", id);
				if (!done) {
					JsonObject p = find(d, "products", "id", id), row = new JsonObject();
					row.addProperty("id", id);
					row.addProperty("productId", id);
					row.addProperty("productName", str(p, "name"));
					r.add(row);
				}
			}
		return r;
	}

	private static JsonObject order(JsonObject d, JsonObject body) {
		JsonObject o = find(d, "orders", "id", str(body, "orderId"));
		return o != null && eq(o, "memberId", str(body, "memberId")) ? o : null;
	}

	/** The JSON of a plain post: its "json" field, else the body itself. */
	private static JsonObject body(Req r) {
		if (r.json.size() > 0)
			return r.json;
		for (String k : r.form.keySet())
			if (k.trim().startsWith("{"))
				return JsonParser.parseString(k + (r.form.get(k).isEmpty() ? "" : "=" + r.form.get(k))).getAsJsonObject();
		return new JsonObject();
	}

	private static JsonArray products(JsonObject d, String key, String member) {
		JsonArray r = new JsonArray();
		for (JsonElement e : mine(d, key, member)) {
			JsonObject p = find(d, "products", "id", str(e.getAsJsonObject(), "productId"));
			if (p != null)
				r.add(p);
		}
		return r;
	}

	private static JsonArray page(JsonArray all, Req r) {
		JsonObject q = new JsonObject();
		q.add("pageNo", r.json.get("currPage"));
		q.add("pageSize", r.json.get("pageSize"));
		return Backend.page(all, q);
	}

	private static JsonArray activeProducts(JsonObject d, String activeId) {
		JsonArray all = new JsonArray();
		for (JsonElement e : d.getAsJsonArray("products"))
			if (eq(e, "activityId", activeId))
				all.add(e);
		return all;
	}

	private static String list(String node, JsonArray rows) {
		JsonObject o = new JsonObject();
		o.add(node, rows);
		return Backend.ok(o);
	}

	private static JsonArray mine(JsonObject d, String key, String member) {
		return mine(d, key, member, "memberId");
	}

	private static JsonArray mine(JsonObject d, String key, String member, String field) {
		JsonArray r = new JsonArray();
		if (member != null)
			for (JsonElement e : d.getAsJsonArray(key))
				if (eq(e, field, member))
					r.add(e);
		return r;
	}

	private static void remove(JsonObject d, String key, String member, String field, String value) {
		JsonArray a = d.getAsJsonArray(key);
		for (int i = a.size() - 1; i >= 0; i--)
			if (eq(a.get(i), "memberId", member) && eq(a.get(i), field, value))
				a.remove(i);
	}

	private static JsonObject find(JsonObject d, String key, String field, String value) {
		return find(d.getAsJsonArray(key), field, value);
	}

	private static JsonObject find(JsonArray a, String field, String value) {
		for (JsonElement e : a)
			if (eq(e, field, value))
				return e.getAsJsonObject();
		return null;
	}

	private static String nextId(JsonObject d, String key, String field, int first) {
		int max = first - 1;
		for (JsonElement e : d.getAsJsonArray(key))
			max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), field)));
		return String.valueOf(max + 1);
	}

	private static boolean eq(JsonElement e, String field, String value) {
		return e != null && value != null && value.equals(str(e.getAsJsonObject(), field));
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String money(double v) {
		return String.format(java.util.Locale.ROOT, "%.2f", v);
	}

	private static String sign(String text) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}
}
