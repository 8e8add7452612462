/*
 * First registration step. It checks the phone, the password length and the repeated password,
 * then starts RegNewStep2 for a result, passing phone, email and password as extras. The code
 * button requests a type "2" SMS code. Every handler reply goes to onReply, which is empty here.
 * next() and onReply are the hooks a subclass overrides to add a check before goStep2.
 */
package cn.cyrenia.vertify.activity.persion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.vertify.activity.BaseAct;

/**
 * 会员注册第一步：手机号、邮箱和密码，下一步在RegNewStep2完成注册；注册成功返回1
 */
public class RegNew extends BaseAct implements View.OnClickListener {

	private static final int STEP2 = 1;
	protected EditText phoneEdit, codeEdit, emailEdit, passwordEdit, password2Edit;

	/**
	 * Routes each reply to onReply with its what code and its "soresult" string.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onReply(msg.what, msg.getData().getString("soresult"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_reg_new);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, findViewById(R.id.buy_rel_topmenubg));
		phoneEdit = (EditText) findViewById(R.id.reg_et_phone);
		codeEdit = (EditText) findViewById(R.id.reg_et_code);
		emailEdit = (EditText) findViewById(R.id.reg_et_email);
		passwordEdit = (EditText) findViewById(R.id.reg_et_password);
		password2Edit = (EditText) findViewById(R.id.reg_et_password2);
		for (int id : new int[] { R.id.reg_btn_back, R.id.reg_btn_next, R.id.reg_btn_getcode }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the phone is trimmed. The password is taken as typed, so spaces count toward its
		// minimum length of 6.
		String phone = phoneEdit.getText().toString().trim();
		switch (v.getId()) {
			case R.id.reg_btn_back:
				finish();
				break;
			case R.id.reg_btn_getcode:
				if (SmsLogin.checkPhone(this, phone)) {
					SmsLogin.requestSmsCode(handler, phone, "2");
				}
				break;
			case R.id.reg_btn_next:
				String password = passwordEdit.getText().toString();
				// checkPhone has already shown a toast on failure. For example, "12345" is
				// rejected as too short, while "123456" entered twice reaches next().
				if (!SmsLogin.checkPhone(this, phone)) {
					break;
				} else if (password.length() < 6) {
					initToast("密码长度不能少于6位");
				} else if (!password.equals(password2Edit.getText().toString())) {
					initToast("两次输入的密码不一致");
				} else {
					next();
				}
				break;
		}
	}

	protected void next() {
		goStep2();
	}

	/**
	 * Empty, so replies have no effect unless a subclass overrides it.
	 */
	protected void onReply(int what, String result) {
	}

	protected void goStep2() {
		Intent intent = new Intent(this, RegNewStep2.class);
		intent.putExtra("phone", phoneEdit.getText().toString().trim());
		intent.putExtra("email", emailEdit.getText().toString().trim());
		intent.putExtra("password", passwordEdit.getText().toString());
		startActivityForResult(intent, STEP2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1: 注册成功，会员信息已保存；-1: 手机号已注册，回到登录
		if (requestCode == STEP2 && (resultCode == 1 || resultCode == -1)) {
			// Any other result keeps this screen open so the user can edit the fields.
			setResult(resultCode);
			finish();
		}
	}
}
