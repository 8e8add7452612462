/*
 * Runs a keyword search over either free services or shops, chosen by the "type" extra, where "1"
 * means services and any other value means shops. Pressing Enter in the search box resets paging
 * and sends one web-service request. The reply arrives on a SearchResultHandler, which parses it,
 * appends the page to the matching list, and updates the footer and the empty toast. Paging lives
 * in currPage, which the load callbacks advance only when a page brings items, so a footer pull
 * asks for the next page with the same keyword. Tapping a result opens the detail screen for that
 * service or shop.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceInfoVo;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索全部
 * 
 */
public class LiveServiceSearchAll extends BaseAct
{
	
	private LinearLayout topMenu;
	private TextView cancelText;
	private EditText searchEditText;//搜索关键字
	private LoadDataProgress loadProgress;
	private PullDownListView listView;
	
	/**
	 * Always holds the handler of the newest request; SearchResultHandler compares itself against
	 * this field to decide whether a reply still counts.
	 */
	private SearchResultHandler handler;
	/**
	 * Taken from the "location" extra and sent unchanged with every request.
	 */
	private String location;//地图定位
	//请求接口ID
	private final int serviceRequestId = 1,shopRequestId = 2;
	private final String serviceMethodName = "getLiveServiceList",shopMethodName = "getLiveServiceShopList";//请求webservice method
	
	/**
	 * Page number for the next request; while it is 1, the next reply replaces the list instead of
	 * extending it.
	 */
	private int currPage = 1;
	
	private ArrayList<LiveServiceInfoVo> serviceList = new ArrayList<>();
	ArrayList<LiveServiceShopInfoVo> shopList = new ArrayList<>();
	private LiveServiceBaseAdapter serviceAdapter;
	private LiveServiceShopBaseAdapter shopAdapter;
	/**
	 * totalCount holds the last "count" read from a successful reply and feeds the footer; keyWord
	 * is fixed when Enter is pressed, so footer pulls reuse it even if the box text changes
	 * afterwards.
	 */
	private String sortSourceId, type,totalCount,keyWord;//serviceTogetherId 类别标记id ，  type搜索类型 1全部免费服务  2全国服务店铺
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_search_shop);
		HQCHApplication.addActivity(this);
		location = this.getIntent().getStringExtra("location");
		sortSourceId = this.getIntent().getStringExtra("liveServiceSortSourceId");
		// type decides, in every branch of this class, whether services or shops are searched,
		// listed and opened.
		type = this.getIntent().getStringExtra("type");
		initViews();
	}
	
	private void initViews()
	{
		topMenu = (LinearLayout)findViewById(R.id.liveservice_search_all_ll_topmenu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenu);
		loadProgress = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		
		searchEditText = (EditText)findViewById(R.id.liveservice_search_all_et_search);
		cancelText = (TextView)findViewById(R.id.liveservice_search_all_tv_cancel);
		listView = (PullDownListView)findViewById(R.id.liveservice_search_all_listview);
		
		// A handler exists before any request is sent; each request then gets a new one, which
		// matches its reply by what, 1 for services and 2 for shops.
		handler = new SearchResultHandler();
		loadProgress.hidden();
		
		// Shows the soft keyboard after a 500 ms delay, because a request made during onCreate can
		// be dropped while the window is not yet focused. TimerTask runs on a background thread,
		// not the UI thread. The timer is cancelled once its task has run, so its thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				((InputMethodManager)searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchEditText, 0);
				timer.cancel();
			}
			
		}, 500);
		//设置按键响应
		searchEditText.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				
				// Acting only on ACTION_UP handles one Enter press once, not once for the down
				// event and again for the up event.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
				{ //修改回车键功能
					// Blank input, spaces only included, shows a toast and falls through to return
					// false, so the key is not consumed.
					if (StringUtil.isNull(searchEditText.getText().toString().trim()))
					{
						initToast("请输入关键词");
					}
					else
					{
						loadProgress.show(R.string.loaddata);
						keyWord = searchEditText.getText().toString().trim();
						// Resetting to page 1 makes the load callback clear the previous results
						// when the reply arrives.
						currPage = 1;
						if("1".equals(type))
						{
							requestServices(serviceRequestId);
						}
						else
						{
							requestShops(shopRequestId);
						}
						// Returning true consumes the event, so the EditText does not also handle
						// Enter itself.
						return true;
					}
				}
				return false;
			}
		});
		cancelText.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				LiveServiceSearchAll.this.finish();
				
			}
		});
		
		bindListeners();
		
	}
	
	/**
	 * 请求服务
	 */
	private void requestServices(int requestId){
		// Builds the service query: unlike requestShops it also sends the category id as
		// serviceTogetherId, and it asks for 20 items of page currPage.
		Map<String, Object> value = new HashMap<String, Object>();
		value.put("appId", "YOUR_APP_ID");
		value.put("memberId", getInfo().getUserId());
		value.put("location", this.location);
		value.put("serviceTogetherId", this.sortSourceId);
		value.put("keyWord", "" + this.keyWord);
		value.put("currPage", this.currPage);
		value.put("pageSize", 20);
		// Each request gets its own handler, so the reply of a request that a later one replaced
		// (a new keyword while a page is loading) reaches an old handler and is dropped.
		WebServicePool requestPool = new WebServicePool(requestId, this.handler = new SearchResultHandler(), "json", this.map2Json(value), "http://api.example", YYGYContants.LIVESERVICE_BASE, serviceMethodName);
		requestPool.doRequest(requestPool);
	}
	
	/**
	 * 请求店铺
	 */
	private void requestShops(int requestId){
		// Same request shape as requestServices but without a category id, and calling the shop
		// method.
		Map<String, Object> value = new HashMap<String, Object>();
		value.put("appId", "YOUR_APP_ID");
		value.put("memberId", getInfo().getUserId());
		value.put("location", this.location);
		value.put("keyWord", this.keyWord);
		value.put("currPage", this.currPage);
		value.put("pageSize", 20);
		WebServicePool requestPool = new WebServicePool(requestId, this.handler = new SearchResultHandler(), "json", this.map2Json(value), "http://api.example", YYGYContants.LIVESERVICE_BASE, shopMethodName);
		requestPool.doRequest(requestPool);
	}
	
	/**
	 * 搜索商家返回
	 */
	private void onShopsLoaded(ArrayList<LiveServiceShopInfoVo> listItem)
	{
		// On page 1 the old rows go first, so results from an earlier keyword or a reload do not
		// mix with new ones.
		if(currPage == 1){
			shopList.clear();
		}
		// An empty or missing page leaves currPage unchanged; for example, after pages 1 and 2
		// gave 40 rows, an empty reply keeps currPage at 3, so the next footer pull asks for page
		// 3 again.
		if (listItem != null && listItem.size() > 0)
		{
			shopList.addAll(listItem);
			this.currPage ++;
		}
		// The adapter wraps shopList itself, so it is created on the first reply and later loads
		// only need notifyDataSetChanged.
		if (shopAdapter == null)
		{
			shopAdapter = new LiveServiceShopBaseAdapter(this,shopList,false,"0");
			listView.setAdapter(shopAdapter);
		}else{
			shopAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 搜索服务返回
	 */
	private void onServicesLoaded(ArrayList<LiveServiceInfoVo> listItem)
	{
		// Mirrors onShopsLoaded for the service list: clear on page 1, append and advance the page
		// only when items came back, then create or refresh the adapter.
		if(currPage == 1){
			serviceList.clear();
		}
		if (listItem != null && listItem.size() > 0)
		{
			serviceList.addAll(listItem);
			this.currPage ++;
		}
		if (serviceAdapter == null)
		{
			serviceAdapter = new LiveServiceBaseAdapter(this,serviceList,false,"");
			listView.setAdapter(serviceAdapter);
		}else{
			serviceAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Called after each successful reply. It shows the empty toast when the active list has no
	 * rows and hands the footer the server total and the rows loaded, for example 45 and 40 after
	 * two full pages; an empty list passes 0 and 0.
	 */
	private void updateEmptyState()
	{
		if("1".equals(type)){
			if(serviceList.size() == 0){
				HQCHApplication.instance.initToast("暂无内容", 0);
			}
			
			if (this.serviceList != null && this.serviceList.size() > 0)
			{
				listView.onFootNodata(FunctionPublic.str2int(totalCount), this.serviceList.size());//foot的加载更多
			}
			else
			{
				listView.onFootNodata(0, 0);
			}
		}else{
			if(shopList.size()== 0){
				HQCHApplication.instance.initToast("暂无内容", 0);
			}
			
			if (this.shopList != null && this.shopList.size() > 0)
			{
				listView.onFootNodata(FunctionPublic.str2int(totalCount), this.shopList.size());//foot的加载更多
			}
			else
			{
				listView.onFootNodata(0, 0);
			}
		}

		
		
	}
	
	
	private void bindListeners()
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The clicked position is one past the list index, so position 1 opens the first
				// row of the active list.
				if("1".equals(type)){
					Intent intent = new Intent(LiveServiceSearchAll.this,FreeShopDetail.class);
					intent.putExtra("serviceId", serviceList.get(position-1).getServiceId());
					startActivity(intent);
				}else{
					Intent detailIntent = new Intent(LiveServiceSearchAll.this,LiveServiceDetailHome.class);
					detailIntent.putExtra("shopId", shopList.get(position-1).getShopId());
					startActivity(detailIntent);
				}
              
			}
		});
		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener()
		{
			
			@Override
			public void onFootRefresh()
			{
				// A footer pull requests currPage as the last load left it, without resetting it,
				// so it fetches the following page.
				if("1".equals(type)){
					requestServices(serviceRequestId);
				}else{
					requestShops(shopRequestId);
				}
				
				
				
				
			}
		});
		
	}
	
	class SearchResultHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Identity check, not equality: only the instance stored by the most recent request
			// method passes.
			if (this != handler)
			{
				return;
			}
			// msg.what tells service replies from shop replies.
			Bundle bundle = msg.getData();
			// The reply text is read from the "soresult" key of the message data.
			String soResult = bundle.getString("soresult");
			switch (msg.what)
			{
				case serviceRequestId:
					// Both pull states are finished first, so the list stops its refresh
					// indicators on failure as well.
					listView.onHeadRefreshComplete();
					listView.onFootRefreshComplete();
					// A reply counts as success only if it is neither of the two WebServiceRequest
					// markers and passes checkResult; anything else shows the error view.
					if (!WebServiceRequest.NO_DATA.equals(soResult) && !WebServiceRequest.WEB_ERROR.equals(soResult) && YYGYContants.checkResult(soResult))
					{
						loadProgress.hidden();
						JSONObject object;
						try
						{
							object = new JSONObject(soResult);
							// If "count" is missing or the text is not JSON, the exception is
							// caught and totalCount keeps its previous value.
							totalCount = object.getString("count");//总数
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						// Rows are read from the "liveServiceList" entry of the reply.
						ArrayList<LiveServiceInfoVo> list = JsonParserDyn.parseItem2Vo(soResult, new TypeToken<ArrayList<LiveServiceInfoVo>>()
						{
						}.getType(), "liveServiceList");
						onServicesLoaded(list);
						updateEmptyState();
					}
					else
					{
						// The reload callback set here restarts from page 1, so a retry replaces
						// the list instead of appending to it.
						loadProgress.showError(R.string.loadfail, true, false, "255");
						loadProgress.setInterfaceRef(new IReloadDataProgress()
						{
							@Override
							public void reloadData()
							{
								loadProgress.show(R.string.loaddata, true, true, "255");
								currPage = 1;
								requestServices(serviceRequestId);
								
							}
						});
						
					}
					break;
				// Same flow as the service case, reading rows from "serviceShopList" into the shop
				// list.
				case  shopRequestId:
					listView.onHeadRefreshComplete();
					listView.onFootRefreshComplete();
					if (!WebServiceRequest.NO_DATA.equals(soResult) && !WebServiceRequest.WEB_ERROR.equals(soResult) && YYGYContants.checkResult(soResult))
					{
						loadProgress.hidden();
						JSONObject object;
						try
						{
							object = new JSONObject(soResult);
							totalCount = object.getString("count");//总数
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
						loadProgress.showError(R.string.loadfail, true, false, "255");
						loadProgress.setInterfaceRef(new IReloadDataProgress()
						{
							@Override
							public void reloadData()
							{
								loadProgress.show(R.string.loaddata, true, true, "255");
								currPage = 1;
								requestShops(shopRequestId);
								
							}
						});
						
					}
					
					break;
				
			}
		}
	};

}
