/*
 * Registration variant that shows the SMS code row and requires the code to pass a server check
 * before step 2. It reuses RegNew's handler: next() sends the check tagged CHECK. onReply passes
 * SMS_CODE replies to the shared cooldown logic and sends a passed check on to goStep2.
 */
package cn.cyrenia.vertify.activity.persion;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;

/**
 * 短信验证注册：手机号先通过短信验证码校验，再进入RegNewStep2
 */
public class SmsRegNew extends RegNew {

	/**
	 * Must differ from SmsLogin.SMS_CODE, because both replies arrive on the same handler.
	 */
	private static final int CHECK = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.reg_ll_sms).setVisibility(View.VISIBLE);
		// Restores any running cooldown as soon as the code row is shown.
		SmsLogin.countdown((Button) findViewById(R.id.reg_btn_getcode));
	}

	@Override
	protected void next() {
		String code = codeEdit.getText().toString().trim();
		if (StringUtil.isNull(code)) {
			initToast(getString(R.string.login_code_hint));
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", HQCHApplication.CLIENT_FLAG);
		params.put("phone", phoneEdit.getText().toString().trim());
		params.put("smsCode", code);
		WebServicePool pool = new WebServicePool(CHECK, handler, "json", map2Json(params),
				YYGYContants.METHOD_DOMAIN, YYGYContants.BUY_SUBURL_SMS, "checkSmsCode");
		pool.doRequest(pool);
	}

	@Override
	protected void onReply(int what, String result) {
		if (what == SmsLogin.SMS_CODE) {
			SmsLogin.onSmsCodeReply(this, (Button) findViewById(R.id.reg_btn_getcode), result);
		} else if (what == CHECK && checkResultRetMsg(result, "验证码校验失败")) {
			goStep2();
		}
	}
}
