/*
 * List of goods covered by one activity or coupon. The activeId, activeType and isPlantActive
 * extras are sent with appId to activeProductList. Each row shows name, price and shop, and a tap
 * opens BuyProductDetail with the row's id.
 */
package cn.cyrenia.vertify.activity.buy;

import android.content.Intent;

import cn.cyrenia.ckj10893181.YYGYContants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 优惠券(活动)适用的商品
 */
public class BuyDisCountProductList extends BuySimpleListAct {

	@Override
	protected String title() {
		return "优惠商品";
	}

	@Override
	protected String url() {
		return YYGYContants.BUY_SUBURL_PRODUCT;
	}

	@Override
	protected String method() {
		return "activeProductList";
	}

	@Override
	protected Map<String, Object> params() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		// An extra that is absent is sent as a null value, since getStringExtra returns null for a
		// missing key.
		map.put("activeId", getIntent().getStringExtra("activeId"));
		map.put("activeType", getIntent().getStringExtra("activeType"));
		map.put("isPlantActive", getIntent().getStringExtra("isPlantActive"));
		return map;
	}

	@Override
	protected String[] texts(JSONObject row) {
		return new String[] { row.optString("name"), "￥" + row.optString("price") + "  " + row.optString("shopName") };
	}

	@Override
	protected void onRowClick(JSONObject row) {
		Intent intent = new Intent(this, BuyProductDetail.class);
		intent.putExtra("id", row.optString("id"));
		startActivity(intent);
	}
}
