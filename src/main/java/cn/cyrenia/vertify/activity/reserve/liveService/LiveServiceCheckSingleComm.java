/*
 * Loads the review left on one order and shows its score, text and time. onCreate sends the
 * request, and the error view's retry can send it again. On success the handler fills the three
 * text views.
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
import cn.cyrenia.mcd.vo.reserve.liveService.CommListInfoVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 查看订单的评价
 */
public class LiveServiceCheckSingleComm extends BaseAct {
	/**
	 * url and method are read in requestComm, so a subclass can point this screen at another
	 * endpoint by changing them before this onCreate runs.
	 */
	protected String url = YYGYContants.LIVESERVICE_BASE;
	protected String method = "getServiceOrderComm";
	private String orderId;
	private LoadDataProgress loadProgress;
	/**
	 * Created with the activity, so replies are handled on the main thread, where the views can be
	 * changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			// Failure covers the no-data and network-error markers and any reply that checkResult
			// rejects; the retry shows loading again and calls requestComm.
			if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
				loadProgress.showError(R.string.loadfail, true, false, "255");
				loadProgress.setInterfaceRef(new IReloadDataProgress() {
					@Override
					public void reloadData() {
						loadProgress.show(R.string.loaddata, true, true, "255");
						requestComm();
					}
				});
			} else {
				loadProgress.hidden();
				// The views are looked up on each reply rather than kept in fields; a score of 4.5
				// shows as "4.5分".
				CommListInfoVo vo = JsonParserUtil.parseJson2Vo(result, CommListInfoVo.class);
				((TextView) findViewById(R.id.reserve_check_comm_score)).setText(vo.getCommScore() + "分");
				((TextView) findViewById(R.id.reserve_check_comm_content)).setText(vo.getContent());
				((TextView) findViewById(R.id.reserve_check_comm_time)).setText(vo.getCreateTime());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reserve_check_comm);
		orderId = getIntent().getStringExtra("orderId");
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, (RelativeLayout) findViewById(R.id.reserve_check_comm_topmenu));
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		findViewById(R.id.reserve_check_comm_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		requestComm();
	}

	private void requestComm() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "YOUR_APP_ID");
		params.put("memberId", getInfo().getUserId());
		params.put("orderId", orderId);
		// The member id comes from the logged-in info, and orderId is whatever the caller passed
		// as the "orderId" extra.
		WebServicePool pool = new WebServicePool(1, handler, "json", map2Json(params), "http://ws.service.example", url, method);
		pool.doRequest(pool);
	}
}
