/*
 * Shopping cart list loaded from cartList. A tap toggles the row's "checked" flag in its JSON
 * object and recomputes the total. The settle button groups checked rows by shop and opens
 * BuyOrderTempNew with one request per shop. onRestart reloads the cart whenever the user comes
 * back to this screen.
 */
package cn.cyrenia.vertify.activity.buy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.vo.buy.ShopCarRequestVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 购物车：勾选商品后按店铺分组去结算(确认订单)
 */
public class BuyBuyCar extends BuySimpleListAct implements View.OnClickListener {
	private TextView totalView;

	@Override
	protected int layout() {
		return R.layout.buy_buycar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		totalView = (TextView) findViewById(R.id.buy_buycar_tv_total);
		findViewById(R.id.buy_buycar_btn_settle).setOnClickListener(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		load();
	}

	@Override
	protected String title() {
		return "购物车";
	}

	@Override
	protected String url() {
		return YYGYContants.BUY_SUBURL_BUSINESS;
	}

	@Override
	protected String method() {
		return "cartList";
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
		return new String[] { (row.optBoolean("checked") ? "[✓] " : "[  ] ") + row.optString("productName"),
				"￥" + row.optString("price") + " x" + row.optString("count") + "  " + row.optString("shopName") };
	}

	@Override
	protected void onRowClick(JSONObject row) {
		try {
			// The flag is stored in the row object itself, so texts shows the mark on the redraw
			// triggered below.
			row.put("checked", !row.optBoolean("checked"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
		float total = 0;
		for (JSONObject r : rows) {
			if (r.optBoolean("checked")) {
				// Sums price times count over checked rows. For example, price "12.5" with count 2
				// plus price "3" with count 1 gives 28.00.
				total += Float.parseFloat(r.optString("price")) * r.optInt("count");
			}
		}
		totalView.setText("合计: " + String.format("%.2f", total) + " 元");
	}

	@Override
	public void onClick(View v) {
		// 按店铺分组，每个店铺一个结算请求
		Map<String, ShopCarRequestVo> shops = new LinkedHashMap<String, ShopCarRequestVo>();
		// The LinkedHashMap keeps shops in the order their first checked row appears.
		for (JSONObject r : rows) {
			if (!r.optBoolean("checked")) {
				continue;
			}
			// Looks the shop up by shopId. The first checked row of a shop creates its request.
			ShopCarRequestVo vo = shops.get(r.optString("shopId"));
			if (vo == null) {
				vo = new ShopCarRequestVo();
				vo.setShopId(r.optString("shopId"));
				vo.setCarIds(r.optString("id"));
				shops.put(r.optString("shopId"), vo);
			} else {
				// Cart ids for one shop are joined with commas. Rows 7 and 9 of the same shop give
				// carIds "7,9".
				vo.setCarIds(vo.getCarIds() + "," + r.optString("id"));
			}
		}
		// With nothing checked, the user is asked to choose goods and no screen opens.
		if (shops.isEmpty()) {
			initToast("请选择要结算的商品", 0);
			return;
		}
		Intent intent = new Intent(this, BuyOrderTempNew.class);
		// The map values are copied into an ArrayList, which putExtra accepts as a Serializable.
		intent.putExtra("vos", new ArrayList<ShopCarRequestVo>(shops.values()));
		startActivity(intent);
	}
}
