/*
 * Collects a new service address and saves it to the server. The place-name field starts filled
 * with the street from the shared location detail when one is known. On save, the form is checked
 * locally, then sent together with the shared YYGYContants.LOCATION value. The handler closes the
 * screen with RESULT_OK only when checkResult accepts the reply, so the opening screen can tell
 * that a save happened.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增服务地址，位置取当前定位
 */
public class NewAddMyAddress extends BaseAct implements View.OnClickListener {
	/**
	 * nameEdit holds the place name; addressEdit holds the detailed address, which is the only
	 * field that may be left empty.
	 */
	private EditText nameEdit, addressEdit, personEdit, phoneEdit;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// checkResult is given the failure and success messages; the screen stays open when
			// the save fails so the user can try again.
			if (checkResult(msg.getData().getString("soresult"), "保存失败", "保存成功")) {
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_new_address);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, (RelativeLayout) findViewById(R.id.liveservice_new_address_topmenu));
		nameEdit = (EditText) findViewById(R.id.liveservice_new_address_name);
		addressEdit = (EditText) findViewById(R.id.liveservice_new_address_detail);
		personEdit = (EditText) findViewById(R.id.liveservice_new_address_person);
		phoneEdit = (EditText) findViewById(R.id.liveservice_new_address_phone);
		// The prefill happens only when both the location detail and its street exist; otherwise
		// the field starts empty.
		if (YYGYContants.LOCATION_DETAIL != null && StringUtil.isNotNull(YYGYContants.LOCATION_DETAIL.getStreet())) {
			nameEdit.setText(YYGYContants.LOCATION_DETAIL.getStreet());
		}
		findViewById(R.id.liveservice_new_address_back).setOnClickListener(this);
		findViewById(R.id.liveservice_new_address_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liveservice_new_address_back:
			finish();
			break;
		case R.id.liveservice_new_address_save:
			String phone = phoneEdit.getText().toString().trim();
			// Whitespace-only input counts as empty because each value is trimmed before it is
			// checked.
			if (StringUtil.isNull(nameEdit.getText().toString().trim()) || StringUtil.isNull(personEdit.getText().toString().trim())) {
				initToast("请填写完整地址信息");
			} else if (!phone.matches("1[0-9]{10}")) {
				initToast("请输入正确的手机号");
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("appId", "YOUR_APP_ID");
				params.put("memberId", getInfo().getUserId());
				params.put("addressName", nameEdit.getText().toString().trim());
				params.put("address", addressEdit.getText().toString().trim());
				// The location comes from shared static state, not from the form, so it is
				// whatever was last stored there.
				params.put("location", YYGYContants.LOCATION);
				params.put("contactPerson", personEdit.getText().toString().trim());
				params.put("contactPhone", phone);
				WebServicePool pool = new WebServicePool(1, handler, "json", map2Json(params), "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, "addMyServiceAddress");
				pool.doRequest(pool);
			}
			break;
		}
	}
}
