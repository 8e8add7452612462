/*
 * Lists the member's saved service addresses and returns the tapped one to the calling screen with
 * result code 4. requestAddresses fetches the list, and the handler replaces the shared
 * addressList in place and refreshes the adapter. The add button opens the new-address screen with
 * request code 1. A RESULT_OK from that screen triggers another fetch, so the new entry appears.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.reserve.liveService.MyAddressListInfroVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.MyAddressAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的服务地址：选中一个地址和联系人返回预约页（resultCode 4）
 */
public class LiveServiceMyAddress extends BaseAct implements View.OnClickListener {
	private LoadDataProgress loadProgress;
	private ListView listView;
	/**
	 * Shared with the adapter and changed only in place, so a row position indexes into it
	 * directly.
	 */
	private ArrayList<MyAddressListInfroVo> addressList = new ArrayList<MyAddressListInfroVo>();
	private MyAddressAdapter adapter;
	/**
	 * Created with the activity, so replies run on the main thread.
	 */
	private Handler handler = new ResultHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_my_address);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, (RelativeLayout) findViewById(R.id.liveservice_my_address_topmenu));
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		listView = (ListView) findViewById(R.id.liveservice_my_address_listview);
		adapter = new MyAddressAdapter(this, addressList, Integer.MAX_VALUE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyAddressListInfroVo vo = addressList.get(position);
				Intent data = new Intent();
				// The two strings are joined with no separator: an address name "Park" and an
				// address "No. 5" give "ParkNo. 5".
				data.putExtra("baiduAddress", vo.getAddressName() + vo.getAddress());
				data.putExtra("data", vo.getAddress());
				data.putExtra("contactPerson", vo.getContactPerson());
				data.putExtra("contactPhone", vo.getContactPhone());
				data.putExtra("location", vo.getLocation());
				// Result code 4, not RESULT_OK; the caller has to check for 4 to read these
				// extras.
				setResult(4, data);
				finish();
			}
		});
		findViewById(R.id.liveservice_my_address_back).setOnClickListener(this);
		findViewById(R.id.liveservice_my_address_add).setOnClickListener(this);
		requestAddresses();
	}

	private void requestAddresses() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "YOUR_APP_ID");
		params.put("memberId", getInfo().getUserId());
		WebServicePool pool = new WebServicePool(1, handler, "json", map2Json(params), "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, "getMyServiceAddressList");
		pool.doRequest(pool);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liveservice_my_address_back:
			finish();
			break;
		case R.id.liveservice_my_address_add:
			// Request code 1 is the one onActivityResult checks below.
			startActivityForResult(new Intent(this, NewAddMyAddress.class), 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or a cancel from the add screen, leaves the list as it is.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			requestAddresses();
		}
	}

	class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			// Failure shows the error view, whose retry shows loading again and fetches the list
			// again.
			if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
				loadProgress.showError(R.string.loadfail, true, false, "255");
				loadProgress.setInterfaceRef(new IReloadDataProgress() {
					@Override
					public void reloadData() {
						loadProgress.show(R.string.loaddata, true, true, "255");
						requestAddresses();
					}
				});
			} else {
				loadProgress.hidden();
				// Reads the list stored under the reply's "addressList" member; a null result is
				// treated as an empty list.
				ArrayList<MyAddressListInfroVo> list = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<MyAddressListInfroVo>>() {
				}.getType(), "addressList");
				addressList.clear();
				if (list != null) {
					addressList.addAll(list);
				}
				// An empty list still refreshes the adapter, so old rows disappear, and a toast
				// asks the user to add an address.
				if (addressList.size() == 0) {
					initToast("暂无地址，请新增地址");
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
}
