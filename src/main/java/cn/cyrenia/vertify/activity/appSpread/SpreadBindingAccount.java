/*
 * Binds a withdrawal account by submitting an account, a real name and an SMS code. The phone and
 * any existing account id come from the launching Intent. Requesting a code hashes the zero-padded
 * phone with the app id. A successful send records the send time and wait in static YYGYContants
 * fields and starts a countdown. A background thread posts the countdown ticks to
 * BindingResultHandler, which also handles the binding and SMS replies. A successful binding
 * returns result code 1 and finishes.
 */
package cn.cyrenia.vertify.activity.appSpread;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.RetVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;
import java.util.Map;

public class SpreadBindingAccount extends BaseAct implements View.OnClickListener {

	private RelativeLayout topMenuBg;
	private Button backButton;
	private Button sureButton;
	private Button validateButton;
	private TextView titleText;
	private EditText accountEdit;
	private EditText nameEdit;
	private EditText smsCodeEdit;

	private LoadDataProgress loadProgress;
	private BindingResultHandler handler;

	/**
	 * Handler ids: 1 is the binding reply, 2 is the SMS reply, and 3 is used for countdown ticks,
	 * so these values must not overlap.
	 */
	private final int bindingRequestId = 1;
	private final String bindingMethod = "bindingAccount";

	private String phone;
	private String withdrawAccountId;

	private String smsMethod = "sendSMS";
	private final int smsRequestId = 2;

	/**
	 * Marked volatile because the countdown thread decrements it while the main thread sets and
	 * displays it.
	 */
	private volatile int countdownSeconds;
	private Thread countdownThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spread_bingding_account_layout);
		phone = getIntent().getStringExtra("phone");
		withdrawAccountId = getIntent().getStringExtra("withdrawAccountId");

		initViews();
	}

	private void initViews() {

		topMenuBg = (RelativeLayout) findViewById(R.id.spread_binding_topmenubg);

		backButton = (Button) findViewById(R.id.spread_binding_btn_back);
		titleText = (TextView) findViewById(R.id.spread_binding_tv_title);
		nameEdit = (EditText) findViewById(R.id.spread_binding_et_name);
		accountEdit = (EditText) findViewById(R.id.spread_binding_et_account);
		smsCodeEdit = (EditText) findViewById(R.id.spread_binding_et_validate);
		validateButton = (Button) findViewById(R.id.spread_binding_btn_validate);
		sureButton = (Button) findViewById(R.id.spread_binding_btn_sure);

		// 顶部栏背景色
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuBg);

		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		loadProgress.hidden();
		handler = new BindingResultHandler();

		backButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		validateButton.setOnClickListener(this);

		ButtonColorFilter.setButtonFocusChanged(sureButton);
		ButtonColorFilter.setButtonFocusChanged(validateButton);
		// The send time lives in static fields, so reopening this screen within the wait window
		// resumes the countdown and keeps the button locked.
		startCountdown();
	}

	/**
	 * 提交
	 */
	private void submitBinding(int requestCode) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("appId", "YOUR_APP_ID");
		parameters.put("memberId", getInfo().getUserId());
		// A null or empty existing id is sent as an empty string, so the key is always present in
		// the request.
		parameters.put("withdrawAccountId", StringUtil.isNotNull(withdrawAccountId) ? withdrawAccountId : "");
		parameters.put("withdrawAccount", accountEdit.getText().toString().trim());
		parameters.put("realName", nameEdit.getText().toString().trim());
		parameters.put("smsCode", smsCodeEdit.getText().toString().trim());
		parameters.put("withdrawType", "1");

		WebServicePool webServicePool = new WebServicePool(requestCode, handler,
				"json", map2Json(parameters), "http://ws.service.example", YYGYContants.APP_SPREAD_BASE, bindingMethod);
		webServicePool.doRequest(webServicePool);

	}

	/**
	 * 获取短信验证码
	 */
	private void sendSmsCode() {
		String key;
		String str = phone;
		// Pads short numbers with trailing zeros to 11 characters, so "12345" becomes
		// "12345000000". Longer numbers are hashed unchanged.
		if (phone.length() < 11) {
			for (int i = 0; i < 11 - phone.length(); i++) {
				str += "0";
			}
		}
		key = ClientInitInfoHelpler.encryptByMD5(str, "YOUR_APP_ID");

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("appId", "YOUR_APP_ID");
		parameters.put("phone", phone);
		parameters.put("verifyCode", key);

		WebServicePool webServicePool = new WebServicePool(smsRequestId, handler,
				"json", map2Json(parameters), "http://ws.service.example", YYGYContants.BUY_SUBURL_SMS, smsMethod);
		webServicePool.doRequest(webServicePool);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.spread_binding_btn_back) {

			finish();
		} else if (id == R.id.spread_binding_btn_sure) {
			submitBinding(bindingRequestId);
		} else if (id == R.id.spread_binding_btn_validate) {
			sendSmsCode();
		}
	}

	/**
	 * 倒计时
	 */
	private void startCountdown() {
		// Seconds since the last send. Example: with a 60-second window and a send 15 s ago, times
		// is 15 and the countdown starts at 45. A negative value or one past the window starts
		// nothing.
		int times = (int) ((System.currentTimeMillis() - YYGYContants.SMS_LAST_SENDTIME) / 1000);
		if (times < 0 || times >= YYGYContants.SMS_COUTTIME)
			return;
		else {
			countdownSeconds = (times == 0 ? YYGYContants.SMS_COUTTIME : (YYGYContants.SMS_COUTTIME) - times);
		}
		// A background thread ticks once per second, and each tick is posted to the main thread as
		// message 3 so the button is only touched on the UI thread. The count is decremented before
		// posting, so the last tick shows 0. A running thread goes on with the new count.
		if (countdownThread != null && countdownThread.isAlive())
			return;
		countdownThread = new Thread(new Runnable() {
			public void run() {
				// The loop ends once the count reaches 0. An interrupt during sleep is only
				// logged, and the loop carries on.
				while (countdownSeconds > 0) {
					try {
						Thread.sleep(1000);
						--countdownSeconds;
						handler.sendEmptyMessage(3);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		countdownThread.start();
	}

	class BindingResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			String result = msg.getData().getString("soresult");
			RetVo retVo;
			switch (msg.what) {
				case bindingRequestId:
					boolean flag = checkResult(result, "地址绑定失败", "地址绑定成功");
					if (flag) {
						Intent intent = new Intent();
						// Result code 1 is the value SpreadApplyWithdraw checks before it reloads
						// the detail.
						setResult(1, intent);
						finish();
					}
					break;
				case smsRequestId:
					retVo = getRetResult(result, "获取短信验证码失败");
					if (retVo != null && retVo.getRetFlag() == 1) {
						// A wait time of 2 becomes a 120-second window. Storing it statically lets
						// later screens and startCountdown compute the time left.
						YYGYContants.SMS_LAST_SENDTIME = System.currentTimeMillis();
						YYGYContants.SMS_COUTTIME = retVo.getWaitTime() * 60;
						startCountdown();
						initToast(retVo.getRetMsg(), 1);
					} else if (retVo != null) {
						initToast(retVo.getRetMsg(), 0);
					}
					break;
				case 3:
					validateButton.setText("(" + countdownSeconds + "秒)");

					// The seconds label is replaced once the count reaches 0, and only then is the
					// button clickable again.
					if (countdownSeconds <= 0) {
						validateButton.setText("获取验证码");
						validateButton.setClickable(true);
					} else {
						validateButton.setClickable(false);
					}
					break;
			}
		}
	}
}
