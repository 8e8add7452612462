/*
 * Submits a rating and review text for one order. Once the server accepts it, the screen finishes
 * with RESULT_OK so the caller knows to refresh. The submit click checks the text, then the
 * rating, and posts the JSON body; the handler checks the reply.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.HttpPostRequestPool;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务订单点评：评分和内容，成功后返回 RESULT_OK
 */
public class LiveserviceCommDetail extends BaseAct implements View.OnClickListener {
	/**
	 * Protected, so a subclass can post reviews to another address.
	 */
	protected String commitUrl = YYGYContants.LIVESERVICE_COMM_SUBMIT;
	private String orderId;
	private RatingBar scoreBar;
	private EditText contentEdit;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On rejection the screen stays open with the entered text, so the user can submit
			// again.
			if (checkResult(msg.getData().getString("soresult"), "评价失败", "评价成功")) {
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reserve_comm_submit);
		orderId = getIntent().getStringExtra("orderId");
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, (RelativeLayout) findViewById(R.id.reserve_comm_topmenu));
		scoreBar = (RatingBar) findViewById(R.id.reserve_comm_score);
		contentEdit = (EditText) findViewById(R.id.reserve_comm_content);
		findViewById(R.id.reserve_comm_back).setOnClickListener(this);
		findViewById(R.id.reserve_comm_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reserve_comm_back:
			finish();
			break;
		case R.id.reserve_comm_submit:
			String content = contentEdit.getText().toString().trim();
			// The text is trimmed first, so whitespace alone counts as empty; it is checked before
			// the rating.
			if (StringUtil.isNull(content)) {
				initToast("请填写评价内容");
			} else if (scoreBar.getRating() == 0) {
				initToast("请评分");
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("appId", "YOUR_APP_ID");
				params.put("memberId", getInfo().getUserId());
				params.put("nickName", getInfo().getUserNikeName());
				params.put("orderId", orderId);
				// The float rating is sent as text; for example, 4 stars become "4.0".
				params.put("commScore", String.valueOf(scoreBar.getRating()));
				params.put("content", content);
				// Request id 1; the reply reaches the handler above.
				HttpPostRequestPool pool = new HttpPostRequestPool(1, commitUrl, handler, map2Json(params));
				pool.doRequest(pool);
			}
			break;
		}
	}
}
