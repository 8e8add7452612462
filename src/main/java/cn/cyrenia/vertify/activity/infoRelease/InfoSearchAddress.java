/*
 * Searches places by keyword within a city through the Baidu PoiSearch SDK and lists them;
 * choosing one reverse-geocodes its coordinates and returns the place to the caller. onCreate
 * reads city, province, keyword, template id and the isInfoRelease flag from the Intent and runs a
 * first search with them. Enter in the box repeats the search with new text, and the city row
 * opens BuySelProvience to change cityName. onGetPoiResult fills addressList, which item clicks
 * read by position. A click also records the place in historyList, a recent-address list kept
 * through ClientInitInfoHelpler under "_InfoListData", and the list is saved once the
 * reverse-geocode result comes back.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.buy.BuySelProvience;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveserviceAddressAdapter;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;

import java.util.ArrayList;

/**
 * 信息发布检索地址
 */
public class InfoSearchAddress extends BaseAct implements
        View.OnClickListener ,OnGetPoiSearchResultListener,OnGetSuggestionResultListener{
	private TextView cancelView, cityView;
	private EditText searchEdit;
	private LinearLayout selectCityLayout;
	private PullDownListView listView;
	private LoadDataProgress loadProgress;
	private String provinceName, cityName, keyword,templateId,isInfoRelease;//省市，关键字，模版id
	private PoiSearch poiSearch;// 百度PoiSearch检索实例
	private GeoCoder geoCoder; //百度地址编辑器
	private LiveserviceAddressAdapter adapter;
	private ClientInitInfoHelpler infoHelper;
	private SuggestionSearch suggestionSearch =null;
	// 解析出来的地址集合
	private ArrayList<BaiduiAddressVo> addressList = new ArrayList<BaiduiAddressVo>();
	// 近期选择的地址集合
    private ArrayList<BaiduiAddressVo> historyList = new ArrayList<BaiduiAddressVo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.info_search_address);
		cityName = getIntent().getStringExtra("cityName");
		provinceName = getIntent().getStringExtra("provinceName");
		templateId = getIntent().getStringExtra("templateId");
		keyword = getIntent().getStringExtra("keyword");
		isInfoRelease = getIntent().getStringExtra("isInfoRelease");

		initViews();

	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		cancelView = (TextView) findViewById(R.id.info_search_address_tv_cancel);
		searchEdit = (EditText) findViewById(R.id.info_search_address_et_search);
		selectCityLayout = (LinearLayout) findViewById(R.id.info_search_address_ll_select_city);
		cityView = (TextView) findViewById(R.id.info_search_address_tv_city);
		listView = (PullDownListView) findViewById(R.id.info_search_address_listview);
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        infoHelper = new ClientInitInfoHelpler(InfoSearchAddress.this,HQCHApplication.CLIENT_FLAG);
        // Loads the saved recent addresses; the same key is used when the list is written back
        // after a selection.
        historyList = infoHelper.getInfoDataList("_InfoListData");

		cancelView.setOnClickListener(this);
		selectCityLayout.setOnClickListener(this);
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);
		// Runs the first search with the city and keyword from the Intent; if either is empty it
		// only shows a toast.
		searchPoi();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
					long arg3) {
				//添加到缓存
				if(!"1".equals(isInfoRelease)){
					// Unless isInfoRelease is "1", the chosen place also becomes the app-wide
					// current position name, latitude and longitude.
					HQCHApplication.currentPosName = ""+addressList.get(position - 1).getName();
					HQCHApplication.currentLat = ""+addressList.get(position - 1).getLatitude();
					HQCHApplication.currentLng = ""+addressList.get(position - 1).getLongtitude();
				}

				// A reverse-geocode request on the clicked place's latitude and longitude supplies
				// the adcode for the result Intent.
				geoCoder = GeoCoder.newInstance();
				OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
					public void onGetGeoCodeResult(GeoCodeResult result) {
					}
					@Override
					public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
						// On a null result or any error the callback does nothing, so the screen
						// stays open and no result is set.
						if (result == null
								|| result.error != SearchResult.ERRORNO.NO_ERROR) {
							return;
						}else{
							//请求成功后，解析地址
							HQCHApplication.adCode = ""+result.getAddressDetail().adcode;

							// historyList is stored only on a successful geocode result; a failed
							// lookup leaves the saved list as it was.
							infoHelper.setInfoDataList("_InfoListData",
									historyList);

							Intent intent = new Intent();
							intent.putExtra("templateId", templateId);
							intent.putExtra("adCode",""+result.getAddressDetail().adcode);
							intent.putExtra("lng",""+addressList.get(position-1).getLongtitude());
							intent.putExtra("lat",""+addressList.get(position-1).getLatitude());
							intent.putExtra("posName",addressList.get(position-1).getName());

							// RESULT_OK carries templateId, adCode, lng, lat and posName back to
							// the caller, with the coordinates sent as strings.
							setResult(RESULT_OK,intent);
							finish();

						}
					}
				};
				//解析返回事件
				geoCoder.setOnGetGeoCodeResultListener(listener);
				//发起请求
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(addressList.get(position-1).getLatitude(),addressList.get(position-1).getLongtitude())));
				//本地存一份添加的地址
				if(historyList.size()>=0 && historyList.size()<=10){
					// A place whose name is already in the history is not added again; this return
					// only skips the history update, because the geocode request has already been
					// sent.
					for (int i = 0; i < historyList.size(); i++) {
						if(addressList.get(position-1).getName().equals(historyList.get(i).getName())){
							return;
						}
					}
					// At 10 entries the oldest, at index 0, is removed before the add, so the list
					// stays at 10; a list already above 10 is left unchanged.
					if(historyList.size() == 10){
	                    historyList.remove(0);
	                }
					// A new history entry keeps only the name, latitude and longitude.
					BaiduiAddressVo vo = new BaiduiAddressVo();
					vo.setName(""+addressList.get(position-1).getName());
					vo.setLatitude(addressList.get(position-1).getLatitude());
					vo.setLongtitude(addressList.get(position -1).getLongtitude());
					historyList.add(vo);
				}
			}
		});
		// 当前城市名赋值
		if (StringUtil.isNotNull(cityName)) {
			// The city passed in is shown; otherwise the layout's own label stays.
			cityView.setText(cityName);
		}
        // 关键字搜索事件
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Acts on key release only, so one Enter press searches once.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					// Blank input shows a toast and returns false.
					if (!StringUtil.isNull(searchEdit.getText().toString().trim())) {
						if (StringUtil.isNull(cityName)) {// 为空则定位跟随
							// Without a chosen city, the city of the last located position is
							// used.
							cityName = YYGYContants.LOCATION_DETAIL.getCity();
						}
						// 设置检索参数
						keyword = searchEdit.getText().toString().trim();
						searchPoi();
						return true;
					} else {
						initToast("请输入关键词");
					}
				}
                return false;
            }
        });
	}

	/**
	 * 检索
	 */
	private void searchPoi() {
		// Always asks for the first page of 20 results in cityName.
		PoiCitySearchOption option = new PoiCitySearchOption();
		option.city(cityName);
		option.keyword(keyword);
		option.pageCapacity(20);// 每页20条
		option.pageNum(1);
		// Both city and keyword must be non-empty; otherwise a toast is shown and the progress
		// view is hidden.
		if (StringUtil.isNotNull(cityName) && StringUtil.isNotNull(keyword)) {
			poiSearch.searchInCity(option);
		} else {
			initToast("请检查定位是否开启！");
			loadProgress.hidden();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.info_search_address_tv_cancel:
			finish();
			break;
		case R.id.info_search_address_ll_select_city:
			// Opens the city picker with isSecond "1" and request code 2, which onActivityResult
			// matches.
			Intent selectCity = new Intent(this, BuySelProvience.class);
			selectCity.putExtra("isSecond", "1");
			startActivityForResult(selectCity, 2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 切换城市返回
		if (requestCode == 2 && resultCode == 1 && data != null) {
			// Only result code 1 with data changes the city; the new city is used by the next
			// search, which is not started here.
			cityName = data.getStringExtra("cityName");
			cityView.setText(""+cityName);
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {

	}

	/**
	 * 地址解析地址返回事件
	 * @param result
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {

		// A null result, or one with no POI list, shows "暂无数据" and keeps the previous list.
		if(result!=null && result.getAllPoi()!=null&&result!=null){
			addressList.clear();
			for (int i = 0; i < result.getAllPoi().size(); i++) {
				BaiduiAddressVo vo = new BaiduiAddressVo();
				vo.setName(result.getAllPoi().get(i).name);
				vo.setAddress(result.getAllPoi().get(i).address);
				// location holds "longitude,latitude", in that order.
				vo.setLocation(result.getAllPoi().get(i).location.longitude+","+result.getAllPoi().get(i).location.latitude);
				vo.setLongtitude(result.getAllPoi().get(i).location.longitude);
				vo.setLatitude(result.getAllPoi().get(i).location.latitude);
				addressList.add(vo);
			}
			// A new adapter is set for each result rather than notifying the old one.
			adapter = new LiveserviceAddressAdapter(this, addressList);
			listView.setAdapter(adapter);
			loadProgress.hidden();
		}else{
			loadProgress.hidden();
			initToast("暂无数据");
		}
	}

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the two search instances created in initViews.
        poiSearch.destroy();
        suggestionSearch.destroy();
    }
}
