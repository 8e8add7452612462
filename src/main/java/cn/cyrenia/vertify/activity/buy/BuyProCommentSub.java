/*
 * Form for rating and commenting on the product given by the "id" and "name" extras. Submit checks
 * that the trimmed text is not empty. It maps the checked radio button to a score and sends it,
 * with the member's id and nickname, to addComment. SubmitHandler closes the screen with
 * resultCode 1 once checkResult reports success.
 */
package cn.cyrenia.vertify.activity.buy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;
import java.util.Map;

/**
 * 发表商品评价("id"为待评价商品，"name"为其名称)，成功后resultCode 1返回
 */
public class BuyProCommentSub extends BuyBaseAct implements View.OnClickListener {
	private String productId;
	private RadioGroup scoreGroup;
	private EditText contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_procommentsub);
		productId = getIntent().getStringExtra("id");
		((TextView) findViewById(R.id.buy_procommentsub_tv_product)).setText("评价商品: " + getIntent().getStringExtra("name"));
		scoreGroup = (RadioGroup) findViewById(R.id.buy_procommentsub_rg_score);
		contentView = (EditText) findViewById(R.id.buy_procommentsub_et_content);
		findViewById(R.id.buy_procommentsub_btn_back).setOnClickListener(this);
		findViewById(R.id.buy_procommentsub_btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.buy_procommentsub_btn_back) {
			finish();
			return;
		}
		String content = contentView.getText().toString().trim();
		// Blank or whitespace-only text is refused here, before any request is sent.
		if (content.length() == 0) {
			initToast("请填写评价内容", 0);
			return;
		}
		int checked = scoreGroup.getCheckedRadioButtonId();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("userId", getInfo().getUserId());
		map.put("userName", getInfo().getUserNikeName());
		map.put("productId", productId);
		// The bad button gives 3 and the center one 2. Any other choice, including none checked
		// (id -1), gives 1.
		map.put("score", checked == R.id.buy_procommentsub_rb_bad ? 3 : checked == R.id.buy_procommentsub_rb_center ? 2 : 1);
		map.put("content", content);
		WebServicePool pool = new WebServicePool(1, new SubmitHandler(), "json", map2Json(map), "http://ws.shop.example",
				YYGYContants.BUY_SUBURL_PRODUCT, "addComment");
		pool.doRequest(pool);
	}

	@SuppressLint("HandlerLeak")
	class SubmitHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (checkResult(msg.getData().getString("soresult"), "评价失败,请重试", "评价成功")) {
				// resultCode 1 tells the caller the comment was saved. On failure the screen stays
				// open with its text.
				setResult(1);
				finish();
			}
		}
	}
}
