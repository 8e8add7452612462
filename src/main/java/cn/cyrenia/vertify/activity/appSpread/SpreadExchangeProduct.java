/*
 * Screen that loads one promotion product and lets the member exchange commission points for it.
 * Both network calls go through request, which sends appId, memberId and the productId from the
 * starting intent. ExchangeHandler tells the replies apart by the message's what: 1 for the
 * product load and 2 for the exchange. A failed load shows a reload prompt that repeats request 1.
 * A successful exchange opens the withdraw history and closes this screen.
 */
package cn.cyrenia.vertify.activity.appSpread;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用佣金点兑换推广商品
 */
public class SpreadExchangeProduct extends BaseAct implements View.OnClickListener {

	private TextView nameText;
	private TextView pointsText;
	private LoadDataProgress loadProgress;
	private ExchangeHandler handler;
	private String productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spread_exchange_product_layout);
		productId = getIntent().getStringExtra("productId");

		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, (RelativeLayout) findViewById(R.id.spread_exchange_topmenubg));
		nameText = (TextView) findViewById(R.id.spread_exchange_tv_name);
		pointsText = (TextView) findViewById(R.id.spread_exchange_tv_points);
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		findViewById(R.id.spread_exchange_btn_back).setOnClickListener(this);
		((Button) findViewById(R.id.spread_exchange_btn_sure)).setOnClickListener(this);
		// The handler must exist before request runs, because request passes it to the
		// WebServicePool that delivers the result.
		handler = new ExchangeHandler();
		request(1, "getSpreadProduct");
	}

	private void request(int what, String method) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("appId", "YOUR_APP_ID");
		parameters.put("memberId", getInfo().getUserId());
		parameters.put("productId", productId);
		// Parameters travel as a JSON string built by map2Json. The reply comes back to handler
		// under the given what value.
		WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(parameters),
				"http://ws.service.example", YYGYContants.APP_SPREAD_BASE, method);
		pool.doRequest(pool);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.spread_exchange_btn_back) {
			finish();
		} else {
			// Any click other than back is taken as the confirm button, since only these two views
			// have this listener.
			request(2, "exchangeProduct");
		}
	}

	class ExchangeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The response text is read from the "soresult" bundle key.
			String result = msg.getData().getString("soresult");
			if (msg.what == 1) {
				// No data, a web error, or a failed retFlag check all lead to the same error
				// state.
				if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
					loadProgress.showError(R.string.loadfail, true, false, "255");
					// Retry shows the loading state again and resends request 1. Its reply comes
					// back through this same branch.
					loadProgress.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							loadProgress.show(R.string.loaddata, true, true, "255");
							request(1, "getSpreadProduct");
						}
					});
					return;
				}
				loadProgress.hidden();
				// Starts as an empty object, so if parsing fails optString yields empty strings
				// and the texts show no values.
				JSONObject vo = new JSONObject();
				try {
					vo = new JSONObject(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				nameText.setText(vo.optString("productName") + "  ¥" + vo.optString("price"));
				pointsText.setText("所需佣金点：" + vo.optString("points") + "  可用：" + vo.optString("canWithdrawPoints"));
			} else if (checkResult(result, "兑换失败", "兑换成功")) {
				startActivity(new Intent(SpreadExchangeProduct.this, SpreadWithdrawHistory.class));
				finish();
			}
		}
	}
}
