/*
 * Edits one member field chosen by the "type" extra: email, sex or signature. onCreate fills the
 * field from the stored member info. onClick validates and sends the new value, and the handler
 * writes that same value into local storage only after the server accepts it.
 */
package cn.cyrenia.vertify.activity.persion;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;

/**
 * 修改会员信息，extra "type"：3 邮箱，4 性别，5 个性签名
 */
public class UpdateInfo extends BaseAct implements View.OnClickListener {

	private int type;
	/**
	 * Set in onClick and read by the handler, so it holds the value that was sent, not whatever
	 * the field holds when the reply arrives.
	 */
	private String value;
	private EditText valueEdit;
	private RadioGroup sexGroup;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadDialog.dismiss();
			if (checkResult(msg.getData().getString("soresult"), "修改失败", "修改成功")) {
				ClientPersionInfo info = getInfo();
				// Any type other than 3 or 4 is treated as the signature, both here and in
				// onCreate and onClick.
				if (type == 3) {
					info.updateUserEmail(value);
				} else if (type == 4) {
					info.updateUserSex(value);
				} else {
					info.updateUserSign(value);
				}
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_update_info);
		// A missing extra defaults to 3, the email editor.
		type = getIntent().getIntExtra("type", 3);
		loadDialog = createLoadingDialog(R.string.loaddata);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, findViewById(R.id.buy_rel_topmenubg));
		valueEdit = (EditText) findViewById(R.id.update_info_et);
		sexGroup = (RadioGroup) findViewById(R.id.update_info_rg_sex);
		TextView title = (TextView) findViewById(R.id.update_info_tv_title);
		ClientPersionInfo info = getInfo();
		if (type == 4) {
			title.setText("性别");
			valueEdit.setVisibility(View.GONE);
			sexGroup.setVisibility(View.VISIBLE);
			// A stored sex of "0" selects female. Any other value, including null, selects male.
			sexGroup.check("0".equals(info.getUserSex()) ? R.id.update_info_rb_female : R.id.update_info_rb_male);
		} else {
			title.setText(type == 3 ? "邮箱" : "个性签名");
			valueEdit.setText(type == 3 ? info.getUserEmail() : info.getUserSign());
		}
		findViewById(R.id.update_info_btn_back).setOnClickListener(this);
		findViewById(R.id.update_info_btn_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.update_info_btn_back) {
			finish();
			return;
		}
		String key;
		if (type == 4) {
			key = "sex";
			// Female maps to "0" and anything else to "1", matching how onCreate reads the stored
			// value.
			value = sexGroup.getCheckedRadioButtonId() == R.id.update_info_rb_female ? "0" : "1";
		} else {
			key = type == 3 ? "email" : "sign";
			value = valueEdit.getText().toString().trim();
			if (type == 3 && !value.matches("^[\\w.-]+@[\\w-]+(\\.[\\w-]+)+$")) {
				initToast("邮箱格式错误");
				return;
			}
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "YOUR_APP_ID");
		params.put("id", getInfo().getUserId());
		params.put(key, value);
		loadDialog.show();
		WebServicePool pool = new WebServicePool(1, handler, "json", map2Json(params),
				"http://ws.service.example", YYGYContants.BUY_SUBURL_MEMBER, "updateInfo");
		pool.doRequest(pool);
	}
}
