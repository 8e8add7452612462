/*
 * Shows one comment, fetched from commentDetail using the "id" extra. It displays the product,
 * score label, text, optional seller reply and time. The request starts in onCreate while the
 * loading view shows. DetailHandler then fills the text views when the response arrives, or shows
 * the load-failed state.
 */
package cn.cyrenia.vertify.activity.buy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.buy.adapter.BuyProComment2Adapter;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价详情("id"为评价id)
 */
public class BuyProCommentDetail extends BuyBaseAct {
	private LoadDataProgress loadProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_procommentdetail);
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		findViewById(R.id.buy_procommentdetail_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadProgress.show(R.string.loaddata);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("id", getIntent().getStringExtra("id"));
		WebServicePool pool = new WebServicePool(1, new DetailHandler(), "json", map2Json(map), "http://ws.shop.example",
				YYGYContants.BUY_SUBURL_PRODUCT, "commentDetail");
		pool.doRequest(pool);
	}

	@SuppressLint("HandlerLeak")
	class DetailHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The loader is hidden first so it goes away whatever the outcome. Failures then show
			// it again as an error.
			loadProgress.hidden();
			try {
				JSONObject c = new JSONObject(msg.getData().getString("soresult"));
				// optString reads a missing retFlag as empty, so a missing flag counts as failure
				// instead of throwing. A missing reply leaves the reply line blank.
				if (!"1".equals(c.optString("retFlag"))) {
					loadProgress.showError(R.string.loadfail, true, false, "255");
					return;
				}
				((TextView) findViewById(R.id.buy_procommentdetail_tv_product))
						.setText(c.optString("productName") + "  " + BuyProComment2Adapter.scoreName(c.optInt("score")));
				((TextView) findViewById(R.id.buy_procommentdetail_tv_content)).setText(c.optString("content"));
				((TextView) findViewById(R.id.buy_procommentdetail_tv_reply))
						.setText(c.has("reply") ? "商家回复: " + c.optString("reply") : "");
				((TextView) findViewById(R.id.buy_procommentdetail_tv_time)).setText(c.optString("createTime"));
			} catch (JSONException e) {
				// Reached when the response text is not valid JSON.
				loadProgress.showError(R.string.loadfail, true, false, "255");
			}
		}
	}
}
