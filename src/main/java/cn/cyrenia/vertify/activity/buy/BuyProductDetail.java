/*
 * Shows one product's name, price, shop, stock and description, fetched with the "id" extra, and
 * lets the user open its reviews or the cart, add it to the cart or favourite it. Every request
 * goes through request(), which tags it with a what code: 1 for the detail, 2 for add to cart and
 * 3 for favourite. The one DetailHandler switches on those same codes, so they must stay in step.
 * Cart, add and favourite need a logged-in member; without a user id the login screen opens
 * instead.
 */
package cn.cyrenia.vertify.activity.buy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情：加入购物车、收藏、查看评价
 */
public class BuyProductDetail extends BuyBaseAct implements View.OnClickListener {
	/**
	 * Product id from the launching intent; sent as "id" in the detail request and as "productId"
	 * in cart and favourite requests.
	 */
	private String productId;
	private TextView nameView, priceView, shopView, descView;
	private LoadDataProgress loadProgress;
	/**
	 * Receives every reply sent through request(); it is created with the activity, so it exists
	 * before onCreate calls loadDetail().
	 */
	private DetailHandler handler = new DetailHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_productdetail);
		productId = getIntent().getStringExtra("id");
		RelativeLayout top = (RelativeLayout) findViewById(R.id.buy_rel_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, top);
		nameView = (TextView) findViewById(R.id.buy_productdetail_tv_name);
		priceView = (TextView) findViewById(R.id.buy_productdetail_tv_price);
		shopView = (TextView) findViewById(R.id.buy_productdetail_tv_shop);
		descView = (TextView) findViewById(R.id.buy_productdetail_tv_desc);
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		// All five buttons share this activity as listener, and onClick tells them apart by view
		// id.
		int[] buttons = { R.id.buy_productdetail_btn_back, R.id.buy_productdetail_btn_favorite, R.id.buy_productdetail_btn_comment,
				R.id.buy_productdetail_btn_car, R.id.buy_productdetail_btn_add };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
		// Runs only after loadProgress and the text views are found, since loading shows the
		// progress widget at once and the reply fills those views.
		loadDetail();
	}

	private void loadDetail() {
		loadProgress.show(R.string.loaddata);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("id", productId);
		// Sent even when no one is logged in, so a guest can still view the detail.
		map.put("memberId", getInfo().getUserId());
		request(1, YYGYContants.BUY_SUBURL_PRODUCT, "productDetail", map);
	}

	/**
	 * what comes back as Message.what, which is how DetailHandler knows which of the three calls
	 * replied.
	 */
	private void request(int what, String url, String method, Map<String, Object> map) {
		WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.shop.example", url, method);
		pool.doRequest(pool);
	}

	@Override
	public void onClick(View v) {
		// Back and review list are handled before the login check because they work for guests.
		if (v.getId() == R.id.buy_productdetail_btn_back) {
			finish();
			return;
		}
		if (v.getId() == R.id.buy_productdetail_btn_comment) {
			Intent intent = new Intent(this, BuyProCommentList2.class);
			intent.putExtra("id", productId);
			startActivity(intent);
			return;
		}
		// 以下操作需要登录
		if (getInfo().getUserId() == null) {
			startActivity(new Intent(this, YYGYContants.getLoginClass()));
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("productId", productId);
		// The cart button only opens the cart screen and sends no request, even though the map is
		// built for it.
		switch (v.getId()) {
		case R.id.buy_productdetail_btn_car:
			startActivity(new Intent(this, BuyBuyCar.class));
			break;
		case R.id.buy_productdetail_btn_add:
			// Each tap adds one unit.
			map.put("count", 1);
			request(2, YYGYContants.BUY_SUBURL_BUSINESS, "addCart", map);
			break;
		case R.id.buy_productdetail_btn_favorite:
			request(3, YYGYContants.BUY_SUBURL_MEMBER, "addProductFavorite", map);
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	class DetailHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The reply is read from the "soresult" key; it is either a JSON string or one of the
			// WebServiceRequest sentinel values checked below.
			String result = msg.getData().getString("soresult");
			switch (msg.what) {
			case 1:
				// Only the detail load offers a retry: reloadData runs loadDetail() again with the
				// same product id.
				if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)) {
					loadProgress.showError(R.string.loadfail, true, false, "255");
					loadProgress.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							loadDetail();
						}
					});
					return;
				}
				loadProgress.hidden();
				try {
					JSONObject product = new JSONObject(result);
					// retFlag "1" means success; any other value shows retMsg as a toast and
					// leaves the fields empty.
					if (!"1".equals(product.optString("retFlag"))) {
						initToast(product.getString("retMsg"), 0);
						return;
					}
					// name and price use getString, so a missing key throws and is only logged;
					// shop, stock and description use optString, so a missing stock shows as "Shop
					// 库存: " with nothing after it.
					nameView.setText(product.getString("name"));
					priceView.setText("￥" + product.getString("price"));
					shopView.setText(product.optString("shopName") + "  库存: " + product.optString("stock"));
					descView.setText(product.optString("description"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// The failure and success texts are handed to the shared base-class checker, which
				// decides which one to show.
				checkResult(result, "加入购物车失败,请重试", "已加入购物车");
				break;
			case 3:
				checkResult(result, "收藏失败,请重试", "收藏成功");
				break;
			}
		}
	}
}
