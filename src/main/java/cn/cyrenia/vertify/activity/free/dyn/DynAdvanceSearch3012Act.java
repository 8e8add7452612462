/*
 * Runs a keyword search screen across several kinds of content. On start it fetches hot keywords
 * and a list of result tabs, then shows the hot keywords together with locally stored search
 * history. Once a keyword is tapped or entered, it shows one paged result list per tab. Every
 * network call posts its reply to the one SearchResultHandler, whose message code says which
 * request answered: 1 for hot keys, 2 to 9 for one result kind each. Each result kind keeps its
 * own page counter, item list and lazily made adapter; search resets them all, and selectTab loads
 * a tab's first page on demand. Results can only appear after the hot key reply, because
 * buildTabs, run from that reply, creates the tab cells and result lists that selectTab and the
 * handler rely on.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.file.AdvanceSearchHistory2File;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.BaseReturnVo;
import cn.cyrenia.mcd.vo.dyn.Dyn3012HotKeyVo;
import cn.cyrenia.mcd.vo.dyn.Dyn3012ReturnNewsVo;
import cn.cyrenia.mcd.vo.dyn.Dyn3012ReturnProductVo;
import cn.cyrenia.mcd.vo.dyn.Dyn3012ReturnShopVo;
import cn.cyrenia.mcd.vo.dyn.Dyn3012ReturnTiebaVo;
import cn.cyrenia.mcd.vo.dyn.Dyn3012SearchHistoryVo;
import cn.cyrenia.mcd.vo.dyn.Dyn3012TabVo;
import cn.cyrenia.mcd.vo.dyn.Dyn3012Vo;
import cn.cyrenia.mcd.vo.dyn.Dyn5007ReturnVo;
import cn.cyrenia.mcd.vo.free.SortListItemVo;
import cn.cyrenia.mcd.vo.inforelease.InfoListBaseVo;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceInfoVo;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceShopInfoVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataListView;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.activity.infoRelease.InfoReleaseDetail;
import cn.cyrenia.vertify.activity.infoRelease.adapter.InfoListAdapter;
import cn.cyrenia.vertify.activity.reserve.liveService.FreeShopDetail;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceDetailHome;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveServiceBaseAdapter;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveServiceShopBaseAdapter;
import cn.cyrenia.vertify.activity.tieba.TBaseParam;
import cn.cyrenia.vertify.activity.tieba.TCommentList;
import cn.cyrenia.vertify.activity.tieba.TTopicDetail;
import cn.cyrenia.vertify.adapter.DynPayReadBuylistAdapter;
import cn.cyrenia.vertify.adapter.DynSearch3012NewsAdapter;
import cn.cyrenia.vertify.adapter.DynSearch3012ProductAdapter;
import cn.cyrenia.vertify.adapter.DynSearch3012ShopAdapter;
import cn.cyrenia.vertify.adapter.DynSearch3012TiebaAdapter;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 【3012】高级搜索功能
 * 
 */

public class DynAdvanceSearch3012Act extends BaseAct implements View.OnClickListener,View.OnKeyListener
{
	private EditText searchEdit;
	private Button cancelButton,clearButton,clearHistoryButton;
	private RelativeLayout searchRootLayout;
	private LoadDataProgress loadProgress;
	/**
	 * Receives every web service reply. It is created in initViews before requestHotKeys sends the
	 * first request.
	 */
	private SearchResultHandler handler;
	/**
	 * MD5 of the functionJson extra. It is the key under which search history is read, saved and
	 * cleared, so each distinct functionJson keeps its own history.
	 */
	private String functionJsonMd5;
	
	/**
	 * Parsed from the json extra. It supplies the sourceId sent with every request, possibly
	 * replaced by the multi-source match in onCreate.
	 */
	private Dyn3012Vo dynVo;
	private ArrayList<Dyn3012HotKeyVo> hotKeyList;//返回的热词
	private ArrayList<Dyn3012SearchHistoryVo> historyList;//返回的搜索历史
	/**
	 * Set from the tabArray of the hot key reply. Its order fixes the tab indices, and each
	 * entry's tab type (1 to 8) picks the result list, request and detail screen behind that tab.
	 */
	private ArrayList<Dyn3012TabVo> tabList;//返回的type列表
	
	private TextView hotKeyTitle,hotKeyLine,hotKeyLine2;
	private LinearLayout hotKeyLayout;
	
	private TextView historyLine;
	private LinearLayout historyLayout,historyTitleLayout;

	
	private LinearLayout tabLayout;
	private HorizontalScrollView tabScroll;
	/**
	 * Stacks every result list at full size; selectTab keeps only the chosen one visible.
	 */
	private FrameLayout resultFrame;
	/**
	 * Visible while hot keys and history are showing. showKeyboardDelayed and the cancel and back
	 * handling read this visibility or the result frame's visibility to decide what to do.
	 */
	private ScrollView hotKeyScroll;
	
	//新闻的相关参数
	private LoadDataListView newsList;
	private DynSearch3012NewsAdapter newsAdapter;
	/**
	 * Next page to request for tab type 1. It starts at 1 and rises only when a reply brings a
	 * full page. search and loadFirstPage set it back to 1. While it is 1, selecting the tab
	 * starts a load. The other page counters below follow the same rules.
	 */
	private int newsPage = 1;
	/**
	 * Handed to the adapter when the adapter is made. Afterwards it is cleared and refilled in
	 * place and followed by notifyDataSetChanged, never replaced.
	 */
	private ArrayList<Dyn3012ReturnNewsVo> newsItems = new ArrayList<Dyn3012ReturnNewsVo>();
	
	//商品
	private LoadDataListView productList;
	private DynSearch3012ProductAdapter productAdapter;
	private int productPage = 1;
	private ArrayList<Dyn3012ReturnProductVo> productItems = new ArrayList<Dyn3012ReturnProductVo>();
	
	//商铺
	private LoadDataListView shopList;
	private DynSearch3012ShopAdapter shopAdapter;
	private int shopPage = 1;
	private ArrayList<Dyn3012ReturnShopVo> shopItems = new ArrayList<Dyn3012ReturnShopVo>();
	
	//贴吧
	private LoadDataListView tiebaList;
	private DynSearch3012TiebaAdapter tiebaAdapter;
	private int tiebaPage = 1;
	private ArrayList<Dyn3012ReturnTiebaVo> tiebaItems = new ArrayList<Dyn3012ReturnTiebaVo>();
	
	//付费阅读
	private LoadDataListView payReadList;
	private DynPayReadBuylistAdapter payReadAdapter;
	private int payReadPage = 1;
	private ArrayList<SortListItemVo> payReadItems = new ArrayList<SortListItemVo>();
	
	//信息发布
	private LoadDataListView infoReleaseList;
	private InfoListAdapter infoReleaseAdapter;
	private int infoReleasePage = 1;
	private ArrayList<InfoListBaseVo> infoReleaseItems = new ArrayList<InfoListBaseVo>();
	
	//上门服务
	private LoadDataListView liveServiceList;
	private LiveServiceBaseAdapter liveServiceAdapter;
	//商家
	private LoadDataListView serviceShopList;
	private LiveServiceShopBaseAdapter liveServiceShopAdapter;
	
	/**
	 * Counter for tab type 8, whose replies come back under request code 8.
	 */
	private int liveServicePage = 1;
	/**
	 * Counter for tab type 7, whose replies come back under request code 9, not 7.
	 */
	private int serviceShopPage = 1;
	private ArrayList<LiveServiceInfoVo> liveServiceItems = new ArrayList<LiveServiceInfoVo>();
	private ArrayList<LiveServiceShopInfoVo> serviceShopItems = new ArrayList<LiveServiceShopInfoVo>();
	
	//屏幕
	private int dividerPx = PublicUtil.dip2px(1);
	private int paddingPx = PublicUtil.dip2px(10);
	private int wrapIndentPx = PublicUtil.dip2px(30);
	private int rightMarginPx = PublicUtil.dip2px(20);
	/**
	 * tabTitleViews and tabBottomLines get one entry per tab in tabList order, so a tab index
	 * addresses both. tabResultViews gets an entry only for tab types 1 to 8 and is used just to
	 * hide every list.
	 */
	private ArrayList<TextView> tabTitleViews = new ArrayList<TextView>();
	private ArrayList<TextView> tabBottomLines = new ArrayList<TextView>();
	private ArrayList<LoadDataListView> tabResultViews = new ArrayList<LoadDataListView>();

	
	/**
	 * -1 means no tab is selected. search sets it back to -1 so that the following selectTab(0)
	 * counts as a change and loads.
	 */
	private int selectedTab = -1;
	/**
	 * Search text sent with every result request. Cancel, clear and back set it to null.
	 */
	private String keyword = null;
	
	/**
	 * Needs the json extra. Without it the activity finishes before any view is wired or any
	 * request is sent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyn_search3012);
		Intent intent = getIntent();
		
		String jsonStr = intent.getStringExtra("json");
		if (jsonStr != null)
		{
			dynVo = JsonParserUtil.parseJson2Vo(jsonStr, Dyn3012Vo.class);
			
			//如果开启了多分站，则更换sourceId
			if("1".equals(dynVo.getIsMultiSource()) && dynVo.getMultiSource() != null)
			{
				ClientInitInfoHelpler helper = new ClientInitInfoHelpler(mContext, "YOUR_APP_ID");
				String sourceId = helper.getUserSelectDataId();
				
				// Takes the sourceId of the first entry whose id equals the user's selected id. If
				// none matches, or the selected id is null, dynVo keeps the sourceId it was parsed
				// with.
				for(int i = 0; i < dynVo.getMultiSource().size(); i++)
				{
					if(sourceId != null && sourceId.equals(dynVo.getMultiSource().get(i).getId()))
					{
						dynVo.setSourceId(dynVo.getMultiSource().get(i).getSourceId());
						break;
					}
				}
			}
			
			functionJsonMd5 = PublicUtil.getMD5Str(getIntent().getStringExtra("functionJson")); 
			
			// Views are set up only when the json extra was present.
			initViews();
		}
		else
		{
			finish();
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews()
	{
		handler = new SearchResultHandler();
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		
		searchEdit = (EditText) findViewById(R.id.search3012_et_keyword);
		cancelButton = (Button) findViewById(R.id.search3012_btn_cancel);
		clearButton = (Button) findViewById(R.id.search3012_btn_clear);
		// Hidden until the field holds text; searchWatcher then toggles it.
		clearButton.setVisibility(View.GONE);
		clearHistoryButton = (Button) findViewById(R.id.search3012_btn_clearHistory);
		searchRootLayout = (RelativeLayout) findViewById(R.id.search3012_rel_search);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, searchRootLayout);
		
		//热词部分
		
		hotKeyTitle = (TextView) findViewById(R.id.search3012_tv_title_hotkey);
		hotKeyLine = (TextView) findViewById(R.id.search3012_tv_line_hotkey);
		hotKeyLine2 = (TextView) findViewById(R.id.search3012_tv_line2_hotkey);
		hotKeyLayout = (LinearLayout) findViewById(R.id.search3012_ll_hotkey);
		
		//搜索历史
		historyTitleLayout = (LinearLayout) findViewById(R.id.search3012_ll_title_searchhistory);
		historyLine = (TextView) findViewById(R.id.search3012_tv_line_searchhistory);
		historyLayout = (LinearLayout) findViewById(R.id.search3012_ll_searchhistory);
		
		//搜索结果
		resultFrame = (FrameLayout) findViewById(R.id.search3012_fra_list);
		
		tabLayout = (LinearLayout) findViewById(R.id.search3012_ll_tab);
		tabScroll = (HorizontalScrollView) findViewById(R.id.search3012_scrollview_tab);
		hotKeyScroll = (ScrollView) findViewById(R.id.search3012_scroll_hotkey);
		// A minimum width of one screen lets the weighted tab cells spread across the full width
		// when there are few tabs.
		tabLayout.setMinimumWidth(YYGYContants.screenWidth);
		
		searchEdit.setOnKeyListener(this);
		cancelButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		clearHistoryButton.setOnClickListener(this);
		// searchWatcher is a field initialised at construction, so it already exists when onCreate
		// gets here.
		searchEdit.addTextChangedListener(searchWatcher);
		
		// Starts the first request. Tabs, hot keys and history are built only when its reply
		// arrives in handler case 1.
		requestHotKeys();
		
	}
	
	/** 
	 * 延迟显示输入法
	 */
	private void showKeyboardDelayed() {
		// Focuses the field at once and asks for the soft keyboard 500 ms later on a Timer thread.
		// The keyboard opens only if the hot key view is still showing, so a search started within
		// that delay gets no keyboard.
		searchEdit.requestFocus();
		Timer timer = new Timer();
		timer.schedule(new TimerTask(){
			@Override
			public void run()
			{
				if(hotKeyScroll.getVisibility() == View.VISIBLE)
				{
					InputMethodManager inputManager =
					(InputMethodManager)searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(searchEdit,0);
				}
			}
		},500);
	}	
	
	/** 
	 * 根据关键词进行搜索
	 */
	private void search(String keyword) {
		//每次搜索先把列表清空
		setResultVisible(false);
		// Setting the text also runs searchWatcher, which shows the clear button for non-empty
		// text. The resets below make the first tab fetch page 1 afresh and leave the other tabs
		// to load when first picked.
		searchEdit.setText(keyword);
		
		newsPage=1;
		productPage = 1;
		shopPage = 1;
		tiebaPage = 1;
		payReadPage = 1;
		infoReleasePage = 1;
		liveServicePage = 1;
		serviceShopPage = 1;
		
		// With selectedTab at -1, selectTab(0) always sees a change, even when tab 0 was already
		// showing.
		selectedTab = -1;
		newsItems.clear();
		productItems.clear();
		shopItems.clear();
		tiebaItems.clear();
		payReadItems.clear();
		infoReleaseItems.clear();
		liveServiceItems.clear();
		serviceShopItems.clear();
		
		// Adapters exist only for tabs that have already had a reply. Notifying them here empties
		// their rows before the new results come in.
		if(newsAdapter != null)
		{
			newsAdapter.notifyDataSetChanged();
		}
		if(productAdapter != null)
		{
			productAdapter.notifyDataSetChanged();
		}
		if(shopAdapter != null)
		{
			shopAdapter.notifyDataSetChanged();
		}
		if(tiebaAdapter != null)
		{
			tiebaAdapter.notifyDataSetChanged();
		}
		if(payReadAdapter != null)
		{
			payReadAdapter.notifyDataSetChanged();
		}
		if(infoReleaseAdapter != null)
		{
			infoReleaseAdapter.notifyDataSetChanged();
		}
		
		if(liveServiceShopAdapter != null)
		{
			liveServiceShopAdapter.notifyDataSetChanged();
		}
		
		if(liveServiceAdapter != null)
		{
			liveServiceAdapter.notifyDataSetChanged();
		}
		
		
		
		// Before the hot key reply, tabList is null, so a search at that point only hides the hot
		// key view and loads nothing.
		if(tabList != null && tabList.size() > 0)
		{
			PublicUtil.closeKeyBoard(this);
			selectTab(0);
		}
	}	
	
	/**
	 * 请求热词列表
	 */
	@SuppressLint("HandlerLeak")
	private void requestHotKeys()
	{
		// Sent with request code 1. Handler case 1 reads keyArray and tabArray from the reply.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("sourceId", dynVo.getSourceId());
		paramMap.put("appId", "YOUR_APP_ID");
		
		WebServicePool wsPool = new WebServicePool(1, handler, "json", PublicUtil.map2Json(paramMap),
				"http://ws.service.example", YYGYContants.UPDATA_BUSINESS, "advancedSearchHotKey");
		wsPool.doRequest(wsPool);
	}
	
	/**商品
	 * @param currentPage
	 * @param requestType
	 */
	private void requestProductSearch(int currentPage, int requestType) {

		// Each result request builds its parameters, serialises them with map2Json and passes
		// requestType as the message code the handler switches on. For products, loadFirstPage and
		// loadNextPage pass code 3.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("sourceId", dynVo.getSourceId());
		paramMap.put("appId", "YOUR_APP_ID");
		paramMap.put("currPage", currentPage);
		paramMap.put("pageSize", pageSize);
		paramMap.put("keyword", keyword);
		
		WebServicePool wsPool = new WebServicePool(requestType, handler, "json", PublicUtil.map2Json(paramMap),
				"http://ws.service.example", YYGYContants.UPDATA_BUSINESS, "advancedSearchProduct");
		wsPool.doRequest(wsPool);		
	}	
	
	/**资讯
	 * @param currentPage
	 * @param requestType
	 */
	private void requestInfoSearch(int currentPage, int requestType) {

		// Backs tab type 1 with request code 2. Its reply is parsed into Dyn3012ReturnNewsVo
		// items.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", "YOUR_APP_ID");
		paramMap.put("currPage", currentPage);
		paramMap.put("pageSize", pageSize);
		paramMap.put("keyword", keyword);
		paramMap.put("sourceId", dynVo.getSourceId());
		
		WebServicePool wsPool = new WebServicePool(requestType, handler, "json", PublicUtil.map2Json(paramMap),
				"http://ws.service.example", YYGYContants.UPDATA_BUSINESS, "advancedSearchInfo");
		wsPool.doRequest(wsPool);
		
	}	
	/**贴吧
	 * @param currentPage
	 * @param requestType
	 */
	private void requestTiebaSearch(int currentPage, int requestType) {

		// Backs tab type 4 with request code 5.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", "YOUR_APP_ID");
		paramMap.put("currPage", currentPage);
		paramMap.put("pageSize", pageSize);
		paramMap.put("keyword", keyword);
		paramMap.put("sourceId", dynVo.getSourceId());
		
		WebServicePool wsPool = new WebServicePool(requestType, handler, "json", PublicUtil.map2Json(paramMap),
				"http://ws.service.example", YYGYContants.UPDATA_BUSINESS, "advancedSearchTieba");
		wsPool.doRequest(wsPool);
		
	}	
	
	/**付费阅读
	 * @param currentPage
	 * @param requestType
	 */
	private void requestPayReadSearch(int currentPage, int requestType) {

		// Backs tab type 5 with request code 6 and uses the PAY_READ_BASE service, not
		// UPDATA_BUSINESS.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", "YOUR_APP_ID");
		paramMap.put("currPage", currentPage);
		paramMap.put("pageSize", pageSize);
		paramMap.put("keyword", keyword);
		paramMap.put("sourceId", dynVo.getSourceId());
		
		WebServicePool wsPool = new WebServicePool(requestType, handler, "json", PublicUtil.map2Json(paramMap),
				"http://ws.service.example", YYGYContants.PAY_READ_BASE, "advancedSearchPayRead");
		wsPool.doRequest(wsPool);
		
	}	
	
	/**信息发布
	 * @param currentPage
	 * @param requestType
	 */
	private void requestInfoReleaseSearch(int currentPage, int requestType) {

		// Backs tab type 6 with request code 7 and uses INFO_RELEASE_BASE.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", "YOUR_APP_ID");
		paramMap.put("currPage", currentPage);
		paramMap.put("pageSize", pageSize);
		paramMap.put("keyword", keyword);
		paramMap.put("sourceId", dynVo.getSourceId());
		
		WebServicePool wsPool = new WebServicePool(requestType, handler, "json", PublicUtil.map2Json(paramMap),
				"http://ws.service.example", YYGYContants.INFO_RELEASE_BASE, "advancedSearchInfoRelease");
		wsPool.doRequest(wsPool);
		
	}	
	
	
	/**上门服务
	 * @param requestType
	 * @param currentPage
	 */
	private void requestLiveServiceSearch(final int requestType,int currentPage) {
	
		// Unlike the methods above, the request code comes first here. The keyword goes under
		// keyWord rather than keyword, and serialisation uses the inherited map2Json. Backs tab
		// type 8 with code 8.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("appId","YOUR_APP_ID");
		map.put("sourceId", dynVo.getSourceId());
		map.put("keyWord", keyword);
		map.put("currPage", currentPage);
		map.put("pageSize", pageSize);
		WebServicePool webPool = new WebServicePool(requestType, handler,"json", this.map2Json(map), "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, "getLiveServiceList");
		webPool.doRequest(webPool);	
	}
	
	/**上门服务-商家
	 * @param requestType
	 * @param currentPage
	 */
	private void requestServiceShopSearch(final int requestType,int currentPage) {
		// Backs tab type 7, but with request code 9, so its reply is handled in case 9.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("appId","YOUR_APP_ID");
		map.put("sourceId", dynVo.getSourceId());
		map.put("keyWord", keyword);
		map.put("currPage", currentPage);
		map.put("pageSize", pageSize);
		WebServicePool webPool = new WebServicePool(requestType, handler,"json", this.map2Json(map), "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, "getLiveServiceShopList");
		webPool.doRequest(webPool);	
		
	}	
	
	/**门店
	 * @param currentPage
	 * @param requestType
	 */
	private void requestShopSearch(int currentPage, int requestType) {
		// The only request that also sends YYGYContants.LOCATION. Backs tab type 3 with code 4.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", "YOUR_APP_ID");
		paramMap.put("currPage", currentPage);
		paramMap.put("pageSize", pageSize);
		paramMap.put("location", YYGYContants.LOCATION);
		paramMap.put("keyword", keyword);
		paramMap.put("sourceId", dynVo.getSourceId());
		WebServicePool wsPool = new WebServicePool(requestType, handler, "json", PublicUtil.map2Json(paramMap),
				"http://ws.service.example", YYGYContants.UPDATA_BUSINESS, "advancedSearchShop");
		wsPool.doRequest(wsPool);		
		
	}
	
	/**
	 * 根据列表大小，显示列表空
	 * @param list
	 * @param ldListView
	 */
	private void showResultState(ArrayList<? extends BaseReturnVo> list,LoadDataListView ldListView){
		// Shows the empty message naming the keyword when nothing is loaded, otherwise the list.
		// The footer then gets the first item's count and the number loaded, or 0 and 0 when there
		// are no items.
		if (list.size() == 0)
		{
			ldListView.showNull("没有搜索到\"" + keyword + "\"相关数据");
		}
		else
		{
			ldListView.showList();
		}
		if (list != null && list.size() > 0)
		{
			ldListView.getListView().onFootNodata(list.get(0).getCount(), list.size());
		}
		else
		{
			ldListView.getListView().onFootNodata(0, 0);
		}
	}
	
	/** 
	 * 设置结果列表是否显示
	 * @param isVisible:true的时候显示热词和搜索历史
	 */
	private void setResultVisible(boolean isVisible) {
		// true goes back to hot keys and history and hides tabs and results. false shows results,
		// and shows the tab bar only with two or more tabs; for a single tab, buildTabs has
		// already hidden it.
		if(isVisible)
		{
			tabLayout.setVisibility(View.GONE);
			tabScroll.setVisibility(View.GONE);
			resultFrame.setVisibility(View.GONE);
			hotKeyScroll.setVisibility(View.VISIBLE);
		}
		else
		{
			if(tabList != null && tabList.size() > 1)//大于1个tab的时候显示tab
			{
				tabLayout.setVisibility(View.VISIBLE);
				tabScroll.setVisibility(View.VISIBLE);
				
			}
			resultFrame.setVisibility(View.VISIBLE);
			hotKeyScroll.setVisibility(View.GONE);
		}
		
	}	
	
	/**
	 * 用于创建tab的内容页
	 * @param tabType
	 */
	private LoadDataListView createResultList(final int tabType)
	{
		// Wires one result list to its tab type. Pull-down and reload fetch page 1 afresh, the
		// footer fetches the page held in that type's counter, and a tapped row opens its detail
		// screen.
		LoadDataListView ldListView = new LoadDataListView(mContext);
		ldListView.getListView().setonRefreshListener(new PullDownListView.OnRefreshListener()
		{
			public void onRefresh()
			{
				loadFirstPage(tabType);
			}
		}, true);

		ldListView.getListView().setonFootRefreshListener(new PullDownListView.OnFootRefreshListener()
		{
			public void onFootRefresh()
			{
				loadNextPage(tabType);
			}
		});

		ldListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				openResultItem(tabType, position);
			}
		});

		ldListView.setOnClickReloadListener(new LoadDataListView.OnClickReloadListener()
		{

			@Override
			public void onReload()
			{
				ldListView.showLoadData();
				loadFirstPage(tabType);
			}
		});
		return ldListView;
	}	
	
	private void loadFirstPage(int type)
	{
		// Resets the type's counter to 1 before requesting, so the reply clears the old items
		// instead of appending. Tab types 1 to 6 map to request codes 2 to 7, type 7 to code 9 and
		// type 8 to code 8.
		loadProgress.show(R.string.loaddata);
		switch (type)
		{
			case 1:
				newsPage = 1;
				requestInfoSearch(newsPage, 2);
				break;
			case 2:
				productPage = 1;
				requestProductSearch(productPage, 3);
				break;
			case 3:
				shopPage = 1;
				requestShopSearch(shopPage, 4);
				break;
			case 4:
				tiebaPage = 1;
				requestTiebaSearch(tiebaPage, 5);
				break;
			case 5:
				payReadPage = 1;
				requestPayReadSearch(payReadPage, 6);
				break;
			case 6:
				infoReleasePage = 1;
				requestInfoReleaseSearch(infoReleasePage, 7);
				break;
			case 7:
				serviceShopPage = 1;
				requestServiceShopSearch(9,serviceShopPage);
				break;
			case 8:
				liveServicePage = 1;
				requestLiveServiceSearch(8, liveServicePage);
				break;
			default:
				break;
		}
	}

	private void loadNextPage(int type)
	{
		// Requests whatever page the counter holds. Counters advance only in the handler after a
		// full page, so after a short page this asks for the same page number again.
		loadProgress.show(R.string.loaddata);
		switch (type)
		{
			case 1:
				requestInfoSearch(newsPage, 2);
				break;
			case 2:
				requestProductSearch(productPage, 3);
				break;
			case 3:
				requestShopSearch(shopPage, 4);
				break;
			case 4:
				requestTiebaSearch(tiebaPage, 5);
				break;
			case 5:
				requestPayReadSearch(payReadPage, 6);
				break;
			case 6:
				requestInfoReleaseSearch(infoReleasePage, 7);
				break;
			case 7:
				requestServiceShopSearch(9,serviceShopPage);
				break;
			case 8:
				requestLiveServiceSearch(8, liveServicePage);
				break;
			default:
				break;
		}
	}
	
	private void openResultItem(int tabType, int position) {
		
		switch (tabType)
		{
			case 1:
				// List positions run one ahead of the item lists, so position 1 opens item 0 in
				// every case below.
				int newsId = newsItems.get(position - 1).getId();
				Dyn5007ReturnVo vo = new Dyn5007ReturnVo();
				vo.setId(newsId + "");

				// The detail screen gets type 3 and a Dyn5007ReturnVo carrying only the id,
				// wrapped in a Bundle under bund.
				Intent it0 = new Intent(mContext, DynMsgDetail.class);
				it0.putExtra("type", 3);
				Bundle bundle = new Bundle();
				bundle.putSerializable("vo", vo);
				it0.putExtra("bund", bundle);
				startActivity(it0);
				break;
			case 2:
				String productId = productItems.get(position - 1).getId() + "";
				Intent it1 = new Intent(mContext, BuyProductDetail.class);
				it1.putExtra("id", productId);
				it1.putExtra("isNeedMatch", 0);
				startActivity(it1);
				break;
			case 3:
				// Built against HQCHApplication.mainActivity rather than this activity, then
				// started through mContext.
				Intent intentShopDetail = new Intent(HQCHApplication.mainActivity, NewShopAct.class);
				intentShopDetail.putExtra("groupId",shopItems.get(position-1).getId()+"");
				mContext.startActivity(intentShopDetail);
				break;
			case 4:
				
				if(tiebaItems.get(position - 1).getResultType() == 0)//0：帖子，1:回复
				{
					// Sets the shared TBaseParam colour and tieba id before the topic screen
					// starts.
					TBaseParam.TOPMENU_BGCOLOR = HQCHApplication.PERSIONCENTER_TOP_COLOR;//设置主题帖颜色
					TBaseParam.TB_ID = tiebaItems.get(position - 1).getTiebaId()+"";
					Intent mIntent = new Intent(mContext,TTopicDetail.class);
					mIntent.putExtra("topicid", tiebaItems.get(position - 1).getTopicId()+"");
					startActivity(mIntent);
				}
				else
				{
					// Any resultType other than 0 opens the comment list for that comment, with
					// topicUserId set to -1 and replayType 3.
					Intent mIntent = new Intent(mContext,TCommentList.class);
					mIntent.putExtra("topicId",tiebaItems.get(position - 1).getTopicId()+"");//主题id
					mIntent.putExtra("topicUserId", "-1");//主题贴的用户id，不用显示
					mIntent.putExtra("commentId", tiebaItems.get(position - 1).getCommentId()+"");//评论id
					mIntent.putExtra("replayType", 3);
					mContext.startActivity(mIntent);
				}
				break;
			case 5:
				// payType 2 opens the album screen. payType 1 opens the video or text screen by
				// sourceType. Any other payType or sourceType opens nothing.
				if("2".equals(payReadItems.get(position - 1).getPayType()))//1:单篇、2:专辑
				{
					Intent intentTdetail = new Intent(mContext, DynPaySourceSortDetail.class);
					intentTdetail.putExtra("title", payReadItems.get(position - 1).getName());
					intentTdetail.putExtra("sortId", payReadItems.get(position - 1).getId());
					mContext.startActivity(intentTdetail);
				}
				else if("1".equals(payReadItems.get(position - 1).getPayType()))
				{
					if("1".equals(payReadItems.get(position - 1).getSourceType()))//1:视频、2:文章
					{
						Intent intentTdetail = new Intent(mContext, DynPaySourceVideoDetail.class);
						intentTdetail.putExtra("payReadContentId", payReadItems.get(position - 1).getId());
						mContext.startActivity(intentTdetail);
					}
					else if("2".equals(payReadItems.get(position - 1).getSourceType()))
					{
						Intent intentTdetail = new Intent(mContext, DynPaySourceTxtDetail.class);
						intentTdetail.putExtra("sourceId", payReadItems.get(position - 1).getId());
						mContext.startActivity(intentTdetail);
					}
				}

				break;
			case 6:
				Intent infoReleaseDetailIntent = new Intent(mContext, InfoReleaseDetail.class);
				infoReleaseDetailIntent.putExtra("infoReleaseId", infoReleaseItems.get(position - 1).getInfoReleaseId());
				this.startActivity(infoReleaseDetailIntent);
				break;
			case 7:
				// Tab type 7 holds service shops and opens them by shopId; type 8 holds services
				// and opens them by serviceId.
				Intent serviceDetailIntent = new Intent(mContext,LiveServiceDetailHome.class);
				serviceDetailIntent.putExtra("shopId", serviceShopItems.get(position-1).getShopId());
				this.startActivity(serviceDetailIntent);
				break;
			case 8:
				Intent it = new Intent(mContext,FreeShopDetail.class);
				it.putExtra("serviceId", liveServiceItems.get(position-1).getServiceId());
				startActivity(it);
				break;
			default:
				break;
		}
	}

	/**
	 * 创建tab，tab内容页
	 */
	private void buildTabs()
	{
		// With no tabList nothing is built; search then never calls selectTab, because it checks
		// tabList too.
		if (tabList == null)
		{
			return;
		}

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < tabList.size(); i++)
		{
			View contentV;
			FrameLayout.LayoutParams rp = null;

			contentV = inflater.inflate(R.layout.dyn_search3012_tabcell, null);
			TextView tvTitle = (TextView) contentV.findViewById(R.id.search3012_tabcell_tv_title);
			TextView tvBottomLine = (TextView) contentV.findViewById(R.id.search3012_tabcell_tv_bottomline);
			TextView tvRightLine = (TextView) contentV.findViewById(R.id.search3012_tabcell_tv_rightline);
			// The click listener reads this index back to pick the tab.
			contentV.setTag(i);
			// The last cell has no divider on its right.
			if (i == tabList.size() - 1)
			{
				tvRightLine.setVisibility(View.GONE);
			}
			contentV.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View tabView)
				{
					int tabPosition = (Integer) tabView.getTag();
					selectTab(tabPosition);
				}
			});

			tvTitle.setText(tabList.get(i).getTabName());
			LinearLayout.LayoutParams lp = tabCellParams();
			tabLayout.addView(contentV, lp);
			tabTitleViews.add(tvTitle);
			tabBottomLines.add(tvBottomLine);
			// Every list is added at full size to the same frame, so lists overlap until selectTab
			// hides all but one.
			rp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			//根据tab的type动态添加页面
			switch (tabList.get(i).getTabType())
			{
				// A tab type outside 1 to 8 still gets a cell, but no list. Selecting it hides
				// every list and shows none.
				case 1:
					newsList = createResultList(1);
					resultFrame.addView(newsList,rp);
					tabResultViews.add(newsList);
					break;
				case 2:
					productList = createResultList(2);
					resultFrame.addView(productList,rp);
					tabResultViews.add(productList);
					break;
				case 3:
					shopList = createResultList(3);
					resultFrame.addView(shopList,rp);
					tabResultViews.add(shopList);
					break;
				case 4:
					tiebaList = createResultList(4);
					resultFrame.addView(tiebaList,rp);
					tabResultViews.add(tiebaList);
					break;
				case 5:
					payReadList = createResultList(5);
					resultFrame.addView(payReadList,rp);
					tabResultViews.add(payReadList);
					break;
				case 6:
					infoReleaseList = createResultList(6);
					resultFrame.addView(infoReleaseList,rp);
					tabResultViews.add(infoReleaseList);
					break;
				case 7:
					serviceShopList = createResultList(7);
					resultFrame.addView(serviceShopList,rp);
					tabResultViews.add(serviceShopList);
					break;
				case 8:
					liveServiceList = createResultList(8);
					resultFrame.addView(liveServiceList,rp);
					tabResultViews.add(liveServiceList);
					break;
				default:
					break;
			}
		}

		// With a single tab the bar is hidden and that tab's list is the whole result area.
		if (tabList.size() == 1)//只有一个tab的时候隐藏tab
		{
			tabLayout.setVisibility(View.GONE);
			tabScroll.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 根据索引位置选择当前页
	 * @param tabPosition
	 */
	private void selectTab(int tabPosition)
	{
		// Greys every tab first and colours the selected one last, so the highlight stays right
		// even when the same tab is picked again and nothing else changes.
		for (int i = 0; i < tabTitleViews.size(); i++)
		{
			tabTitleViews.get(i).setTextColor(getResources().getColor(R.color.gray10));
			tabBottomLines.get(i).setBackgroundColor(getResources().getColor(R.color.gray10));
		}
		
		// Only a change of tab switches the visible list and may start a load.
		if(selectedTab != tabPosition)
		{
			selectedTab = tabPosition;
			

			for(int i=0;i<tabResultViews.size();i++)
			{
				tabResultViews.get(i).setVisibility(View.GONE);
			}
			
			switch (tabList.get(tabPosition).getTabType())
			{
				case 1:
					newsList.setVisibility(View.VISIBLE);
					// A counter still at 1 means no full page has arrived yet, so the tab fetches
					// page 1. With a page size of 10, a first reply of 10 items moves the counter
					// to 2 and later visits keep the loaded list. A reply of 4 leaves it at 1, so
					// every visit reloads page 1.
					if (newsPage == 1)
					{
						loadNextPage(tabList.get(tabPosition).getTabType());
					}
					break;
				case 2:
					productList.setVisibility(View.VISIBLE);
					if (productPage == 1)
					{
						loadNextPage(tabList.get(tabPosition).getTabType());
					}
					break;
				case 3:
					shopList.setVisibility(View.VISIBLE);
					if (shopPage == 1)
					{
						loadNextPage(tabList.get(tabPosition).getTabType());
					}
					break;
				case 4:
					tiebaList.setVisibility(View.VISIBLE);
					if (tiebaPage == 1)
					{
						loadNextPage(tabList.get(tabPosition).getTabType());
					}
					break;
				case 5:
					payReadList.setVisibility(View.VISIBLE);
					if (payReadPage == 1)
					{
						loadNextPage(tabList.get(tabPosition).getTabType());
					}
					break;
				case 6:
					infoReleaseList.setVisibility(View.VISIBLE);
					if (infoReleasePage == 1)
					{
						loadNextPage(tabList.get(tabPosition).getTabType());
					}
					break;
				case 7:
					serviceShopList.setVisibility(View.VISIBLE);
					if (serviceShopPage == 1)
					{
						loadNextPage(tabList.get(tabPosition).getTabType());
					}
					
					break;
				case 8:
					liveServiceList.setVisibility(View.VISIBLE);
					if (liveServicePage == 1)
					{
						loadNextPage(tabList.get(tabPosition).getTabType());
					}
					break;
				default:
					break;
			}
			
		}

		FunctionPublic.setTextColor(tabTitleViews.get(selectedTab), HQCHApplication.PERSIONCENTER_TOP_COLOR);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, tabBottomLines.get(selectedTab));
	}
	
	/**
	 * 添加所有的热词
	 */
	private void buildHotKeys()
	{
		// An empty or missing list hides the whole hot key section.
		if(hotKeyList != null && hotKeyList.size() > 0)
		{
			hotKeyTitle.setVisibility(View.VISIBLE);
			hotKeyLine.setVisibility(View.VISIBLE);
			hotKeyLine2.setVisibility(View.VISIBLE);
			hotKeyLayout.setVisibility(View.VISIBLE);
			// The row budget is the screen width less one right margin.
			int maxLineWidth = YYGYContants.screenWidth - rightMarginPx;
			
			ArrayList<LinearLayout> hotLayouts = new ArrayList<LinearLayout>();
			float lineTotalWidth = 0;
			int currentLineCount = 0;
			for(int i = 0; i < hotKeyList.size(); i++)
			{
				Dyn3012HotKeyVo vo = hotKeyList.get(i);
				float currentWidth = getTextWidth(mContext, vo.getKeyName(),14);
				
				lineTotalWidth += (currentWidth + rightMarginPx);
				
				// Widths add up per keyword, including its right margin. A new row starts once the
				// running total reaches maxLineWidth minus padding. For example, with a screen
				// 1080 px wide, a 60 px margin, 30 px padding and a 90 px indent, the wrap limit
				// is 990. Four 200 px words add up to 260, 520, 780 and then 1040, so the fourth
				// word wraps and the total restarts at 200 + 90 = 290. The first word always takes
				// the first row, however wide.
				if (hotLayouts.size() > 0 && lineTotalWidth >= (maxLineWidth - paddingPx))
				{
					currentLineCount++;
					//新开一行
					LinearLayout hotKeyRow = new LinearLayout(mContext);
					hotKeyRow.setOrientation(LinearLayout.HORIZONTAL);
					hotLayouts.add(hotKeyRow);
					lineTotalWidth = currentWidth + wrapIndentPx;
				}
				else if (currentLineCount == 0 && hotLayouts.size() == 0)
				{
					LinearLayout hotKeyRow = new LinearLayout(mContext);
					hotKeyRow.setOrientation(LinearLayout.HORIZONTAL);
					hotLayouts.add(hotKeyRow);
				}
				
				//创建热词的view，并添加到当前的layout中
				TextView tv = createHotKeyView(vo);
				(hotLayouts.get(currentLineCount)).addView(tv,hotKeyParams());
				
			}
			
			// Rows are added in creation order below anything already in hotKeyLayout.
			for (int i = 0; i < hotLayouts.size(); i++)
			{
				hotKeyLayout.addView(hotLayouts.get(i));
			}
			hotLayouts.clear();
		}
		else
		{
			hotKeyTitle.setVisibility(View.GONE);
			hotKeyLine.setVisibility(View.GONE);
			hotKeyLayout.setVisibility(View.GONE);
			hotKeyLine2.setVisibility(View.GONE);
		}
	}
	
	/** 
	 * 添加搜索记录的布局
	 */
	private void buildSearchHistory() {
		// Reads the history file again on each call, so saves and clears show up on the next
		// rebuild.
		historyList = AdvanceSearchHistory2File.readFile2Object(mContext, functionJsonMd5);
		
		if(historyList != null && historyList.size() > 0)
		{
			historyLayout.setVisibility(View.VISIBLE);
			historyLine.setVisibility(View.VISIBLE);
			historyTitleLayout.setVisibility(View.VISIBLE);
			// Removing old rows first keeps repeated rebuilds from stacking copies.
			historyLayout.removeAllViews();
			
			//2个记录为一组，记录每组的布局
			ArrayList<LinearLayout> childLineLayouts = new ArrayList<LinearLayout>();
			//每行2个，计算行数
			int currLine = 0;
			for(int i = 0; i < historyList.size(); i++)
			{
				Dyn3012SearchHistoryVo vo = historyList.get(i);
				
				if(i == 0)//第一条，新开一组
				{
					LinearLayout lineLayout = newHistoryRow();
					childLineLayouts.add(lineLayout);
					currLine = 0;
				}
				else if(i != 0 && i % 2 == 0)//每组两条
				{
					LinearLayout lineLayout = newHistoryRow();
					childLineLayouts.add(lineLayout);
					currLine++;
				}
				
				TextView tv = createHistoryView(vo);
				(childLineLayouts.get(currLine)).addView(tv,historyItemParams());
			}
			
			// An odd count leaves the last row with one entry. An empty TextView of equal weight
			// fills the other half, so 5 entries give rows [0,1], [2,3] and [4, filler], and entry
			// 4 keeps half the width.
			if(historyList.size() % 2 == 1)
			{
				TextView tv = new TextView(mContext);
				(childLineLayouts.get(currLine)).addView(tv,historyItemParams());
			}
			
			for (int i = 0; i < childLineLayouts.size(); i++)
			{
				historyLayout.addView(childLineLayouts.get(i));
			}
			childLineLayouts.clear();
			
		}
		else
		{
			// No stored history hides the title, line and list.
			historyLayout.setVisibility(View.GONE);
			historyLine.setVisibility(View.GONE);
			historyTitleLayout.setVisibility(View.GONE);
		}
		
	}
	
	private LinearLayout.LayoutParams historyItemParams()
	{
		// Full width with weight 1 splits each row evenly between its two children.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(dividerPx, dividerPx, dividerPx, dividerPx);
		lp.weight = 1;
		lp.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		return lp;
	}
	
	//添加一行搜索历史记录的布局
	private LinearLayout newHistoryRow()
	{
		LinearLayout lineLayout = new LinearLayout(mContext);
		lineLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		return lineLayout;
	}

	private TextView createHistoryView(Dyn3012SearchHistoryVo vo)
	{
		TextView tv = new TextView(mContext);
		tv.setBackgroundResource(R.drawable.style_list_bg);
		tv.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		// The bullet is display only; the tag keeps the bare keyword that a tap searches for.
		FunctionPublic.setTextStyle(tv, "\u2022 " + vo.getKeyName(),"12","181818","0");
		tv.setTag(vo.getKeyName());
		tv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View clickedView)
			{
				// A tap on history searches without saving it again. Only the ENTER path saves.
				keyword = (String) clickedView.getTag();
				PublicUtil.closeKeyBoard(DynAdvanceSearch3012Act.this);
				search(keyword);
			}
		});
		
		return tv;
	}

	private LinearLayout.LayoutParams tabCellParams()
	{
		// Weight 1 gives every tab cell an equal share of the tab row.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		return lp;
	}
	
	private TextView createHotKeyView(Dyn3012HotKeyVo vo)
	{
		TextView tv = new TextView(mContext);
		tv.setBackgroundResource(R.drawable.style_hotkey_bg);
		tv.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
		FunctionPublic.setTextStyle(tv, vo.getKeyName(), "12", "181818", "0");
		tv.setTag(vo.getKeyName());
		tv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View clickedView)
			{
				// A hot key tap searches but adds nothing to history.
				keyword = (String) clickedView.getTag();
				PublicUtil.closeKeyBoard(DynAdvanceSearch3012Act.this);
				search(keyword);
			}
		});
		
		
		
		return tv;
	}
	
	private LinearLayout.LayoutParams hotKeyParams()
	{
		// Left and bottom margins of paddingPx separate neighbouring keyword chips and rows.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(paddingPx, 0, 0, paddingPx);
		return lp;
	}


	/**
	 * 计算文字的宽度
	 * @param context
	 * @param text：内容
	 * @param textSize
	 * @return
	 */
	public float getTextWidth(Context context,String text,int textSize){
		// Returns the pixel width of the text drawn by a TextPaint sized with
		// FunctionPublic.scaleNumber(14). buildHotKeys adds these widths to decide where rows
		// wrap.
		TextPaint textPaint=new TextPaint();
		
		textPaint.setTextSize(FunctionPublic.scaleNumber(14));
		return textPaint.measureText(text);
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
			// While results show, cancel goes back to hot keys and keeps the activity open. From
			// the hot key view it finishes.
			case R.id.search3012_btn_cancel:
				//如果已经在显示结果列表中点击取消，则直接显示热词
				if(resultFrame.getVisibility() == View.VISIBLE)
				{
					keyword = null;
					searchEdit.setText("");
					setResultVisible(true);
				}
				else
				{
					finish();
				}
				
				
				break;
			// Unlike cancel, this also reopens the keyboard and rebuilds history from the file.
			case R.id.search3012_btn_clear:
				keyword = null;
				searchEdit.setText("");
				setResultVisible(true);
				showKeyboardDelayed();
				buildSearchHistory();
				break;
			// Rebuilding after the clear hides the section when the file then reads back empty.
			case R.id.search3012_btn_clearHistory:
				//点击清空历史记录
				AdvanceSearchHistory2File.clearHistory(mContext, functionJsonMd5);
				buildSearchHistory();
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * Counts ENTER callbacks on the search field; it drops back to 0 each time it reaches 2.
	 */
	private int enterCount = 0;
	/**
	 * 监听softkey的搜索
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event)
	{
		
		// Every ENTER callback returns true, including the first of each pair, so none of them
		// falls through to default handling.
		if (keyCode == KeyEvent.KEYCODE_ENTER)
		{
			enterCount++;
			//回车键每按一次回调两次，第二次时才执行搜索
			if(enterCount == 2)
			{
				enterCount = 0;
				PublicUtil.closeKeyBoard(DynAdvanceSearch3012Act.this);
				// Only saving depends on StringUtil.isNotNull; search runs with whatever text the
				// field holds.
				keyword = searchEdit.getText().toString();
				if (StringUtil.isNotNull(keyword))
				{//添加搜索历史
					Dyn3012SearchHistoryVo vo = new Dyn3012SearchHistoryVo();
					vo.setKeyName(keyword);
					AdvanceSearchHistory2File.saveHistory(mContext, vo, functionJsonMd5);
				}
				search(keyword);
				// Rebuilt after the save so the new entry is in place when the hot key view
				// returns.
				buildSearchHistory();
			}
			return true;
		}
	
		return false;
	}
	
	private TextWatcher searchWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// The clear button follows the field: shown for text that passes StringUtil.isNotNull,
			// hidden otherwise.
			if(StringUtil.isNotNull(searchEdit.getText().toString()))
			{
				clearButton.setVisibility(View.VISIBLE);
			}
			else
			{
				clearButton.setVisibility(View.GONE);
			}
		}
	};
	
	//======================按键操作========================
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// While results show, back behaves like cancel and returns to hot keys; otherwise it
		// finishes.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			//如果当前显示列表，则执行清空操作
			if(resultFrame.getVisibility() == View.VISIBLE)
			{
				keyword = null;
				searchEdit.setText("");
				setResultVisible(true);
			}
			else
			{
				finish();
			}
		}
		// Returns true for every key, not only BACK, so no key press reaches the default
		// onKeyDown.
		return true;
		
	}
	//======================网络回调===================
	@SuppressLint("HandlerLeak")
	class SearchResultHandler extends Handler
	{
		/**
		 * msg.what is the request code passed to WebServicePool and the reply text sits under
		 * soresult. The handler was made on the main thread in initViews, so its UI work runs
		 * there.
		 */
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String result = bundle.getString("soresult");
			switch (msg.what)
			{
				case 1:
					// A failed hot key request shows the error view, and its retry sends the hot
					// key request again.
					if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result))
					{

						loadProgress.showError(R.string.loadfail, true, false, "255");
						loadProgress.setInterfaceRef(new IReloadDataProgress()
						{
							@Override
							public void reloadData()
							{
								requestHotKeys();
							}
						});
					}
					else
					{
						loadProgress.hidden();

						if (checkResult(result, "获取数据失败,请重试"))
						{
							Type type = new TypeToken<ArrayList<Dyn3012HotKeyVo>>()
							{}.getType();
							// Hot keys and tabs come from the same reply. Building tabs here,
							// before the hot key view appears, means any later search finds its
							// lists ready.
							hotKeyList = JsonParserDyn.parseItem2Vo(result, type, "keyArray");
							type = new TypeToken<ArrayList<Dyn3012TabVo>>()
							{}.getType();
							tabList = JsonParserDyn.parseItem2Vo(result, type,"tabArray");
							buildHotKeys();
							buildSearchHistory();
							// 创建tab
							buildTabs();
							// Shows hot keys and history, then asks for the keyboard once that
							// view is visible.
							setResultVisible(true);
							showKeyboardDelayed();
						}
						else
						{
							loadProgress.showError(R.string.loadfail, true, false, "255");
							loadProgress.setInterfaceRef(new IReloadDataProgress()
							{
								@Override
								public void reloadData()
								{
									requestHotKeys();
								}
							});
						}
					}

					break;
				// Each result case hides the progress view, shows the result frame and ends any
				// pull-down refresh before reading the reply.
				case 2:// 新闻
					loadProgress.hidden();
					resultFrame.setVisibility(View.VISIBLE);
					newsList.getListView().onHeadRefreshComplete();

					// The failure message is shown while the tab has no items. After that, a
					// failed page falls through to parsing and leaves the earlier items in place.
					if (newsItems.size() == 0 && (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)))
					{

						newsList.showNull("搜索失败，点击重试");
					}
					else
					{
						Type type = new TypeToken<ArrayList<Dyn3012ReturnNewsVo>>()
						{}.getType();
						// Reads the items from searchResultArray and the total from count.
						ArrayList<Dyn3012ReturnNewsVo> newsList2 = JsonParserDyn.parseJson2List(result, type, "searchResultArray", "count");

						// On page 1 a parsed reply replaces the old items. This is what makes
						// pull-down and reload show fresh results instead of appended ones.
						if (newsPage == 1 && newsList2 != null)
						{
							newsItems.clear();
						}
						if (newsList2 != null && newsList2.size() > 0)
						{
							newsItems.addAll(newsList2);
							// Only a full page moves the counter. With a page size of 10, replies
							// of 10, 10 and 3 items leave the counter at 3 after 23 items; the
							// footer would then ask for page 3 again.
							if (newsList2.size() == pageSize)
							{
								newsPage++;
							}
						}

						// The adapter is made on the first reply for this tab and only notified
						// after that.
						if (newsAdapter == null)
						{
							newsAdapter = new DynSearch3012NewsAdapter(mContext, newsItems);
							newsList.getListView().setAdapter(newsAdapter);
						}
						else
						{
							newsAdapter.notifyDataSetChanged();
						}

						showResultState(newsItems,newsList);
					}
					break;
				// Same steps as the news case for tab type 2.
				case 3://搜索商品
					loadProgress.hidden();
					resultFrame.setVisibility(View.VISIBLE);
					productList.getListView().onHeadRefreshComplete();

					if (productItems.size() == 0 && (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)))
					{

						productList.showNull("搜索失败，点击重试");
					}
					else
					{
						Type type = new TypeToken<ArrayList<Dyn3012ReturnProductVo>>()
						{}.getType();
						ArrayList<Dyn3012ReturnProductVo> productList2 = JsonParserDyn.parseJson2List(result, type, "searchResultArray", "count");

						if (productPage == 1 && productList2 != null)
						{
							productItems.clear();
						}
						if (productList2 != null && productList2.size() > 0)
						{
							productItems.addAll(productList2);
							if (productList2.size() == pageSize)
							{
								productPage++;
							}
						}

						if (productAdapter == null)
						{
							productAdapter = new DynSearch3012ProductAdapter(mContext, productItems);
							productList.getListView().setAdapter(productAdapter);
						}
						else
						{
							productAdapter.notifyDataSetChanged();
						}

						showResultState(productItems,productList);
					}
					break;
				// Same steps for tab type 3.
				case 4://搜索商圈
					loadProgress.hidden();
					resultFrame.setVisibility(View.VISIBLE);
					shopList.getListView().onHeadRefreshComplete();

					if (shopItems.size() == 0 && (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)))
					{

						shopList.showNull("搜索失败，点击重试");
					}
					else
					{
						Type type = new TypeToken<ArrayList<Dyn3012ReturnShopVo>>()
						{}.getType();
						ArrayList<Dyn3012ReturnShopVo> shopList2 = JsonParserDyn.parseJson2List(result, type, "searchResultArray", "count");

						if (shopPage == 1 && shopList2 != null)
						{
							shopItems.clear();
						}
						if (shopList2 != null && shopList2.size() > 0)
						{
							shopItems.addAll(shopList2);
							if (shopList2.size() == pageSize)
							{
								shopPage++;
							}
						}

						if (shopAdapter == null)
						{
							shopAdapter = new DynSearch3012ShopAdapter(mContext, shopItems);
							shopList.getListView().setAdapter(shopAdapter);
						}
						else
						{
							shopAdapter.notifyDataSetChanged();
						}

						showResultState(shopItems,shopList);
					}
					break;
				// Same steps for tab type 4.
				case 5://搜索帖子
					loadProgress.hidden();
					resultFrame.setVisibility(View.VISIBLE);
					tiebaList.getListView().onHeadRefreshComplete();

					if (tiebaItems.size() == 0 && (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)))
					{

						tiebaList.showNull("搜索失败，点击重试");
					}
					else
					{
						Type type = new TypeToken<ArrayList<Dyn3012ReturnTiebaVo>>()
						{}.getType();
						ArrayList<Dyn3012ReturnTiebaVo> tiebaList2 = JsonParserDyn.parseJson2List(result, type, "searchResultArray", "count");

						if (tiebaPage == 1 && tiebaList2 != null)
						{
							tiebaItems.clear();
						}
						if (tiebaList2 != null && tiebaList2.size() > 0)
						{
							tiebaItems.addAll(tiebaList2);
							if (tiebaList2.size() == pageSize)
							{
								tiebaPage++;
							}
						}

						if (tiebaAdapter == null)
						{
							tiebaAdapter = new DynSearch3012TiebaAdapter(mContext, tiebaItems);
							tiebaList.getListView().setAdapter(tiebaAdapter);
						}
						else
						{
							tiebaAdapter.notifyDataSetChanged();
						}

						showResultState(tiebaItems,tiebaList);
					}
					break;
				// Same steps for tab type 5.
				case 6://搜索付费阅读
					loadProgress.hidden();
					resultFrame.setVisibility(View.VISIBLE);
					payReadList.getListView().onHeadRefreshComplete();

					if (payReadItems.size() == 0 && (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)))
					{

						payReadList.showNull("搜索失败，点击重试");
					}
					else
					{
						Type type = new TypeToken<ArrayList<SortListItemVo>>()
						{}.getType();
						ArrayList<SortListItemVo> payReadList2 = JsonParserDyn.parseJson2List(result, type, "searchResultArray","count");

						if (payReadPage == 1 && payReadList2 != null)
						{
							payReadItems.clear();
						}
						if (payReadList2 != null && payReadList2.size() > 0)
						{
							payReadItems.addAll(payReadList2);
							if (payReadList2.size() == pageSize)
							{
								payReadPage++;
							}
						}

						if (payReadAdapter == null)
						{
							payReadAdapter = new DynPayReadBuylistAdapter(mContext, payReadItems);
							payReadList.getListView().setAdapter(payReadAdapter);
						}
						else
						{
							payReadAdapter.notifyDataSetChanged();
						}

						showResultState(payReadItems,payReadList);
					}
					break;
				case 7://搜索信息发布
					loadProgress.hidden();
					resultFrame.setVisibility(View.VISIBLE);
					infoReleaseList.getListView().onHeadRefreshComplete();

					if (infoReleaseItems.size() == 0 && (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)))
					{

						infoReleaseList.showNull("搜索失败，点击重试");
					}
					else
					{
						Type type = new TypeToken<ArrayList<InfoListBaseVo>>()
						{}.getType();
						// Information release items come under infoReleaseList, not
						// searchResultArray.
						ArrayList<InfoListBaseVo> infoReleaseList2 = JsonParserDyn.parseJson2List(result, type, "infoReleaseList","count");

						if (infoReleasePage == 1 && infoReleaseList2 != null)
						{
							infoReleaseItems.clear();
						}
						if (infoReleaseList2 != null && infoReleaseList2.size() > 0)
						{
							infoReleaseItems.addAll(infoReleaseList2);
							if (infoReleaseList2.size() == pageSize)
							{
								infoReleasePage++;
							}
						}

						if (infoReleaseAdapter == null)
						{
							infoReleaseAdapter = new InfoListAdapter(mContext, infoReleaseItems);
							infoReleaseList.getListView().setAdapter(infoReleaseAdapter);
						}
						else
						{
							infoReleaseAdapter.notifyDataSetChanged();
						}

						showResultState(infoReleaseItems,infoReleaseList);
					}
					break;
				case 8://搜索上门服务
					loadProgress.hidden();
					resultFrame.setVisibility(View.VISIBLE);
					liveServiceList.getListView().onHeadRefreshComplete();

					if (liveServiceItems.size() == 0 && (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)))
					{

						liveServiceList.showNull("搜索失败，点击重试");
					}
					else
					{
						Type type = new TypeToken<ArrayList<LiveServiceInfoVo>>()
						{}.getType();
						// Service items come under liveServiceList.
						ArrayList<LiveServiceInfoVo> liveServiceList2 = JsonParserDyn.parseJson2List(result, type, "liveServiceList","count");

						if (liveServicePage == 1 && liveServiceList2 != null)
						{
							liveServiceItems.clear();
						}
						if (liveServiceList2 != null && liveServiceList2.size() > 0)
						{
							liveServiceItems.addAll(liveServiceList2);
							if (liveServiceList2.size() == pageSize)
							{
								liveServicePage++;
							}
						}

						if (liveServiceAdapter == null)
						{
							liveServiceAdapter = new LiveServiceBaseAdapter(mContext,liveServiceItems,false,"0");
							liveServiceList.getListView().setAdapter(liveServiceAdapter);
						}
						else
						{
							liveServiceAdapter.notifyDataSetChanged();
						}

						showResultState(liveServiceItems,liveServiceList);
					}
					break;
					// Replies for tab type 7 arrive here, under code 9; items come under
					// serviceShopList.
					case 9://搜索上门服务商家
						loadProgress.hidden();
						resultFrame.setVisibility(View.VISIBLE);
						serviceShopList.getListView().onHeadRefreshComplete();

						if (serviceShopItems.size() == 0 && (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)))
						{

							serviceShopList.showNull("搜索失败，点击重试");
						}
						else
						{
							Type type = new TypeToken<ArrayList<LiveServiceShopInfoVo>>()
							{}.getType();
							ArrayList<LiveServiceShopInfoVo> serviceShopList2 = JsonParserDyn.parseJson2List(result, type, "serviceShopList","count");

							if (serviceShopPage == 1 && serviceShopList2 != null)
							{
								serviceShopItems.clear();
							}
							if (serviceShopList2 != null && serviceShopList2.size() > 0)
							{
								serviceShopItems.addAll(serviceShopList2);
								if (serviceShopList2.size() == pageSize)
								{
									serviceShopPage++;
								}
							}

							if (liveServiceShopAdapter == null)
							{
								liveServiceShopAdapter = new LiveServiceShopBaseAdapter(mContext,serviceShopItems,false,"0");
								serviceShopList.getListView().setAdapter(liveServiceShopAdapter);
							}
							else
							{
								liveServiceShopAdapter.notifyDataSetChanged();
							}

							showResultState(serviceShopItems,serviceShopList);
						}
						break;
				default:
					break;
			}
		}
	}
	
}
