/*
 * Member login by phone plus either a password or an SMS code, switched by the mode link. Login
 * and SMS code replies share one handler: SMS_CODE replies go to onSmsCodeReply, and every other
 * reply is treated as the login result. On a successful login the member data is saved, the chat
 * service is started and result 1 is returned. The static helpers are shared with the registration
 * screens. The code-button cooldown is kept in static YYGYContants fields, so every screen's
 * button sees the same remaining time.
 */
package cn.cyrenia.vertify.activity.persion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.RetVo;
import cn.cyrenia.mcd.vo.buy.BuyLoginVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.service.XChatService;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;

/**
 * 会员登录：手机号加密码或短信验证码；成功后保存会员信息并返回1
 */
public class SmsLogin extends BaseAct implements View.OnClickListener {

	/**
	 * SmsRegNew also uses SMS_CODE to recognise code replies on its own handler, so its value must
	 * stay distinct from SmsRegNew's CHECK.
	 */
	static final int LOGIN = 1, SMS_CODE = 2, REG = 100;
	private EditText phoneEdit, passwordEdit, codeEdit;
	private View smsLayout;
	private TextView modeView;
	private Button codeButton;
	private boolean smsMode = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			if (msg.what == SMS_CODE) {
				onSmsCodeReply(SmsLogin.this, codeButton, result);
				return;
			}
			// Only login replies reach this point, and only the login request showed the loading
			// dialog.
			loadDialog.dismiss();
			if (checkResult(result, getString(R.string.login_fail), getString(R.string.login_success))) {
				saveLogin(mContext, JsonParserBuy.parseJson2Vo(result, BuyLoginVo.class));
				startService(new Intent(mContext, XChatService.class));
				setResult(1);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_sms_login);
		loadDialog = createLoadingDialog(R.string.loaddata);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, findViewById(R.id.buy_rel_topmenubg));
		phoneEdit = (EditText) findViewById(R.id.login_et_phone);
		passwordEdit = (EditText) findViewById(R.id.login_et_password);
		codeEdit = (EditText) findViewById(R.id.login_et_code);
		smsLayout = findViewById(R.id.login_ll_sms);
		modeView = (TextView) findViewById(R.id.login_tv_mode);
		codeButton = (Button) findViewById(R.id.login_btn_getcode);
		for (int id : new int[] { R.id.login_btn_back, R.id.login_btn_login, R.id.login_btn_getcode, R.id.login_tv_mode, R.id.login_tv_reg }) {
			findViewById(id).setOnClickListener(this);
		}
		// Restores the cooldown when the screen opens. If a code was sent recently from this or a
		// registration screen, the button starts disabled and shows the seconds left.
		countdown(codeButton);
	}

	@Override
	public void onClick(View v) {
		String phone = phoneEdit.getText().toString().trim();
		switch (v.getId()) {
			case R.id.login_btn_back:
				finish();
				break;
			case R.id.login_tv_mode:
				smsMode = !smsMode;
				smsLayout.setVisibility(smsMode ? View.VISIBLE : View.GONE);
				passwordEdit.setVisibility(smsMode ? View.GONE : View.VISIBLE);
				modeView.setText(smsMode ? R.string.login_by_password : R.string.login_by_sms);
				break;
			case R.id.login_tv_reg:
				startActivityForResult(new Intent(this, YYGYContants.getRegClass()), REG);
				break;
			case R.id.login_btn_getcode:
				if (checkPhone(this, phone)) {
					requestSmsCode(handler, phone, "1");
				}
				break;
			case R.id.login_btn_login:
				String password = passwordEdit.getText().toString();
				String code = codeEdit.getText().toString().trim();
				if (!checkPhone(this, phone)) {
					break;
				} else if (!smsMode && StringUtil.isNull(password)) {
					initToast(getString(R.string.login_password_hint));
				} else if (smsMode && StringUtil.isNull(code)) {
					initToast(getString(R.string.login_code_hint));
				} else {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("appId", HQCHApplication.CLIENT_FLAG);
					params.put("phone", phone);
					// Exactly one credential is sent: smsCode in SMS mode, password otherwise. The
					// code is trimmed and the password is not.
					params.put(smsMode ? "smsCode" : "password", smsMode ? code : password);
					loadDialog.show();
					WebServicePool pool = new WebServicePool(LOGIN, handler, "json", map2Json(params),
							YYGYContants.METHOD_DOMAIN, YYGYContants.BUY_SUBURL_MEMBER, "login");
					pool.doRequest(pool);
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功时注册页面已保存会员信息
		if (requestCode == REG && resultCode == 1) {
			startService(new Intent(this, XChatService.class));
			setResult(1);
			finish();
		}
	}

	/**
	 * 保存登录的会员信息
	 */
	public static void saveLogin(Context context, BuyLoginVo vo) {
		// vo must be non-null, since its getters are called directly; each of its fields is copied
		// into ClientPersionInfo.
		ClientPersionInfo cpi = new ClientPersionInfo(context);
		cpi.updateUserId(vo.getId());
		cpi.updatePhone(vo.getPhone());
		cpi.updateUserNikeName(vo.getNickName());
		cpi.updateUserSex(vo.getSex());
		cpi.updateUserEmail(vo.getEmail());
		cpi.updateUserSign(vo.getSign());
		cpi.updateUserToken(vo.getToken());
		cpi.updateUserHeadFace(vo.getHeadFace());
		cpi.updateUserViewPower(vo.getUserPowerLevel());
		cpi.updateUserShowPowerTip(vo.getShowPowerTip());
		cpi.updateUserPowerTipTitle(vo.getPowerTipTitle());
		cpi.updateUserPowerTipUrl(vo.getPowerTipUrl());
	}

	static boolean checkPhone(BaseAct act, String phone) {
		// Each failure path shows exactly one toast, so callers simply stop when this returns
		// false.
		if (StringUtil.isNull(phone)) {
			act.initToast(act.getString(R.string.login_phone_hint));
			return false;
		} else if (!PublicUtil.checkMobilePhoneNew(phone)) {
			act.initToast("手机号格式不正确");
			return false;
		}
		return true;
	}

	/**
	 * 发送短信验证码，type: 1 登录, 2 注册
	 */
	static void requestSmsCode(Handler handler, String phone, String type) {
		// The request is tagged SMS_CODE so the caller's handler can route the reply to
		// onSmsCodeReply. No loading dialog is shown for this request.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", HQCHApplication.CLIENT_FLAG);
		params.put("phone", phone);
		params.put("type", type);
		WebServicePool pool = new WebServicePool(SMS_CODE, handler, "json", PublicUtil.map2Json(params),
				YYGYContants.METHOD_DOMAIN, YYGYContants.BUY_SUBURL_SMS, "getLoginSmsCode");
		pool.doRequest(pool);
	}

	static void onSmsCodeReply(BaseAct act, Button button, String result) {
		// A null vo ends handling with nothing more shown here. Otherwise the server's message is
		// shown whether or not the send succeeded.
		RetVo vo = act.getRetResult(result, "获取短信验证码失败");
		if (vo == null) {
			return;
		}
		act.initToast(vo.getRetMsg());
		if (vo.getRetFlag() == 1) {
			// waitTime的单位是分钟
			YYGYContants.SMS_LAST_SENDTIME = System.currentTimeMillis();
			// Stored in seconds, so a waitTime of 2 gives 120. The send time is recorded before
			// countdown reads both values.
			YYGYContants.SMS_COUTTIME = vo.getWaitTime() * 60;
			countdown(button);
		}
	}

	/**
	 * 倒计时结束前按钮不可用
	 */
	static void countdown(final Button button) {
		// Seconds left equal the cooldown minus whole seconds since the last send, for example 120
		// - 45 = 75.
		int left = YYGYContants.SMS_COUTTIME - (int) ((System.currentTimeMillis() - YYGYContants.SMS_LAST_SENDTIME) / 1000);
		// Zero or less means the cooldown has expired. A value above the full cooldown only
		// happens when the clock reads earlier than the recorded send time. Both cases re-enable
		// the button.
		if (left <= 0 || left > YYGYContants.SMS_COUTTIME) {
			button.setText(R.string.login_get_code);
			button.setEnabled(true);
			return;
		}
		button.setText("(" + left + "秒)");
		button.setEnabled(false);
		// Re-checks every second through the button's own queue. The chain ends once the time runs
		// out.
		button.postDelayed(new Runnable() {
			public void run() {
				countdown(button);
			}
		}, 1000);
	}
}
