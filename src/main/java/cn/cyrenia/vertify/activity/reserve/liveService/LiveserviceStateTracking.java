/*
 * Fetches one service order's detail and shows its status, latest progress note, time and order
 * number. onCreate reads the order id from the intent and calls requestState, which sends a
 * request whose reply comes back through the shared handler. The handler either fills the four
 * text views or shows a load-failed state whose retry calls requestState again with the same order
 * id.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceOrderDetailVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单状态跟踪：最新状态及时间
 */
public class LiveserviceStateTracking extends BaseAct {
	/**
	 * Indexed by the server status plus one, so status -1 maps to index 0 and status 0 maps to
	 * index 1.
	 */
	private static final String[] STATES = { "未付款", "已付款", "待服务", "服务中", "已完成", "已取消" };
	private String orderId;
	private LoadDataProgress loadProgress;
	/**
	 * Runs on the thread that created the activity, so it can touch views directly; the reply
	 * string arrives under the bundle key "soresult".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			// A reply counts as failed if it is either of the two request sentinels or does not
			// pass YYGYContants.checkResult; only a reply that passes all three tests is parsed.
			if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
				loadProgress.showError(R.string.loadfail, true, false, "255");
				// The retry callback is set again on each failure; it shows the loading state
				// before sending a new request.
				loadProgress.setInterfaceRef(new IReloadDataProgress() {
					@Override
					public void reloadData() {
						loadProgress.show(R.string.loaddata, true, true, "255");
						requestState();
					}
				});
			} else {
				loadProgress.hidden();
				LiveServiceOrderDetailVo vo = JsonParserUtil.parseJson2Vo(result, LiveServiceOrderDetailVo.class);
				// Shifted by one to match STATES; for example status "2" gives index 3 ("服务中"),
				// and any result outside 0 to 5 leaves the state text empty instead of throwing.
				int state = FunctionPublic.str2int(vo.getStatus()) + 1;
				((TextView) findViewById(R.id.liveservice_tracking_state)).setText(state >= 0 && state < STATES.length ? STATES[state] : "");
				((TextView) findViewById(R.id.liveservice_tracking_latest)).setText(vo.getOrderLatestState());
				((TextView) findViewById(R.id.liveservice_tracking_time)).setText(vo.getOrderLatestDate() + " " + vo.getOrderLatestTime());
				((TextView) findViewById(R.id.liveservice_tracking_ordernum)).setText("订单号：" + vo.getOrderNum());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_state_tracking);
		// Read once here; every retry in requestState sends this same value.
		orderId = getIntent().getStringExtra("orderId");
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, (RelativeLayout) findViewById(R.id.liveservice_tracking_topmenu));
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		findViewById(R.id.liveservice_tracking_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		requestState();
	}

	/**
	 * Sends appId, the signed-in member id and the order id under message code 1; the reply is
	 * handled by the handler field above.
	 */
	private void requestState() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "YOUR_APP_ID");
		params.put("memberId", getInfo().getUserId());
		params.put("orderId", orderId);
		WebServicePool pool = new WebServicePool(1, handler, "json", map2Json(params), "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, "getServiceOrderDetail");
		pool.doRequest(pool);
	}
}
