/*
 * Shows a shop's home page, fetched by the shopId extra: its logo, name, score, notice and every
 * service it offers. The reply handler fills the header, keeps the whole reply in homeVo and
 * flattens the shop's service groups into one list for the adapter. Tapping a service opens its
 * detail by service id. Tapping the info block passes homeVo on to the shop detail screen, but
 * only once it has loaded.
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
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceDetailHomeVo;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceInfoVo;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceTypeList;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveServiceBaseAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商家首页：店铺信息和店内服务
 */
public class LiveServiceDetailHome extends BaseAct implements View.OnClickListener {
	private LoadDataProgress loadProgress;
	private RemoteImageView logoImage;
	private TextView nameText, scoreText, noticeText;
	private ListView listView;
	private String shopId;
	/**
	 * Null until the first successful reply; the info click checks it before use.
	 */
	private LiveServiceDetailHomeVo homeVo;
	/**
	 * Shared with the adapter and only changed in place, with clear and addAll, never replaced.
	 */
	private ArrayList<LiveServiceInfoVo> services = new ArrayList<LiveServiceInfoVo>();
	private LiveServiceBaseAdapter adapter;
	private Handler handler = new ResultHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_detail_home);
		shopId = getIntent().getStringExtra("shopId");
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, (RelativeLayout) findViewById(R.id.liveservice_home_topmenu));
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		logoImage = (RemoteImageView) findViewById(R.id.liveservice_home_logo);
		nameText = (TextView) findViewById(R.id.liveservice_home_name);
		scoreText = (TextView) findViewById(R.id.liveservice_home_score);
		noticeText = (TextView) findViewById(R.id.liveservice_home_notice);
		listView = (ListView) findViewById(R.id.liveservice_home_listview);
		// The adapter gets this same list, so clear, addAll and notifyDataSetChanged in the
		// handler are enough to refresh it.
		adapter = new LiveServiceBaseAdapter(this, services, false, "0");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LiveServiceDetailHome.this, FreeShopDetail.class);
				// The position is used as an index into services, the list given to the adapter.
				intent.putExtra("serviceId", services.get(position).getServiceId());
				startActivity(intent);
			}
		});
		findViewById(R.id.liveservice_home_back).setOnClickListener(this);
		findViewById(R.id.liveservice_home_ll_info).setOnClickListener(this);
		requestHome();
	}

	private void requestHome() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "YOUR_APP_ID");
		params.put("memberId", getInfo().getUserId());
		params.put("shopId", shopId);
		WebServicePool pool = new WebServicePool(1, handler, "json", map2Json(params), "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, "getLiveServiceShopHome");
		pool.doRequest(pool);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liveservice_home_back:
			finish();
			break;
		case R.id.liveservice_home_ll_info:
			if (homeVo != null) {
				Intent intent = new Intent(this, ShopDetail.class);
				// The extra carries the parsed reply object itself, which putExtra accepts only as
				// a Serializable or Parcelable.
				intent.putExtra("detailInfoVo", homeVo);
				intent.putExtra("shopId", shopId);
				startActivity(intent);
			}
			break;
		}
	}

	class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			// A failed reply shows the error view; its retry shows loading again and resends
			// requestHome.
			if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
				loadProgress.showError(R.string.loadfail, true, false, "255");
				loadProgress.setInterfaceRef(new IReloadDataProgress() {
					@Override
					public void reloadData() {
						loadProgress.show(R.string.loaddata, true, true, "255");
						requestHome();
					}
				});
			} else {
				loadProgress.hidden();
				homeVo = (LiveServiceDetailHomeVo) JsonParserUtil.parseJson2Vo(result, LiveServiceDetailHomeVo.class);
				// homeVo is assigned before the header is filled, so the info click works as soon
				// as the header shows.
				logoImage.setImageUrl(homeVo.getIconUrl());
				nameText.setText(homeVo.getName());
				scoreText.setText(homeVo.getCommScore() + "分  " + homeVo.getCommCount() + "条评论");
				noticeText.setText(homeVo.getNotice());
				// Clearing first keeps a retry from doubling the list. Services are appended group
				// by group: groups of 2 and 3 services give a list of 5, starting with the first
				// group's services.
				services.clear();
				for (LiveServiceTypeList type : homeVo.getLiveServiceTypeList()) {
					services.addAll(type.getLiveServiceList());
				}
				// Needed so the ListView redraws from the changed list.
				adapter.notifyDataSetChanged();
			}
		}
	}
}
