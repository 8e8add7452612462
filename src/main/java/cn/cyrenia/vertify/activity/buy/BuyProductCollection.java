/*
 * The member's favourite products from productFavorites. Rows show name, price and shop, and a tap
 * opens BuyProductDetail for the row's id.
 */
package cn.cyrenia.vertify.activity.buy;

import android.content.Intent;

import cn.cyrenia.ckj10893181.YYGYContants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我收藏的商品
 */
public class BuyProductCollection extends BuySimpleListAct {

	@Override
	protected String title() {
		return "我的收藏";
	}

	@Override
	protected String url() {
		return YYGYContants.BUY_SUBURL_MEMBER;
	}

	@Override
	protected String method() {
		return "productFavorites";
	}

	@Override
	protected Map<String, Object> params() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		return map;
	}

	@Override
	protected String[] texts(JSONObject row) {
		// For example, name "Cup", price "9.9" and shop "S" give "Cup" over "￥9.9  S".
		return new String[] { row.optString("name"), "￥" + row.optString("price") + "  " + row.optString("shopName") };
	}

	@Override
	protected void onRowClick(JSONObject row) {
		Intent intent = new Intent(this, BuyProductDetail.class);
		intent.putExtra("id", row.optString("id"));
		startActivity(intent);
	}
}
