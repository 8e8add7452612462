/*
 * Address screen built on BuySimpleListAct. The url, method, params, texts and onRowClick
 * overrides set up the address list, and this class adds a form for a new address. The city is
 * picked in BuySelProvience and kept in city. Saving sends the form fields as request 2. On
 * success it clears the inputs and calls load so the new address appears. When started with
 * addressType 1, tapping a row returns that address to the caller as a BuyAddressVo.
 */
package cn.cyrenia.vertify.activity.buy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.vo.buy.BuyAddressVo;
import cn.cyrenia.vertify.network.request.WebServicePool;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收货地址：列表及新增；addressType为1时点击地址返回给确认订单(resultCode 1, "address")
 */
public class BuyAddressList extends BuySimpleListAct implements View.OnClickListener {
	/**
	 * Request code for the city picker, matched again in onActivityResult.
	 */
	private static final int REQUEST_CITY = 1;
	private EditText nameView, phoneView, detailView;
	private TextView cityView;
	/**
	 * Province plus city name from the picker. It stays null until one is chosen, and null is sent
	 * as an empty address1.
	 */
	private String city;

	@Override
	protected int layout() {
		return R.layout.buy_addresslist;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nameView = (EditText) findViewById(R.id.buy_address_et_name);
		phoneView = (EditText) findViewById(R.id.buy_address_et_phone);
		detailView = (EditText) findViewById(R.id.buy_address_et_detail);
		cityView = (TextView) findViewById(R.id.buy_address_tv_city);
		cityView.setOnClickListener(this);
		findViewById(R.id.buy_address_btn_save).setOnClickListener(this);
	}

	@Override
	protected String title() {
		return "收货地址";
	}

	@Override
	protected String url() {
		return YYGYContants.BUY_SUBURL_MEMBER;
	}

	@Override
	protected String method() {
		return "addressList";
	}

	@Override
	protected Map<String, Object> params() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		return map;
	}

	@Override
	protected String[] texts(JSONObject row) {
		return new String[] { row.optString("name") + "  " + row.optString("phone"),
				row.optString("address1") + row.optString("address2") };
	}

	@Override
	protected void onRowClick(JSONObject row) {
		// Without addressType 1 extra, a row tap does nothing.
		if (getIntent().getIntExtra("addressType", 0) == 1) {
			Intent data = new Intent();
			// Gson rebuilds the JSON row as a BuyAddressVo, so the caller gets a typed object
			// under "address".
			data.putExtra("address", new Gson().fromJson(row.toString(), BuyAddressVo.class));
			setResult(1, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// The city label opens the picker. The only other view with this listener, the save
		// button, sends the form.
		if (v.getId() == R.id.buy_address_tv_city) {
			startActivityForResult(new Intent(this, BuySelProvience.class), REQUEST_CITY);
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("name", nameView.getText().toString().trim());
		map.put("phone", phoneView.getText().toString().trim());
		map.put("address1", city == null ? "" : city);
		map.put("address2", detailView.getText().toString().trim());
		// Sent as what 2 with its own SaveHandler, separate from the list request.
		WebServicePool pool = new WebServicePool(2, new SaveHandler(), "json", map2Json(map), "http://ws.shop.example",
				YYGYContants.BUY_SUBURL_MEMBER, "addAddress");
		pool.doRequest(pool);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1 with data counts as a pick. Leaving the picker any other way keeps the
		// previous city.
		if (requestCode == REQUEST_CITY && resultCode == 1 && data != null) {
			// For example, province "A" and city "B" give "AB", which is shown on the label and
			// later sent as address1.
			city = data.getStringExtra("provinceName") + data.getStringExtra("cityName");
			cityView.setText(city);
		}
	}

	@SuppressLint("HandlerLeak")
	class SaveHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// On success the form is cleared and load refreshes the list. On failure checkResult
			// has already shown its toast and the typed inputs stay.
			if (checkResult(msg.getData().getString("soresult"), "保存失败,请重试", "保存成功")) {
				nameView.setText("");
				phoneView.setText("");
				detailView.setText("");
				load();
			}
		}
	}
}
