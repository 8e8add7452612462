/*
 * Loads one hotel, identified by the "hotelId" extra, and fills its picture, name, address, phone
 * and introduction from the reply. The request is sent once from onCreate. A failed reply shows a
 * retry prompt whose reload repeats the same request.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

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
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 酒店详情
 */
public class HotelDetail extends BaseAct {
	/**
	 * Read once in onCreate and reused by every retry.
	 */
	private String hotelId;
	private LoadDataProgress loadProgress;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			// Failure means either of the request layer's marker strings or a reply that
			// YYGYContants.checkResult rejects.
			if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
				loadProgress.showError(R.string.loadfail, true, false, "255");
				loadProgress.setInterfaceRef(new IReloadDataProgress() {
					@Override
					public void reloadData() {
						// Shows the loading state again before resending, so the error view is
						// replaced while the retry runs.
						loadProgress.show(R.string.loaddata, true, true, "255");
						requestDetail();
					}
				});
				return;
			}
			loadProgress.hidden();
			try {
				// Fields are read with optString, so a missing key shows as empty text rather than
				// failing. Only unparseable JSON reaches the catch.
				JSONObject hotel = new JSONObject(result);
				((RemoteImageView) findViewById(R.id.hotel_detail_pic)).setImageUrl(hotel.optString("picUrl"));
				((TextView) findViewById(R.id.hotel_detail_name)).setText(hotel.optString("name"));
				((TextView) findViewById(R.id.hotel_detail_address)).setText(hotel.optString("address"));
				((TextView) findViewById(R.id.hotel_detail_phone)).setText(hotel.optString("contactPhone"));
				((TextView) findViewById(R.id.hotel_detail_introduce)).setText(hotel.optString("introduce"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_detail);
		hotelId = getIntent().getStringExtra("hotelId");
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, (RelativeLayout) findViewById(R.id.hotel_detail_topmenu));
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		findViewById(R.id.hotel_detail_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		requestDetail();
	}

	private void requestDetail() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "YOUR_APP_ID");
		params.put("hotelId", hotelId);
		WebServicePool pool = new WebServicePool(1, handler, "json", map2Json(params), "http://ws.example", YYGYContants.RESERVE_HOTEL_BASE, "getHotelDetail");
		pool.doRequest(pool);
	}
}
