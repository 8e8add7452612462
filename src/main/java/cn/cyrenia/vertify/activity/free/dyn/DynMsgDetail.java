package cn.cyrenia.vertify.activity.free.dyn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情："bund"中的"vo"为列表项(type 2时为DynMsgListReturnVo，其id为资讯id)；可收藏
 */
public class DynMsgDetail extends BaseAct implements View.OnClickListener {
	private String newsId;
	private TextView titleView, timeView, contentView;
	private LoadDataProgress loadProgress;
	private DetailHandler handler = new DetailHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyn_msgdetail);
		Bundle bund = getIntent().getBundleExtra("bund");
		Serializable vo = bund == null ? null : bund.getSerializable("vo");
		if (vo instanceof DynMsgListReturnVo) {
			newsId = ((DynMsgListReturnVo) vo).getId();
		}
		titleView = (TextView) findViewById(R.id.dyn_msgdetail_tv_title);
		timeView = (TextView) findViewById(R.id.dyn_msgdetail_tv_time);
		contentView = (TextView) findViewById(R.id.dyn_msgdetail_tv_content);
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		findViewById(R.id.dyn_msgdetail_btn_back).setOnClickListener(this);
		findViewById(R.id.dyn_msgdetail_btn_favorite).setOnClickListener(this);
		loadDetail();
	}

	private void loadDetail() {
		loadProgress.show(R.string.loaddata);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("id", newsId);
		WebServicePool pool = new WebServicePool(1, handler, "json", map2Json(map), "http://ws.service.example",
				YYGYContants.DYN_SUBURL, "getNewsDetail");
		pool.doRequest(pool);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dyn_msgdetail_btn_back) {
			finish();
		} else if (getInfo().getUserId() == null) {
			startActivity(new Intent(this, YYGYContants.getLoginClass()));
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("appId", "YOUR_APP_ID");
			map.put("memberId", getInfo().getUserId());
			map.put("newsId", newsId);
			WebServicePool pool = new WebServicePool(2, handler, "json", map2Json(map), "http://ws.service.example",
					YYGYContants.DYN_SUBURL_MEMBER, "addNewsFavorites");
			pool.doRequest(pool);
		}
	}

	@SuppressLint("HandlerLeak")
	class DetailHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			if (msg.what == 2) {
				checkResult(result, "收藏失败,请重试", "收藏成功");
				return;
			}
			if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)) {
				loadProgress.showError(R.string.loadfail, true, false, "255");
				loadProgress.setInterfaceRef(new IReloadDataProgress() {
					@Override
					public void reloadData() {
						loadDetail();
					}
				});
				return;
			}
			loadProgress.hidden();
			try {
				JSONObject news = new JSONObject(result);
				titleView.setText(news.getString("title"));
				timeView.setText(news.optString("createTime"));
				contentView.setText(news.optString("content"));
			} catch (JSONException e) {
				titleView.setText(R.string.loadfail);
			}
		}
	}
}
