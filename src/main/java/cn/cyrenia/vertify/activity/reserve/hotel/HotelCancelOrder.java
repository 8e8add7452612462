/*
 * Shows a hotel order's summary from intent extras and submits a cancellation with the chosen
 * reason. RESULT_OK is returned only when checkResult accepts the reply; otherwise the screen
 * stays open to retry.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;
import java.util.Map;

/**
 * 取消酒店订单：选择原因后提交
 */
public class HotelCancelOrder extends BaseAct implements View.OnClickListener {
	/**
	 * The only extra the request needs; the other extras are for display only.
	 */
	private String orderId;
	private RadioGroup reasonGroup;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply, whether success or failure, goes through checkResult with these two
			// messages.
			if (checkResult(msg.getData().getString("soresult"), "取消订单失败", "取消订单成功")) {
				// RESULT_OK tells the opener the order was cancelled. Nothing is stored locally.
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_cancel_order);
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, (RelativeLayout) findViewById(R.id.hotel_cancel_topmenu));
		((TextView) findViewById(R.id.hotel_cancel_hotelname)).setText(intent.getStringExtra("hotelName"));
		((TextView) findViewById(R.id.hotel_cancel_roomtype)).setText(intent.getCharSequenceExtra("roomType") + " " + intent.getCharSequenceExtra("breakfasttype") + " " + intent.getCharSequenceExtra("cancelTypeString"));
		((TextView) findViewById(R.id.hotel_cancel_time)).setText(intent.getStringExtra("time"));
		((TextView) findViewById(R.id.hotel_cancel_ordernum)).setText("订单号：" + intent.getStringExtra("orderNum") + "  " + intent.getStringExtra("bookTime"));
		((TextView) findViewById(R.id.hotel_cancel_refund)).setText("退款金额：" + YYGYContants.moneyFlag + intent.getStringExtra("refundPrice"));
		reasonGroup = (RadioGroup) findViewById(R.id.hotel_cancel_reasons);
		findViewById(R.id.hotel_cancel_back).setOnClickListener(this);
		findViewById(R.id.hotel_cancel_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hotel_cancel_back:
			finish();
			break;
		case R.id.hotel_cancel_submit:
			// With nothing checked, getCheckedRadioButtonId returns -1 and findViewById returns
			// null, which leads to the toast asking for a reason.
			RadioButton reason = (RadioButton) findViewById(reasonGroup.getCheckedRadioButtonId());
			if (reason == null) {
				initToast("请选择取消原因");
				break;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("appId", "YOUR_APP_ID");
			params.put("memberId", getInfo().getUserId());
			params.put("orderId", orderId);
			// The reason is sent as its visible label text, so changing the layout wording changes
			// what the server receives.
			params.put("cancelReason", reason.getText().toString());
			WebServicePool pool = new WebServicePool(1, handler, "json", map2Json(params), "http://ws.example", YYGYContants.RESERVE_HOTEL_BASE, "cancelHotelOrder");
			pool.doRequest(pool);
			break;
		}
	}
}
