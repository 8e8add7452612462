/*
 * Lists the member's orders in two tabs, service and hotel. The hotel flag chooses the request,
 * the reply keys and the detail screen a tap opens. onResume sends a member without a user id to
 * login and otherwise reloads the current tab. ResultHandler drops replies for the other tab,
 * shows a retry prompt on failure, and otherwise rebuilds the rows from "orderList".
 */
package cn.cyrenia.vertify.activity.reserve;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.hotel.HotelOrderDetail;
import cn.cyrenia.vertify.activity.reserve.liveService.LivaeServiceOrderDetail;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的预约：生活服务订单和酒店订单，点击打开订单详情
 */
public class MyReserveOrderList extends BaseAct implements View.OnClickListener {
	/**
	 * Indexed by the server state plus one, so a status of "2" reads states[3].
	 */
	private static final String[] SERVICE_STATES = { "未付款", "已付款", "待服务", "服务中", "已完成", "已取消" };
	private static final String[] HOTEL_STATES = { "待支付", "待确认", "待入住", "已入住", "已完成", "已取消" };
	/**
	 * false means the service tab. It selects the request, the what code (1 for service, 2 for
	 * hotel), the JSON keys and the detail screen.
	 */
	private boolean hotel;
	private LoadDataProgress loadProgress;
	private TextView serviceTab, hotelTab;
	/**
	 * Backs the SimpleAdapter directly. It is only cleared or appended in place and then followed
	 * by notifyDataSetChanged, never replaced.
	 */
	private ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private Handler handler = new ResultHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reserve_my_orders);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, (RelativeLayout) findViewById(R.id.reserve_orders_topmenu));
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		serviceTab = (TextView) findViewById(R.id.reserve_orders_tab_service);
		hotelTab = (TextView) findViewById(R.id.reserve_orders_tab_hotel);
		ListView listView = (ListView) findViewById(R.id.reserve_orders_listview);
		// Each row shows "name", "state" and "time". The id keys stored in each row are not
		// displayed but are read on tap.
		adapter = new SimpleAdapter(this, rows, R.layout.liveservice_comm_item, new String[] { "name", "state", "time" },
				new int[] { R.id.liveservice_comm_item_name, R.id.liveservice_comm_item_content, R.id.liveservice_comm_item_time });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> row = rows.get(position);
				// The current tab decides the detail class. A tab switch clears the rows first, so
				// a tap can never pair an old row with the wrong screen.
				Intent intent = new Intent(MyReserveOrderList.this, hotel ? HotelOrderDetail.class : LivaeServiceOrderDetail.class);
				intent.putExtra("orderId", row.get("orderId"));
				intent.putExtra("serviceId", row.get("serviceId"));
				intent.putExtra("isEvaluate", row.get("isEvaluate"));
				intent.putExtra("isShowComment", "1");
				startActivity(intent);
			}
		});
		findViewById(R.id.reserve_orders_back).setOnClickListener(this);
		serviceTab.setOnClickListener(this);
		hotelTab.setOnClickListener(this);
		FunctionPublic.setTextColor(serviceTab, HQCHApplication.PERSIONCENTER_TOP_COLOR);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the list reloads after returning from a detail screen. Without
		// a user id, the screen is replaced by login.
		if (getInfo().getUserId() == null) {
			startActivity(new Intent(this, YYGYContants.getLoginClass()));
			finish();
		} else {
			requestOrders();
		}
	}

	private void requestOrders() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "YOUR_APP_ID");
		params.put("memberId", getInfo().getUserId());
		// what is 2 for hotel and 1 for service. ResultHandler ignores replies with the other
		// code, so a late reply for the previous tab is dropped.
		WebServicePool pool = hotel
				? new WebServicePool(2, handler, "json", map2Json(params), "http://ws.example", YYGYContants.RESERVE_HOTEL_BASE, "getMyHotelOrderList")
				: new WebServicePool(1, handler, "json", map2Json(params), "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, "getMyServiceOrderList");
		pool.doRequest(pool);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reserve_orders_back:
			finish();
			break;
		case R.id.reserve_orders_tab_service:
		case R.id.reserve_orders_tab_hotel:
			hotel = v.getId() == R.id.reserve_orders_tab_hotel;
			FunctionPublic.setTextColor(serviceTab, hotel ? "666666" : HQCHApplication.PERSIONCENTER_TOP_COLOR);
			FunctionPublic.setTextColor(hotelTab, hotel ? HQCHApplication.PERSIONCENTER_TOP_COLOR : "666666");
			rows.clear();
			adapter.notifyDataSetChanged();
			requestOrders();
			break;
		}
	}

	class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// For example, a service reply (1) that arrives after switching to hotel (which
			// expects 2) is discarded.
			if (msg.what != (hotel ? 2 : 1)) {
				return;
			}
			String result = msg.getData().getString("soresult");
			// Failure covers the request layer's no-data and error markers and any reply
			// YYGYContants.checkResult rejects. The list is left as it was.
			if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
				loadProgress.showError(R.string.loadfail, true, false, "255");
				loadProgress.setInterfaceRef(new IReloadDataProgress() {
					@Override
					public void reloadData() {
						loadProgress.show(R.string.loaddata, true, true, "255");
						// Retries whichever tab is current when retry is tapped.
						requestOrders();
					}
				});
				return;
			}
			loadProgress.hidden();
			rows.clear();
			try {
				JSONArray orders = new JSONObject(result).getJSONArray("orderList");
				for (int i = 0; i < orders.length(); i++) {
					JSONObject o = orders.getJSONObject(i);
					Map<String, String> row = new HashMap<String, String>();
					row.put("orderId", o.optString("orderId"));
					row.put("serviceId", o.optString("serviceId"));
					row.put("isEvaluate", o.optString("isEvaluate"));
					int state = FunctionPublic.str2int(o.optString(hotel ? "orderState" : "status")) + 1;
					String[] states = hotel ? HOTEL_STATES : SERVICE_STATES;
					row.put("name", o.optString(hotel ? "shopName" : "serveName") + "  " + YYGYContants.moneyFlag + o.optString(hotel ? "orderPrice" : "totalPrice"));
					// Out-of-range states get an empty label instead of throwing; for example,
					// state 9 gives index 10.
					row.put("state", state >= 0 && state < states.length ? states[state] : "");
					row.put("time", o.optString(hotel ? "startTime" : "serviceTime"));
					rows.add(row);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (rows.isEmpty()) {
				initToast("暂无订单");
			}
			adapter.notifyDataSetChanged();
		}
	}
}
