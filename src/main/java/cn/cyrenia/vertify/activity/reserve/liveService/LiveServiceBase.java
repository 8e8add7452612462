/*
 * Shows a paged, sortable list of live services for one first-level category around the current or
 * a chosen location, and opens a service's detail on tap. onCreate reads the category id,
 * initViews binds the views and starts the first request, and loadPage sends the current location,
 * sort type and page through WebServicePool to a fresh ResultHandler. The handler accepts only the
 * latest request's reply, reads the total count and the service list, and passes them to showList
 * and then showFootState. pageNum, sortType, location and items are shared state; each path that
 * restarts the list sets pageNum to 1 before calling loadPage.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceInfoVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveServiceBaseAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveServiceBase extends BaseAct implements View.OnClickListener {
	private Button backButton;
	private Button searchButton;
	private TextView addressView;
	private LinearLayout placeLayout;// 定位功能
	private TextView  comprehensiveText, salesText,distanceText,scoreText;// 综合排序,销量,距离,评分
	private TextView priceText;// 价格
	private ImageView priceArrow;// 价格箭头
	private RelativeLayout topMenu;//顶部导航菜单栏
	/**
	 * The adapter keeps this same list object, so it is only cleared and appended in place, never
	 * replaced, and the adapter sees each change after notifyDataSetChanged.
	 */
	private ArrayList<LiveServiceInfoVo> items = new ArrayList<LiveServiceInfoVo>();
	/**
	 * Replaced by loadPage on every request; ResultHandler compares itself with this field to tell
	 * the latest reply from older ones.
	 */
	private ResultHandler handler;
	private LoadDataProgress loadProgress;// 加载过渡动画
	private PullDownListView listView;
	private LiveServiceBaseAdapter adapter;
	private LinearLayout priceLayout;// 价格筛选
	private View headerView;

	private String location;//当前定位
	/**
	 * Sent as the "type" parameter. The sort buttons set "1" to "4", and the price button
	 * alternates between "5" and "6".
	 */
	private String sortType = "1";// 默认综合排序
	private final int listRequestId = 1;//请求接口ID
	/**
	 * The next page to request; showList raises it only after a non-empty page arrives.
	 */
	private int pageNum = 1;//变化的页数
	private final String requestMethod = "getLiveServiceList";
	private Dialog loadingDialog;

	private String  serviceTogetherId; // 一级分类Id
	/**
	 * Kept as text from the "count" key of the last reply that parsed; if parsing fails, the
	 * previous value stays.
	 */
	private String totalCount;

	/**
	 * Stops the header from being added to the list twice while the first item keeps reporting
	 * isBeyond "0".
	 */
	private boolean headerShown = false;
	/**
	 * Chooses the order for the next price tap, not the one now shown.
	 */
	private boolean priceSortDesc = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_list_home);
		// 要传入一个一级分类Id
		serviceTogetherId = this.getIntent().getStringExtra(
				"liveServiceSortSourceId");
		initViews();
	}

	private void initViews() {
		addressView = (TextView) findViewById(R.id.liveservice_list_tv_address);
		backButton = (Button) findViewById(R.id.liveservice_list_imb_back);
		searchButton = (Button) findViewById(R.id.local_list_imb_search);
		placeLayout = (LinearLayout) findViewById(R.id.liveservice_list_imb_ll_place);
		comprehensiveText = (TextView) findViewById(R.id.liveservice_list_but_comprehensive);
		salesText = (TextView) findViewById(R.id.lliveservice_list_but_salesvolume);
		distanceText = (TextView) findViewById(R.id.liveservice_list_but_distance);
		scoreText = (TextView) findViewById(R.id.liveservice_list_but_score);
		topMenu = (RelativeLayout) findViewById(R.id.liveservice_base_topmenu);
		FunctionPublic.setBackgroundColor(
				HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenu);
		loadProgress = (LoadDataProgress) findViewById(R.id.liveservice_list_base_wid_loaddata);
		headerView = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.liveservice_allservice_out, null);
		FunctionPublic.setTextColor(
				comprehensiveText,
				HQCHApplication.PERSIONCENTER_TOP_COLOR);

		priceLayout = (LinearLayout) findViewById(R.id.liveservice_list_ll_price);
		priceText = (TextView) findViewById(R.id.liveservice_list_tv_price);
		priceArrow = (ImageView) findViewById(R.id.liveservice_list_but_price);

		handler = new ResultHandler();
		loadingDialog = createLoadingDialog(R.string.loaddata);
		listView = (PullDownListView) findViewById(R.id.liveservice_list_base_listview);
		// When location details exist but the street is empty, the address label shows the failure
		// text.
		if(YYGYContants.LOCATION_DETAIL!=null){
			if (StringUtil.isNotNull(YYGYContants.LOCATION_DETAIL.getStreet()))
				addressView.setText("" + YYGYContants.LOCATION_DETAIL.getStreet());
			else addressView.setText("定位失败");
		}else{
			initToast("您当前不支持定位,请进行相关设置");
			finish();
		}
		
		initListeners();
		// 首次加载默认为定位地址
		location = YYGYContants.LOCATION;
		// 首次加载
		loadPage(listRequestId);
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		placeLayout.setOnClickListener(this);
		comprehensiveText.setOnClickListener(this);
		salesText.setOnClickListener(this);
		scoreText.setOnClickListener(this);
		distanceText.setOnClickListener(this);
		priceLayout.setOnClickListener(this);
	}

	private void initListeners() {
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
			public void onRefresh() {
				pageNum = 1;
				loadPage(listRequestId);
			}
		}, true);

		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
			@Override
			public void onFootRefresh() {
				loadPage(listRequestId);
			}
		});

	}

	private void showFootState() {
		// The empty-content toast is shown when no items have been collected across all loaded
		// pages.
		if (items.size() == 0) {
			HQCHApplication.instance.initToast("暂无内容", 0);
		}

		if (items != null && items.size() > 0) {
			// The footer gets the server's total, converted with str2int, and the number of items
			// loaded so far.
			listView.onFootNodata(FunctionPublic.str2int(totalCount),
					items.size());
		} else {
			listView.onFootNodata(0, 0);
		}
	}

	/**
	 * 展示列表
	 *
	 */
	private void showList(ArrayList<LiveServiceInfoVo> pageItems) {

		// A first-page reply replaces the list, while later pages append. For example, a first
		// reply of 20 items leaves 20 items and pageNum 2, and the next foot refresh asks for page
		// 2. An empty page leaves pageNum unchanged, so the same page is asked for again.
		if (pageNum == 1) {
			items.clear();
		}
		if (pageItems != null && pageItems.size() > 0) {
			items.addAll(pageItems);
			pageNum++;
		}
		if (items != null && items.size() >= 1) {
			// Only the first item's isBeyond decides the header: "0" adds and shows it once, while
			// "1" removes it if the list has a header.
			if ("0".equals(items.get(0).getIsBeyond()) && !headerShown) {
				listView.addHeaderView(headerView);
				headerView.setVisibility(View.VISIBLE);
				headerShown = true;
			} else if (listView.getHeaderViewsCount() >= 1
					&& "1".equals(items.get(0).getIsBeyond())) {
				headerView.setVisibility(View.GONE);
				listView.removeHeaderView(headerView);
				headerShown = false;
			}
		}
		// The adapter is built once over items; later replies only notify it, because items is
		// mutated in place.
		if (adapter == null) {
			adapter = new LiveServiceBaseAdapter(this, items, true, "1");
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// 传入position
		adapter.setMyItemClick(new LiveServiceBaseAdapter.MyItemClick() {
			@Override
			public void onItemClick(int position) {
				Intent detailIntent = new Intent(LiveServiceBase.this,
						FreeShopDetail.class);
				detailIntent.putExtra("serviceId",
						items.get(position).getServiceId());
				startActivity(detailIntent);
			}
		});

	}

	/**
	 * 加载
	 *
	 */
	private void loadPage(int what) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("appId", "APP_ID_PLACEHOLDER");
		paramsMap.put("memberId",getInfo().getUserId());
		paramsMap.put("location", location);
		paramsMap.put("serviceTogetherId", serviceTogetherId);
		paramsMap.put("type", sortType);// 加载排序方式

		// currPage comes from pageNum, and each page holds at most 20 items.
		paramsMap.put("currPage", pageNum );
		paramsMap.put("pageSize", 20);

		// Each request gets its own handler, so the reply of a request that a later one replaced
		// (a new sort or address while a page is loading) reaches an old handler and is dropped.
		WebServicePool wsp = new WebServicePool(what, handler = new ResultHandler(), "json",
				map2Json(paramsMap), "http://ws.service.example",
				YYGYContants.LIVESERVICE_BASE, requestMethod);
		wsp.doRequest(wsp);
	}

	// 设置textview的颜色
	public void setTextViewColor() {
		// Resets all five sort labels to grey, so the caller can then color only the selected one.
		FunctionPublic.setTextColor(
				priceText, "#666666");
		FunctionPublic.setTextColor(
				comprehensiveText, "#666666");
		FunctionPublic.setTextColor(
				salesText, "#666666");
		FunctionPublic.setTextColor(
				distanceText, "#666666");
		FunctionPublic.setTextColor(
				scoreText, "#666666");
	}

	@Override
	public void onClick(View v) {

		String topColor = HQCHApplication.PERSIONCENTER_TOP_COLOR;
		Intent intent;
		switch (v.getId()) {
		// 定位
		case R.id.liveservice_list_imb_ll_place:
			intent = new Intent(LiveServiceBase.this, ChoseMyAddree.class);
			// 用于回调刷新地址
			startActivityForResult(intent, 1);
			break;

		// 搜索
		case R.id.local_list_imb_search:
			Intent searchIntent = new Intent(LiveServiceBase.this,
					LiveServiceSearchAll.class);
			searchIntent.putExtra("location",location);
			searchIntent.putExtra("liveServiceSortSourceId",
					serviceTogetherId);
			// The search screen receives the same location and category id as this list, with type
			// "1".
			searchIntent.putExtra("type", "1");
			startActivity(searchIntent);
			break;

		// 退出页面
		case R.id.liveservice_list_imb_back:
			finish();
			break;

		// 综合排序
		case R.id.liveservice_list_but_comprehensive:
			// Every sort button follows the same order: show the dialog, set sortType, grey all
			// labels, color its own label, restart at page 1, then load.
			loadingDialog.show();
			sortType = "1";
			setTextViewColor();
			FunctionPublic.setTextColor(
					comprehensiveText, topColor);
			pageNum = 1;
			loadPage(listRequestId);
			break;
		//距离最近
		case R.id.liveservice_list_but_distance:
			loadingDialog.show();
			sortType = "4";
			setTextViewColor();
			FunctionPublic.setTextColor(
					distanceText, topColor);
			pageNum = 1;
			loadPage(listRequestId);
			break;
			//评分最高
		case R.id.liveservice_list_but_score:
			loadingDialog.show();
			sortType = "3";
			setTextViewColor();
			FunctionPublic.setTextColor(
					scoreText, topColor);

			pageNum = 1;
			loadPage(listRequestId);
			break;

		// 销量
		case R.id.lliveservice_list_but_salesvolume:
			loadingDialog.show();
			sortType = "2";
			setTextViewColor();
			FunctionPublic.setTextColor(salesText, topColor);
			pageNum = 1;
			loadPage(listRequestId);
			break;

		// 价格
		case R.id.liveservice_list_ll_price:
			loadingDialog.show();

			// Alternates on each tap. The first tap (flag false) sends "5" and shows the drop
			// arrow, and the next sends "6" and shows the rise arrow.
			if (priceSortDesc) {
				sortType = "6";
				priceArrow
						.setImageResource(R.drawable.liveservice_price_rise);
				priceSortDesc = false;
			} else {
				sortType = "5";
				priceArrow
						.setImageResource(R.drawable.liveservice_price_drop);
				priceSortDesc = true;
			}
			FunctionPublic.setBackgroundColor(
					HQCHApplication.PERSIONCENTER_TOP_COLOR, priceArrow);
			setTextViewColor();
			FunctionPublic.setTextColor(priceText, topColor);

			pageNum = 1;
			loadPage(listRequestId);

			break;
		}
	}

	/*
	 * 视图回调刷新地址
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from the address picker changes the list. It takes the location
		// from the "location" extra and the label from "name", then reloads from page 1.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			location = data.getStringExtra("location");
			if(StringUtil.isNotNull(data.getStringExtra("name"))){
				addressView.setText(data.getStringExtra("name"));
			}else{
				addressView.setText("定位失败");
			}
			pageNum = 1;
			loadPage(listRequestId);

		}
	}

	class ResultHandler extends Handler {

		private ResultHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String soResult = bundle.getString("soresult");

			// Replies from handlers that a later loadPage replaced fail the identity test and are
			// ignored entirely, including the stop of the refresh animations.
			if (msg.what == listRequestId && this == handler) {
				listView.onHeadRefreshComplete();// 顶部刷新动画消失
				listView.onFootRefreshComplete();// 底部刷新动画消失
				// Closes the dialog opened by the sort buttons, whatever the reply.
				loadingDialog.hide();

				// The error view appears for no data, a network error, or a reply that fails
				// checkResult.
				if (WebServiceRequest.NO_DATA.equals(soResult)
						|| WebServiceRequest.WEB_ERROR.equals(soResult)
						|| !YYGYContants.checkResult(soResult)) {
					loadProgress.showError(R.string.loadfail, true, false,
							"255");
					loadProgress
							.setInterfaceRef(new IReloadDataProgress() {
								@Override
								public void reloadData() {
									loadProgress.show(R.string.loaddata,
											true, true, "255");
									// Retrying from the error view restarts at page 1, whatever
									// page failed.
									pageNum = 1;
									loadPage(listRequestId);
								}
							});
				} else {
					loadProgress.hidden();


					JSONObject totalCountObj;
					try {
						totalCountObj = new JSONObject(soResult);
						totalCount = totalCountObj
								.getString("count");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The list is read from the reply's "liveServiceList" key after the count has
					// been read from the same JSON.
					ArrayList<LiveServiceInfoVo> services = JsonParserDyn
							.parseItem2Vo(
									soResult,
									new TypeToken<ArrayList<LiveServiceInfoVo>>() {
									}.getType(), "liveServiceList");
					showList(services);
					// Called after showList, so the footer compares the total with the list size
					// after merging.
					showFootState();
				}
			}
		}
	}

}
