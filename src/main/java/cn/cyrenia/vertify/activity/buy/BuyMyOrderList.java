/*
 * The member's order list from myOrderList, filtered by the isVirtual and status extras. Rows show
 * order number, shop, total price and status name. This class defines no row-click action.
 */
package cn.cyrenia.vertify.activity.buy;

import cn.cyrenia.ckj10893181.YYGYContants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的订单(isVirtual为1时为虚拟商品订单)
 */
public class BuyMyOrderList extends BuySimpleListAct {

	@Override
	protected String title() {
		return "我的订单";
	}

	@Override
	protected String url() {
		return YYGYContants.BUY_SUBURL_BUSINESS;
	}

	@Override
	protected String method() {
		return "myOrderList";
	}

	@Override
	protected Map<String, Object> params() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		// Both filters are passed through as given, and an absent extra is sent as null.
		map.put("isVirtual", getIntent().getStringExtra("isVirtual"));
		map.put("status", getIntent().getStringExtra("status"));
		return map;
	}

	@Override
	protected String[] texts(JSONObject row) {
		return new String[] { "订单号: " + row.optString("orderNumber") + "  " + row.optString("shopName"),
				"金额: " + row.optString("totalPrice") + " 元  " + row.optString("statusName") };
	}
}
