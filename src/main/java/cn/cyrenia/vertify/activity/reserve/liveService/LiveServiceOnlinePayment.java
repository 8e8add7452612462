/*
 * Loads one order and shows its name, price and state, then either pays it through PayTask or
 * moves on to the order detail. One handler serves three kinds of message, told apart by what.
 * DETAIL replies fill the views and store the order fields. A PAY message carries the SDK result
 * from a worker thread. On status 9000 a PAID request reports the payment, and if the server
 * accepts it the detail is fetched again. Subclasses set the protected endpoint, method and key
 * fields before super.onCreate, and may override orderDetailIntent.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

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

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 服务订单支付：免费订单直接显示预约成功，其余用支付宝支付
 */
public class LiveServiceOnlinePayment extends BaseAct implements View.OnClickListener {
	/**
	 * Message codes, passed as the request id so the handler can tell the replies apart.
	 */
	protected static final int DETAIL = 1, PAY = 2, PAID = 3;
	protected String url = YYGYContants.LIVESERVICE_BASE;
	protected String detailMethod = "getServiceOrderDetail", paidMethod = "payLiveServiceOrder";
	/**
	 * JSON keys read from the detail reply; subclasses change them for other kinds of order.
	 */
	protected String nameKey = "serveName", priceKey = "totalPrice", stateKey = "status";

	protected String orderId;
	private String isFree;
	private String orderNum, orderName, orderPrice, serviceId;
	private LoadDataProgress loadProgress;
	private TextView nameText, priceText, stateText;
	private Button payButton;
	private Handler handler = new ResultHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reserve_order_pay);
		orderId = getIntent().getStringExtra("orderId");
		isFree = getIntent().getStringExtra("isFree");
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, (RelativeLayout) findViewById(R.id.reserve_pay_topmenu));
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		nameText = (TextView) findViewById(R.id.reserve_pay_name);
		priceText = (TextView) findViewById(R.id.reserve_pay_price);
		stateText = (TextView) findViewById(R.id.reserve_pay_state);
		payButton = (Button) findViewById(R.id.reserve_pay_btn);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, payButton);
		findViewById(R.id.reserve_pay_back).setOnClickListener(this);
		payButton.setOnClickListener(this);
		requestDetail();
	}

	private void request(int what, String method) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "YOUR_APP_ID");
		params.put("memberId", getInfo().getUserId());
		params.put("orderId", orderId);
		params.put("isRefundOrder", "1");
		WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(params), "http://ws.service.example", url, method);
		pool.doRequest(pool);
	}

	private void requestDetail() {
		request(DETAIL, detailMethod);
	}

	/** 打开订单详情 */
	protected Intent orderDetailIntent() {
		Intent intent = new Intent(this, LivaeServiceOrderDetail.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("serviceId", serviceId);	// 再次预约
		return intent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reserve_pay_back:
			finish();
			break;
		case R.id.reserve_pay_btn:
			// Free orders, and any state other than "-1", go to the order detail. Before the
			// detail has loaded the tag is null, which also takes this branch.
			if ("1".equals(isFree) || !"-1".equals(stateText.getTag())) {
				startActivity(orderDetailIntent());
				finish();
			} else {
				// Example: order number 123, name "Clean" and price 50 give
				// out_trade_no="123"&subject="Clean"&total_fee="50"; the values come from the last
				// detail reply.
				final String orderInfo = "out_trade_no=\"" + orderNum + "\"&subject=\"" + orderName + "\"&total_fee=\"" + orderPrice + "\"";
				// PayTask.pay blocks, so it runs off the main thread and hands its result back
				// through the handler.
				new Thread() {
					@Override
					public void run() {
						String result = new PayTask(LiveServiceOnlinePayment.this).pay(orderInfo, true);
						Message msg = handler.obtainMessage(PAY);
						msg.obj = result;
						handler.sendMessage(msg);
					}
				}.start();
			}
			break;
		}
	}

	class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PAY) {
				// Example: "resultStatus={9000};memo={}" yields 9000 and reports the payment;
				// "resultStatus={6001}", or a null result read as "null", shows the toast instead.
				Matcher m = Pattern.compile("resultStatus=\\{(\\d+)\\}").matcher(String.valueOf(msg.obj));
				if (m.find() && "9000".equals(m.group(1))) {
					request(PAID, paidMethod);
				} else {
					initToast("支付未完成");
				}
				return;
			}
			String result = msg.getData().getString("soresult");
			if (msg.what == PAID) {
				// Only a reply that checkResult accepts reloads the detail, which then shows the
				// new state.
				if (checkResult(result, "支付失败", "支付成功")) {
					requestDetail();
				}
				return;
			}
			if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
				loadProgress.showError(R.string.loadfail, true, false, "255");
				loadProgress.setInterfaceRef(new IReloadDataProgress() {
					@Override
					public void reloadData() {
						loadProgress.show(R.string.loaddata, true, true, "255");
						requestDetail();
					}
				});
				return;
			}
			loadProgress.hidden();
			JSONObject order;
			try {
				order = new JSONObject(result);
			} catch (Exception e) {
				// An unparsable reply leaves the views as they were, with the loading view already
				// hidden.
				return;
			}
			orderNum = order.optString("orderNum");
			orderName = order.optString(nameKey);
			orderPrice = order.optString(priceKey);
			serviceId = order.optString("serviceId");
			String state = order.optString(stateKey);
			nameText.setText(orderName);
			priceText.setText(YYGYContants.moneyFlag + orderPrice);
			// The tag keeps the raw state for the pay button's click test.
			stateText.setTag(state);
			// isFree from the intent takes precedence over the state; otherwise "-1" means unpaid,
			// and any other state is shown as paid.
			if ("1".equals(isFree)) {
				stateText.setText("预约成功");
				payButton.setText("查看订单");
			} else if ("-1".equals(state)) {
				stateText.setText("待付款");
				payButton.setText("支付宝支付");
			} else {
				stateText.setText("支付成功");
				payButton.setText("查看订单");
			}
		}
	}
}
