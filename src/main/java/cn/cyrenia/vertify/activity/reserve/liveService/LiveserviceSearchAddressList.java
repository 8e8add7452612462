/*
 * Runs one place search by city and keyword, taken from the intent extras, and lists the hits.
 * Tapping a hit returns RESULT_OK with its coordinates and name. The search starts at the end of
 * onCreate, and onGetPoiResult fills the list the adapter shows. onDestroy releases the search
 * object.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.PoiSearchAdapter;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;

/**
 * 按城市和关键字搜索地址，选中后返回 location 和 name
 */
public class LiveserviceSearchAddressList extends BaseAct implements OnGetPoiSearchResultListener {
	private PoiSearch poiSearch;
	/**
	 * Shared with the adapter and changed only in place.
	 */
	private ArrayList<PoiInfo> poiList = new ArrayList<PoiInfo>();
	private PoiSearchAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_search_address);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, (RelativeLayout) findViewById(R.id.liveservice_search_address_topmenu));
		String city = getIntent().getStringExtra("cityName");
		String keyword = getIntent().getStringExtra("keyword");
		((TextView) findViewById(R.id.liveservice_search_address_title)).setText(city + " " + keyword);
		ListView listView = (ListView) findViewById(R.id.liveservice_search_address_listview);
		adapter = new PoiSearchAdapter(this, poiList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PoiInfo poi = poiList.get(position);
				Intent data = new Intent();
				// Longitude comes first: a place at longitude 120.1, latitude 30.2 gives
				// "120.1,30.2".
				data.putExtra("location", poi.location.longitude + "," + poi.location.latitude);
				data.putExtra("name", poi.name);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		findViewById(R.id.liveservice_search_address_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The listener is set before searchInCity, so the result reaches onGetPoiResult.
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		// A single request for page number 1 with up to 20 results; no other page is ever
		// requested.
		poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword).pageCapacity(20).pageNum(1));
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		poiList.clear();
		// A result with no place list leaves the list empty and shows the toast.
		if (result.getAllPoi() != null) {
			poiList.addAll(result.getAllPoi());
		}
		if (poiList.isEmpty()) {
			initToast("没有找到相关地址");
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Detail and indoor results are not used here, so these callbacks do nothing.
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult result) {
	}

	@Override
	protected void onDestroy() {
		// The search object is released before the activity's own teardown.
		poiSearch.destroy();
		super.onDestroy();
	}
}
