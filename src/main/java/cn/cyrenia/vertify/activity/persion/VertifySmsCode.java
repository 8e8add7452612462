/*
 * Confirms an SMS code sent to the phone in the "phone" extra and asks the server to apply it,
 * passing the "type" extra along unchanged. On acceptance the stored member phone is replaced with
 * that phone and result 1 is returned. Otherwise the screen stays open for another try.
 */
package cn.cyrenia.vertify.activity.persion;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;

/**
 * 输入短信验证码；type "3"：验证后把会员的手机号改为phone，成功返回1
 */
public class VertifySmsCode extends BaseAct implements View.OnClickListener {

	private String phone, type;
	private EditText codeEdit;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadDialog.dismiss();
			// Only a success writes the new phone locally, so a rejected code leaves the old
			// number stored.
			if (checkResult(msg.getData().getString("soresult"), "验证失败", null)) {
				getInfo().updatePhone(phone);
				setResult(1);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_vertify_smscode);
		phone = getIntent().getStringExtra("phone");
		type = getIntent().getStringExtra("type");
		loadDialog = createLoadingDialog(R.string.loaddata);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, findViewById(R.id.buy_rel_topmenubg));
		((TextView) findViewById(R.id.vertify_tv_phone)).setText(getString(R.string.vertify_sent_to, phone));
		codeEdit = (EditText) findViewById(R.id.vertify_et_code);
		findViewById(R.id.vertify_btn_back).setOnClickListener(this);
		findViewById(R.id.vertify_btn_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.vertify_btn_back) {
			finish();
			return;
		}
		String code = codeEdit.getText().toString().trim();
		// Trimmed input that StringUtil.isNull rejects is stopped before any request is sent.
		if (StringUtil.isNull(code)) {
			initToast("请输入验证码");
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "YOUR_APP_ID");
		params.put("memberId", getInfo().getUserId());
		params.put("phone", phone);
		params.put("type", type);
		params.put("smsCode", code);
		// The handler dismisses this dialog first on every reply it receives.
		loadDialog.show();
		WebServicePool pool = new WebServicePool(1, handler, "json", map2Json(params),
				"http://ws.example", YYGYContants.BUY_SUBURL_MEMBER, "updatePhone");
		pool.doRequest(pool);
	}
}
