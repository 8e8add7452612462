/*
 * Lists shops for one category around the current location in a chosen sort order, with pull-down
 * refresh, footer paging, address switching and a jump to shop search. Each load goes through
 * requestShops, which sends sortType, location, currPage and the category id and stores a fresh
 * ShopResultHandler; that handler parses the reply, passes the rows to onShopsLoaded and updates
 * the footer. Sort buttons, an address change and pull-down refresh all reset currPage to 1 before
 * requesting, while a footer pull keeps the page that the last load advanced to. onShopsLoaded
 * also adds or removes a header view depending on the first shop's isBeyond flag.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceShopInfoVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveServiceBaseAdapter;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveServiceShopBaseAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家列表所有，从领分类进入的
 * 
 */
public class LiveServiceShopBase extends BaseAct implements View.OnClickListener
{
	private LinearLayout topMenu;// menu
	private LinearLayout addressLayout;// 地址布局
	private TextView addressText;// 地址

	private Button comprehensiveButton;// 综合排序
	private Button scoreButton;// 评分
	private Button salesButton;// 销量
	private Button distanceButton;// 距离
	private Button backButton; //返回
	
	private Button searchButton; //搜索按钮

	private LoadDataProgress loadProgress;

	private PullDownListView listView;

	private ShopResultHandler handler;
	private View headerView;//全国服务的headview
	/**
	 * count is the last "count" from a successful reply and sets the footer total; location starts
	 * as YYGYContants.LOCATION and changes when an address is picked.
	 */
	private String location, sortSourceId, count;// count服务总数，location定位地址，sortSourceId分类
	
	/**
	 * Tracks whether headerView is currently added, so it is added at most once while the first
	 * shop keeps isBeyond "0".
	 */
	private boolean headerAdded;//是不是已经添加headerview
	//请求接口ID
	private final int listRequestId = 1, footRequestId = 2;
	private boolean headerEnabled = true;
	private final String shopMethodName = "getLiveServiceShopList";//请求webservice
	private int currPage = 1;// 当前页
	/**
	 * Sort order sent as "type": "1" comprehensive, "2" sales, "3" score, "4" distance, as onClick
	 * sets it.
	 */
	private String sortType = "1";//排序方式
	private ArrayList<LiveServiceShopInfoVo> shopList = new ArrayList<LiveServiceShopInfoVo>();

	private LiveServiceShopBaseAdapter shopAdapter;
	/**
	 * Shown by the sort buttons and hidden by the handler when any list reply arrives, success or
	 * not.
	 */
	private Dialog loadingDialog;// 加载中dialog

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_list_shop_home);
		sortSourceId = this.getIntent().getStringExtra("liveServiceSortSourceId");
		initViews();
	}

	private void initViews()
	{
		addressText = (TextView)findViewById(R.id.liveservice_shopllist_tv_address);
		backButton = (Button)findViewById(R.id.liveservice_shopllist_imb_back);
		searchButton = (Button)findViewById(R.id.local_shoplist_imb_search);
		comprehensiveButton = (Button)findViewById(R.id.liveservice_shoplist_but_comprehensive);
		salesButton = (Button)findViewById(R.id.lliveservice_shoplist_but_salesvolume);
		distanceButton = (Button)findViewById(R.id.liveservice_shoplist_but_distance);
		scoreButton = (Button)findViewById(R.id.liveservice_shoplist_but_score);
		topMenu = (LinearLayout)findViewById(R.id.liveservice__base_topmenu);
		addressLayout = (LinearLayout)findViewById(R.id.liveservice_shopllist_ll_address);

		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenu);
		loadProgress = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		
		// The comprehensive button starts highlighted, matching the default sortType "1".
		FunctionPublic.setTextColor(comprehensiveButton, HQCHApplication.PERSIONCENTER_TOP_COLOR);

		handler = new ShopResultHandler();
		// Inflated once and reused; onShopsLoaded attaches and detaches this same view.
		headerView = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.liveservice_allservice_out, null);
		loadingDialog = createLoadingDialog(R.string.loaddata);

		listView = (PullDownListView)findViewById(R.id.liveservice_list_base_listview);
		// 判断是否有地址
		if (YYGYContants.LOCATION_DETAIL != null)
			addressText.setText("" + YYGYContants.LOCATION_DETAIL.getStreet());
		else
		{
			this.initToast("您当前不支持定位,请进行相关设置");
			this.finish();
			
		}

		bindListeners();
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		comprehensiveButton.setOnClickListener(this);
		salesButton.setOnClickListener(this);
		scoreButton.setOnClickListener(this);
		distanceButton.setOnClickListener(this);
		// location must be set before the first requestShops below, which sends it.
		location = YYGYContants.LOCATION;
		this.requestShops(listRequestId);

	}

	@SuppressLint("SimpleDateFormat")
	private void bindListeners()
	{
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Pull-down refresh restarts at page 1, so the reply replaces the list.
				currPage = 1;
				LiveServiceShopBase.this.requestShops(listRequestId);
			}
		}, true);
		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener()
		{
			@Override
			public void onFootRefresh()
			{
				// Footer pulls keep currPage, which onShopsLoaded advanced after the previous
				// non-empty page, so this fetches the next page under the same request id as a
				// full load.
				LiveServiceShopBase.this.requestShops(listRequestId);
			}
		});

	}

	/**
	 * 商家返回
	 */
	private void onShopsLoaded(ArrayList<LiveServiceShopInfoVo> listItem)
	{
		// A page-1 reply clears earlier rows, whether it follows a refresh, a new sort, a new
		// address or a retry.
		if (currPage == 1)// 第一次加载
		{
			shopList.clear();
		}
		if (listItem != null && listItem.size() > 0)
		{
			shopList.addAll(listItem);
			this.currPage++;
		}

		if (shopList != null && shopList.size() >= 1)
		{
			// 是否有全城内容，有加载，没有去掉
			if ("0".equals(shopList.get(0).getIsBeyond()) && !headerAdded)
			{
				listView.addHeaderView(headerView, null, false);
				headerView.setVisibility(View.VISIBLE);
				headerAdded = true;
			}
			else if (listView.getHeaderViewsCount() >= 1 && "1".equals(shopList.get(0).getIsBeyond()))
			{
				headerView.setVisibility(View.GONE);
				listView.removeHeaderView(headerView);
				headerAdded = false;
			}
		}

		if (shopAdapter == null)
		{
			// Created once, on the first reply, around shopList; later replies only notify it.
			shopAdapter = new LiveServiceShopBaseAdapter(this, shopList, true, "1");
			listView.setAdapter(shopAdapter);
		}
		else
		{
			shopAdapter.notifyDataSetChanged();
		}

		// The click callback is set again on every load; pos indexes shopList directly, without
		// the one-row shift the search screen uses.
		shopAdapter.setMyItemClick(new LiveServiceBaseAdapter.MyItemClick()
		{

			@Override
			public void onItemClick(int pos)
			{
				Intent detailIntent = new Intent(LiveServiceShopBase.this, LiveServiceDetailHome.class);
				detailIntent.putExtra("shopId", shopList.get(pos).getShopId());
				startActivity(detailIntent);
			}
		});

	}

	/**
	 * 请求商铺
	 */
	private void requestShops(int requestId){
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("appId", "YOUR_APP_ID");
		maps.put("memberId", getInfo().getUserId());
		maps.put("type", this.sortType);
		maps.put("location", this.location);
		maps.put("currPage", this.currPage);
		maps.put("pageSize", 20);
		maps.put("serviceTogetherId", this.sortSourceId);
		// Each request gets its own handler, so the reply of a request that a later one replaced
		// (a new sort or address while a page is loading) reaches an old handler and is dropped.
		WebServicePool pool = new WebServicePool(requestId, this.handler = new ShopResultHandler(), "json", this.map2Json(maps), "http://api.example", YYGYContants.LIVESERVICE_BASE,
				shopMethodName);
		pool.doRequest(pool);
	}

	@Override
	public void onClick(View v)
	{
		// Each sort button follows the same steps: show the dialog, set sortType, grey all four
		// sort buttons, highlight the chosen one, restart at page 1 and request.
		String color = HQCHApplication.PERSIONCENTER_TOP_COLOR;
		switch (v.getId())
		{
			case R.id.liveservice_shopllist_imb_back:
				this.finish();
				break;
			case R.id.liveservice_shoplist_but_score:// 评分
				loadingDialog.show();
				sortType = "3";
				resetSortColors();
				FunctionPublic.setTextColor(scoreButton, color);
				this.currPage = 1;
				requestShops(listRequestId);
				break;
			case R.id.liveservice_shoplist_but_comprehensive:// 综合排序
				loadingDialog.show();
				sortType = "1";
				resetSortColors();
				FunctionPublic.setTextColor(comprehensiveButton, color);
				this.currPage = 1;
				requestShops(listRequestId);
				break;
			case R.id.lliveservice_shoplist_but_salesvolume:// 销量
				loadingDialog.show();
				sortType = "2";
				resetSortColors();
				FunctionPublic.setTextColor(salesButton, color);
				this.currPage = 1;
				requestShops(listRequestId);
				break;
			case R.id.liveservice_shoplist_but_distance:// 距离
				loadingDialog.show();
				sortType = "4";
				resetSortColors();
				FunctionPublic.setTextColor(distanceButton, color);
				this.currPage = 1;
				requestShops(listRequestId);
				break;
			case R.id.liveservice_shopllist_ll_address:// 切换地址
				// Request code 1 is what onActivityResult matches to pick up the chosen address.
				this.startActivityForResult(new Intent(this, ChoseMyAddree.class), 1);
				break;
			case R.id.local_shoplist_imb_search:
				FunctionPublic.setTextColor(comprehensiveButton, color);// 默认为综合排序
				Intent searchIntent = new Intent(this, LiveServiceSearchAll.class);
				searchIntent.putExtra("location", location);
				searchIntent.putExtra("liveServiceSortSourceId", ""+sortSourceId);
				// type "2" makes LiveServiceSearchAll search shops rather than services.
				searchIntent.putExtra("type", "2");
				this.startActivity(searchIntent);
				break;
		}
	}

	/**
	 * 切换位置
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 1:
				// Only a RESULT_OK reply changes the address; the new "location" is used for this
				// and later requests, and the list restarts at page 1.
				if (resultCode == RESULT_OK)
				{
					location = data.getStringExtra("location");// 获取定位路径
					addressText.setText(data.getStringExtra("name"));
					currPage = 1;
					requestShops(listRequestId);
				}
				break;
		}
	}
	
	/**
	 * 重置所有按钮字体颜色
	 */
	private void resetSortColors()
	{
		// Greys all four sort buttons, so only the one highlighted afterwards stands out.
		FunctionPublic.setTextColor(distanceButton,"#666666");
		FunctionPublic.setTextColor(comprehensiveButton,"#666666");
		FunctionPublic.setTextColor(salesButton,"#666666");
		FunctionPublic.setTextColor(scoreButton,"#666666");
	}

	class ShopResultHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (this != handler)
			{
				return;
			}
			Bundle bundle = msg.getData();
			String soResult = bundle.getString("soresult");
			// Only listRequestId is handled; any other what value is ignored.
			switch (msg.what)
			{
				case listRequestId:
					listView.onHeadRefreshComplete();
					listView.onFootRefreshComplete();
					// Closes the sort dialog, whatever the reply.
					loadingDialog.hide();
					if (!WebServiceRequest.NO_DATA.equals(soResult) && !WebServiceRequest.WEB_ERROR.equals(soResult) && YYGYContants.checkResult(soResult))
					{
						loadProgress.hidden();
						JSONObject object;
						try
						{
							object = new JSONObject(soResult);
							// A missing "count" or non-JSON text is caught here and leaves count
							// as it was.
							count = object.getString("count");// 总数
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						ArrayList<LiveServiceShopInfoVo> list = JsonParserDyn.parseItem2Vo(soResult, new TypeToken<ArrayList<LiveServiceShopInfoVo>>()
						{
						}.getType(), "serviceShopList");
						onShopsLoaded(list);
						updateEmptyState();
					}
					else
					{
						// On failure, the error view's reload callback restarts at page 1 with the
						// current sort and location.
						loadProgress.showError(R.string.loadfail, true, false, "255");
						loadProgress.setInterfaceRef(new IReloadDataProgress()
						{
							@Override
							public void reloadData()
							{
								loadProgress.show(R.string.loaddata, true, true, "255");
								LiveServiceShopBase.this.currPage = 1;
								requestShops(listRequestId);
							}
						});

					}
					break;
			}
		}

		/**
		 * Shows the empty toast when no shops are loaded and gives the footer the server total and
		 * the loaded row count, or 0 and 0 when the list is empty.
		 */
		private void updateEmptyState()
		{
			if(shopList.size() == 0){
				HQCHApplication.instance.initToast("暂无内容", 0);
			}
			if (LiveServiceShopBase.this.shopList != null && LiveServiceShopBase.this.shopList.size() > 0)
			{
				listView.onFootNodata(FunctionPublic.str2int(count), LiveServiceShopBase.this.shopList.size());// foot的加载更多
			}
			else
			{
				listView.onFootNodata(0, 0);
			}
		}
	};

}
