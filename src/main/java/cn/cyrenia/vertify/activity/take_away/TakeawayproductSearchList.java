/*
 * Runs the takeaway product search screen: the user types a keyword, picks a chip from stored
 * search history, or arrives with a "keyWord" extra, and requestSearch sends a paged JSON query.
 * SearchHandler receives the reply, reads the "count" total and the "shopList" array, and passes
 * the list to showResults, which fills the shared searchResults list and advances currentPage.
 * History is kept by ClientInitInfoHelpler as one comma-joined string. saveHistory prepends new
 * terms to it, and refreshHistory redraws it as wrapping rows of chips. The search/cancel button
 * label and the visibility of dynRootLayout decide whether back and cancel return to the history
 * view or leave the screen.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.takeaway.TakeawaySearchVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.take_away.adapter.TakeawayProductSearchAdapter;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
* 外卖商品搜索列表
*/
public class TakeawayproductSearchList extends BaseAct implements OnClickListener
{
	/**
	 * Receives web service replies for requestSearch; created in initViews before any request is
	 * sent.
	 */
	private SearchHandler searchHandler;
	
	/**
	 * Full-screen loading and error view; its reload callback restarts the search at page 1.
	 */
	private LoadDataProgress loadProgress;
	
	private EditText searchEditText;//搜索内容	
	private String keyWord;//搜索关键字 例：绵阳
	/**
	 * Kept as the server's string; showResults converts it with str2int to tell the list footer
	 * how many results exist in total.
	 */
	private String totalCount;//搜索列表总数量
	private PullDownListView listView;
	private TextView searchButton;//右上角--搜索/取消
	private Button backButton;//返回
	private TextView comprehensiveTextView;//综合排序
	private TextView goodTextView;//好评优先
	private TextView lowPriceTextView;//起送价最低
	private TextView fastTextView;//配送最快
	private LinearLayout sortLayout;//排序
	private TextView sortTextView;//排序--tv
	private TextView soldHighTextView;//销量最高
	private TextView closestTextView;//距离最近
	private TakeawayProductSearchAdapter adapter;//搜索结果适配器
	/**
	 * SearchHandler only handles messages whose what equals this value.
	 */
	private final int requestType=1;//商品搜索
	private final String serviceMethod="getTakeawaySearchList";//获取商品搜索列表
	private LinearLayout sortRootLayout;//排序弹框的锚点
	private LinearLayout topMenuLayout;
	private LinearLayout historyLayout;//搜索历史
	private TextView noHistoryTextView;
	private String searchHistory;//搜索历史
	private PopupWindow sortPopupWindow;//排序--弹框
	private ImageView deleteButton;//删除搜索历史
	private LinearLayout dynRootLayout;
	/**
	 * Terms split from the stored history string, rebuilt on every refreshHistory call.
	 */
	private ArrayList<String> historyList = new ArrayList<String>();
	/**
	 * Horizontal rows that hold the history chips; refreshHistory refills them and adds them to
	 * dynRootLayout.
	 */
	private ArrayList<LinearLayout> historyRows = new ArrayList<LinearLayout>();
	
	private WindowManager windowManager;
	/**
	 * Converted from dp to pixels once, at construction; at density 2 the three values are 10, 60
	 * and 40 px.
	 */
	private int smallGap =  PublicUtil.dip2px(5);
	private int itemHeight = PublicUtil.dip2px(30);
	private int mediumGap = PublicUtil.dip2px(20);
	private ClientInitInfoHelpler clientInfoHelper;
	/**
	 * Next page to request: set to 1 for a new search or refresh, and raised by showResults after
	 * each non-empty page.
	 */
	private int currentPage=1; 
	private String historyText = "";//搜索历史
	/**
	 * Used only to open the soft keyboard 500 ms after start when no keyword was passed in.
	 */
	private Timer timer = new Timer();
	/**
	 * Accumulates every loaded page; cleared when page 1 arrives or when the user cancels back to
	 * history.
	 */
	private ArrayList<TakeawaySearchVo> searchResults = new ArrayList<TakeawaySearchVo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeaway_product_search_layout);
		keyWord=this.getIntent().getStringExtra("keyWord");
		initViews();
	}
	
	private void initViews()
	{
		windowManager = getWindowManager();
		topMenuLayout = (LinearLayout)findViewById(R.id.takeaway_product_search_rel_topmenu);
		backButton = (Button)findViewById(R.id.takeaway_product_search_btn_back);
		sortTextView = (TextView)findViewById(R.id.takeaway_product_search_tv_sort);
		soldHighTextView = (TextView)findViewById(R.id.takeaway_product_search_tv_soldhight);
		closestTextView = (TextView)findViewById(R.id.takeaway_product_search_tv_closest);
		sortLayout = (LinearLayout)findViewById(R.id.takeaway_product_search_ll_sort);
		sortRootLayout = (LinearLayout)findViewById(R.id.takeaway_product_search_ll_sortroot);
		searchEditText = (EditText)findViewById(R.id.takeaway_product_search_edittext);
		listView = (PullDownListView)findViewById(R.id.takeaway_product_search_listview);
		searchButton = (TextView)findViewById(R.id.takeaway_product_search_tv_search);
		loadProgress = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		dynRootLayout = (LinearLayout)findViewById(R.id.takeaway_product_search_dynroot);
		historyLayout =(LinearLayout)findViewById(R.id.takeaway_product_search_ll_history);
		deleteButton = (ImageView)findViewById(R.id.takeaway_product_search_iv_delete);
		noHistoryTextView = (TextView)findViewById(R.id.takeaway_product_search_tv_nohistory);
		searchHandler=new SearchHandler();
		loadProgress.hidden();
		loadDialog = createLoadingDialog(R.string.loaddata);
		// The same "10893181" value is sent as appId in requestSearch.
		clientInfoHelper = new ClientInitInfoHelpler(TakeawayproductSearchList.this, "10893181");
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);
		backButton.setOnClickListener(this);
		sortLayout.setOnClickListener(this);
		closestTextView.setOnClickListener(this);
		soldHighTextView.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		refreshHistory();
		if(StringUtil.isNotNull(keyWord)){//传入关键字时直接搜索
			searchEditText.setText(keyWord);
			loadProgress.show(R.string.loaddata);
			listView.setVisibility(View.VISIBLE);
			// The keyword is read back from the edit box, trimmed, because requestSearch takes its
			// keyWord parameter from the edit box and not from this field.
			keyWord = searchEditText.getText().toString().trim();
    		loadProgress.show(R.string.loaddata, true, true, "255");
			currentPage = 1;
    		requestSearch(currentPage);
			backButton.setVisibility(View.GONE);
			saveHistory();//保存搜索历史
		}else{
			// With no keyword passed in, the screen starts in history mode and the keyboard is
			// opened on the search box after 500 ms.
			timer.schedule(new TimerTask()
			{
				public void run()
				{
					InputMethodManager inputManager = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);        
					inputManager.showSoftInput(searchEditText, 0);      
				}
			}, 500);
		}
		searchEditText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode,
					KeyEvent event) {
				// Acts only on key release, so a single Enter press starts one search rather than
				// one for down and one for up.
				if((keyCode==KeyEvent.KEYCODE_ENTER)&&event.getAction()==KeyEvent.ACTION_UP){
					// A blank or all-space entry shows a toast and returns false, leaving the
					// event unconsumed and sending no request.
					if(StringUtil.isNull(searchEditText.getText().toString().trim())){
						initToast("关键词不能为空!");
						return false;
					}
					loadProgress.show(R.string.loaddata);
					listView.setVisibility(View.VISIBLE);
					keyWord = searchEditText.getText().toString().trim();
		    		loadProgress.show(R.string.loaddata, true, true, "255");
		    		PublicUtil.closeKeyBoard(TakeawayproductSearchList.this);
		    		historyLayout.setVisibility(View.GONE);
		    		currentPage = 1;
		    		requestSearch(currentPage);
		    		backButton.setVisibility(View.GONE);
		    		saveHistory();//保存搜索历史
					return true;
				}
				return false;
			}
		});
		// Starts the footer with zero total and zero loaded before any result exists.
		listView.onFootNodata(0, 0);
		// Pull-down starts over at page 1, so showResults clears the old results before adding the
		// new page.
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener()
		{
			public void onRefresh()
			{
				currentPage = 1;
				requestSearch(currentPage);
			}
		}, true);
		// A footer load asks for currentPage, which showResults has already advanced past the last
		// page received.
		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener()
		{
			public void onFootRefresh()
			{
				requestSearch(currentPage);
			}
		});
	}
	
	
	/**
	 * 刷新历史搜索内容
	 */
	private void refreshHistory() {
		// The stored value is a comma-joined list with the newest term first, as written by
		// saveHistory.
		searchHistory = clientInfoHelper.getTakeawayShopSearcgHistory();
		Log.e("lck", "shopSearcgHistory=="+searchHistory+"---");
		historyList.clear();
		// An empty or null history string leaves historyList empty, which shows the no-history
		// text below.
		if (StringUtil.isNotNull(searchHistory)) {
			for (int j = 0; j < (searchHistory.split(",")).length; j++) {
				historyList.add(searchHistory.split(",")[j]);
			}
		}
		// History is shown only while the result list is hidden, so a refresh during result
		// display does not reveal it.
		if (listView.getVisibility() != View.VISIBLE) {
			historyLayout.setVisibility(View.VISIBLE);
			dynRootLayout.setVisibility(View.VISIBLE);
		}
		// Old chips are removed first so repeated refreshes do not stack duplicates.
		dynRootLayout.removeAllViews();
		if (historyList.size() > 0) {
			historyRows.clear();
			noHistoryTextView.setVisibility(View.GONE);
			// Chips wrap into horizontal rows. Each chip counts as its text width plus itemHeight
			// plus two smallGaps, and from the second chip on a new row starts once the running
			// total reaches the screen width minus itemHeight.
			// For example, at a density of 2, itemHeight is 60 px and
			// smallGap is 10 px. A 100 px label then counts as 180 px, so on a 1080 px screen
			// (limit 1020) the sixth chip reaches 1080 and starts row two, with the running width
			// reset to 180.
			float currentWidth = 0;
			int historyRowIndex = 0;
			for (int i = 0; i < historyList.size(); i++) {
				String text = historyList.get(i);
				float width = FunctionPublic.getTextWidth(mContext, text, 12);
				currentWidth = currentWidth + width + itemHeight + smallGap
						+ smallGap;
				if (i > 0 && currentWidth >= windowManager.getDefaultDisplay().getWidth() - itemHeight) {
					historyRowIndex++;
					LinearLayout linearLayout = new LinearLayout(mContext);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					historyRows.add(linearLayout);
					currentWidth = width + itemHeight + smallGap + smallGap;
				}else{
					// The first row is created lazily here, for the first chip, however wide. Later
					// chips that fit go into the current row.
					if(historyRowIndex==0 && historyRows.size() ==0){
						LinearLayout linearLayout = new LinearLayout(mContext);
						linearLayout.setOrientation(LinearLayout.HORIZONTAL);
						historyRows.add(linearLayout);
					}
				}
				
				TextView historyTextView = new TextView(mContext);
				historyTextView.setPadding(3*smallGap, 0, 3*smallGap, 0);
				historyTextView.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, itemHeight));
				historyTextView.setGravity(Gravity.CENTER);
				historyTextView.setBackgroundResource(R.drawable.shape_grayf4_cornor15);
				FunctionPublic.setTextStyle(historyTextView, text,"12", "#333333","0");
				// The tag carries the term so the shared click handler can read which chip was
				// pressed.
				historyTextView.setTag(historyList.get(i));
				historyTextView.setOnClickListener(new OnClickListener() {
					public void onClick(View v)
					{
						// The edit box is filled before requestSearch because the request reads
						// its keyword from there; this path does not call saveHistory, since the
						// term is already stored.
						keyWord = (String) v.getTag();
						historyLayout.setVisibility(View.GONE);
						currentPage = 1;
						searchEditText.setText(keyWord);
						requestSearch(currentPage);
						PublicUtil.closeKeyBoard(TakeawayproductSearchList.this);
					}
				});
				// historyRowIndex always points at an existing row: the first chip creates row 0,
				// and each wrap adds a row before the index is used.
				historyRows.get(historyRowIndex).addView(historyTextView);
				LayoutParams lp = (LayoutParams) historyTextView
						.getLayoutParams();
				// This is the same params object set above, so the margins apply at layout: at
				// density 2 that is 20 px above and 20 px to the right of each chip.
				lp.setMargins(0, smallGap + smallGap, smallGap + smallGap, 0);
			}
			// Rows are attached only after all chips are placed, in the order they were created.
			for (int i = 0; i < historyRows.size(); i++) {
				dynRootLayout.addView(historyRows.get(i));
			}
		} else {
			noHistoryTextView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 保存搜索历史
	 */
	private void saveHistory(){
		// The term is taken untrimmed from the edit box, so it may differ by spaces from the
		// trimmed keyword that was searched.
		String history = searchEditText.getText().toString();
	    // A local copy of the stored string, read fresh, shadows the field of the same name.
	    String searchHistory = clientInfoHelper.getTakeawayShopSearcgHistory();
		List<String> list = new ArrayList<String>();
		if(StringUtil.isNotNull(searchHistory)){
			for (int j = 0; j < (searchHistory.split(",")).length; j++) {
				list.add(searchHistory.split(",")[j]);
			}	
			// An exact match with any stored entry ends the method without writing anything.
			for(int i = 0 ; i < list.size() ; i++){
	             if(history.equals(list.get(i))){
	            	 return;
	             }
			}
		}
		// When nothing is stored yet, the else branch stores the term alone.
		if(StringUtil.isNotNull(searchHistory)){
			StringBuilder builder=new StringBuilder(history);
			builder.append(","+searchHistory);
			// Empty input, or a term that is already a stored entry, leaves the stored history
			// unchanged.
			if(!TextUtils.isEmpty(history) && !(","+searchHistory+",").contains(","+history+",")){
				// The history holds at most 10 terms. For example, with 10 stored entries and a
				// new term "k", the first 9 stored entries are kept and "k" is prepended, so the
				// last (oldest) entry drops out. With fewer entries, the builder's "term,old"
				// string is stored.
				if((searchHistory.split(",").length)>9){	
					historyText = "";
					for(int i = 0 ; i < 9 ; i++){
						historyText  = historyText +","+ searchHistory.split(",")[i];
					}	
					// historyText already begins with a comma, so prepending the term gives
					// "k,e1,...,e9".
					historyText = history + historyText;
					clientInfoHelper.setTakeawayShopSearcgHistory(historyText);
				}else{
					clientInfoHelper.setTakeawayShopSearcgHistory(builder.toString());
				}
			}
		}else{
			clientInfoHelper.setTakeawayShopSearcgHistory(history);
		}
	}
	/**
	 * 搜索商家
	 * @param page
	 */
	private void requestSearch(int page){
		// Switches the screen from history to the result list as soon as a request is sent.
		historyLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		noHistoryTextView.setVisibility(View.GONE);
		// Request body fields. currPage comes from the currentPage field, and pageSize is fixed at
		// 20.
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("appId", "10893181");
		parameters.put("memberId", getInfo().getUserId());
		parameters.put("adCode", HQCHApplication.adCode);
		// Location is sent as "longitude,latitude" from the application's current coordinates.
		parameters.put("location",HQCHApplication.currentLng+","+HQCHApplication.currentLat);
		parameters.put("type", "1");
		parameters.put("keyWord", searchEditText.getText().toString().trim());
		parameters.put("currPage", currentPage);
		parameters.put("pageSize", 20);
		// The parameter map is turned into JSON, and the reply comes back to searchHandler, which
		// matches it by requestType.
		WebServicePool wsPool = new WebServicePool(requestType, searchHandler, "json",
				map2Json(parameters), "http://ws.takeaway.example", YYGYContants.TAKEAWAY_BASE, serviceMethod);
		wsPool.doRequest(wsPool);
	}
	
	/**
	 * 将返回的结果设置到adapter中
	 * @param list
	 */
	private void showResults(ArrayList<TakeawaySearchVo> list){
        searchButton.setText("取消");
        backButton.setVisibility(View.GONE);
	    dynRootLayout.setVisibility(View.GONE);
		historyLayout.setVisibility(View.GONE);
		// Page 1 replaces the earlier results; later pages are appended.
		if(currentPage == 1){
			searchResults.clear();
		}
		// Only a non-empty page advances currentPage, so an empty reply makes the next footer load
		// ask for the same page again.
		if(list!=null&&list.size()>0){
			searchResults.addAll(list);
			currentPage++;
		}
		
		// The adapter is built on the first result and later only notified of changes. The cancel
		// and back paths rely on it existing once results have been shown.
		if(adapter == null){
			adapter = new TakeawayProductSearchAdapter(TakeawayproductSearchList.this, searchResults);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		// With no results a toast is shown. Otherwise the footer gets the server total and the
		// loaded count, e.g. 45 and 20 after the first page.
		if(searchResults.size() == 0){
			HQCHApplication.instance.initToast("暂无内容",Toast.LENGTH_SHORT);
		}else if(searchResults!=null&&searchResults.size()>0){
			listView.onFootNodata(FunctionPublic.str2int(totalCount), searchResults.size());
		}else{
			listView.onFootNodata(0, 0);
		}
		// The listener is set again on every result, and its positions index into searchResults.
		adapter.setOnSearchItemClick(new TakeawayProductSearchAdapter.OnSearchItemClick() {
			
			@Override
			public void onShopClick(int position) {
				Intent intent = new Intent(TakeawayproductSearchList.this, TakeawayShopDetail.class);
				// Opens the shop detail for the tapped shop row.
				intent.putExtra("shopId", searchResults.get(position).getShopId());
				startActivity(intent);
			}
			
			@Override
			public void onProductClick(int groupPosition, int childPosition) {
				Intent intent = new Intent(TakeawayproductSearchList.this, TakeAwayProductDetail.class);
				// Each item in a shop's product list is a TakeawayProductVo, whose id is
				// read.
				intent.putExtra("productId", searchResults.get(groupPosition).getProductList().get(childPosition).getProductId());
				intent.putExtra("shopId", searchResults.get(groupPosition).getShopId());
				startActivity(intent);
			}
		});
	}
	
	 
	/**
	 * 显示排序界面
	 */
	private void showSortPopup(){
		// The popup is built once and reused. Its item clicks go to this activity's onClick.
		if(sortPopupWindow == null){
			View sortPopupView = LayoutInflater.from(this).inflate(R.layout.takeaway_product_sort_poplayout, null);
			// Full-screen and focusable, so touches outside the item list land on the empty view,
			// which dismisses it.
			sortPopupWindow = new PopupWindow(sortPopupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
			View emptyView = sortPopupView.findViewById(R.id.takeaway_product_popsort_view_empty);
			comprehensiveTextView = (TextView)sortPopupView.findViewById(R.id.takeaway_product_popsort_tv_zhonghe);
			goodTextView = (TextView)sortPopupView.findViewById(R.id.takeaway_product_popsort_tv_good);
			lowPriceTextView = (TextView)sortPopupView.findViewById(R.id.takeaway_product_popsort_tv_lowprice);
			fastTextView = (TextView)sortPopupView.findViewById(R.id.takeaway_product_popsort_tv_fast);
			emptyView.setOnClickListener(this);
			comprehensiveTextView.setOnClickListener(this);
			goodTextView.setOnClickListener(this);
			lowPriceTextView.setOnClickListener(this);
			fastTextView.setOnClickListener(this);
			
			sortPopupView.setFocusable(true); //设置弹框内容可获得焦点 
			sortPopupView.setFocusableInTouchMode(true);
			// Back dismisses the popup. Every key is consumed while it has focus.
			sortPopupView.setOnKeyListener(new OnKeyListener() {
				 @Override 
	             public boolean onKey(View v, int keyCode, KeyEvent event) { 
					if (keyCode == KeyEvent.KEYCODE_BACK){
						sortPopupWindow.dismiss();
					}
	                 return true; 
	             }
			 }); 
			PublicUtil.showAsDropDown(sortPopupWindow, sortRootLayout, 0, 0);
		}else{
			PublicUtil.showAsDropDown(sortPopupWindow, sortRootLayout, 0, 0);
		}
		
	}
	@Override
	public void onClick(View v)
	{
		// Clicks from both the activity layout and the sort popup are dispatched here by view id.
		int i = v.getId();
		
				if(i == R.id.takeaway_product_search_btn_back){
			finish();

		}else if(i == R.id.takeaway_product_search_ll_sort){
			showSortPopup();
			// The active tab among sort, best-selling and closest turns dark (333333) and the
			// other two turn gray (666666); these tabs only recolor and send no request.
			sortTextView.setTextColor(FunctionPublic.convertColor("333333"));
			soldHighTextView.setTextColor(FunctionPublic.convertColor("666666"));
			closestTextView.setTextColor(FunctionPublic.convertColor("666666"));
			
		}else if(i == R.id.takeaway_product_search_tv_soldhight){		
			sortTextView.setTextColor(FunctionPublic.convertColor("666666"));
			soldHighTextView.setTextColor(FunctionPublic.convertColor("333333"));
			closestTextView.setTextColor(FunctionPublic.convertColor("666666"));
			
		}else if(i == R.id.takeaway_product_search_tv_closest){
			sortTextView.setTextColor(FunctionPublic.convertColor("666666"));
			soldHighTextView.setTextColor(FunctionPublic.convertColor("666666"));
			closestTextView.setTextColor(FunctionPublic.convertColor("333333"));
			
		
		}else if(i == R.id.takeaway_product_search_tv_search){
			// The button label doubles as the mode flag. showResults sets it to "取消", so in that
			// mode the adapter exists and the screen returns to history.
			if("取消".equals(searchButton.getText().toString())){
		        dynRootLayout.setVisibility(View.VISIBLE);
				historyLayout.setVisibility(View.VISIBLE);
			    searchButton.setText("搜索");
				searchResults.clear();
				refreshHistory();
				// The cleared results are pushed to the adapter so the list empties.
				adapter.notifyDataSetChanged();
				backButton.setVisibility(View.VISIBLE);
			}else{
				historyLayout.setVisibility(View.GONE);
				currentPage = 1;
				requestSearch(currentPage);
				saveHistory();//保存搜索历史
			}	

		}else if(i == R.id.takeaway_product_search_iv_delete){
			// Stores an empty history string; refreshHistory then finds no terms and shows the
			// no-history text.
			clientInfoHelper.setTakeawayShopSearcgHistory("");
			refreshHistory();
		}
		else if(i == R.id.takeaway_product_popsort_tv_zhonghe){
			// Each popup choice first clears every highlight, then marks itself orange with a
			// check icon, closes the popup and shows its name on the sort tab.
			resetSortColors();
			comprehensiveTextView.setTextColor(FunctionPublic.convertColor("FD8F33"));
			comprehensiveTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.icon_check_orange), null);
			sortPopupWindow.dismiss();
			sortTextView.setText("综合排序");
		}else if(i == R.id.takeaway_product_popsort_tv_good){
			resetSortColors();
			goodTextView.setTextColor(FunctionPublic.convertColor("FD8F33"));
			goodTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.icon_check_orange), null);
			sortPopupWindow.dismiss();
			sortTextView.setText("好评优先");
		}else if(i == R.id.takeaway_product_popsort_tv_lowprice){
			resetSortColors();
			lowPriceTextView.setTextColor(FunctionPublic.convertColor("FD8F33"));
			lowPriceTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.icon_check_orange), null);
			sortPopupWindow.dismiss();
			sortTextView.setText("起送价最低");
		}else if(i == R.id.takeaway_product_popsort_tv_fast){
			resetSortColors();
			fastTextView.setTextColor(FunctionPublic.convertColor("FD8F33"));
			fastTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.icon_check_orange), null);
			sortPopupWindow.dismiss();
			sortTextView.setText("配送最快");
			
		}else if(i == R.id.takeaway_product_popsort_view_empty){
			sortPopupWindow.dismiss();
			
		}
	}
	
	/**
	 * 重置PopWindow选中的色值
	 */
	private void resetSortColors(){
		comprehensiveTextView.setTextColor(FunctionPublic.convertColor("666666"));
		goodTextView.setTextColor(FunctionPublic.convertColor("666666"));
		lowPriceTextView.setTextColor(FunctionPublic.convertColor("666666"));
		fastTextView.setTextColor(FunctionPublic.convertColor("666666"));
		
		comprehensiveTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
		goodTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
		lowPriceTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
		fastTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// When results are showing (dynRootLayout is hidden by showResults), back returns to the
		// history view instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(dynRootLayout.getVisibility()==View.GONE){
				dynRootLayout.setVisibility(View.VISIBLE);
				historyLayout.setVisibility(View.VISIBLE);
				searchButton.setText("搜索");
				searchResults.clear();
				refreshHistory();
				adapter.notifyDataSetChanged();
				backButton.setVisibility(View.VISIBLE);
			}else{
				finish();
			}
		}
		// Returns true for every key, so no key-down event reaches the default handling, including
		// volume or menu keys.
		return true;
	}
	
	/**
	 * Runs on the thread whose looper was current at construction, which here is the UI thread
	 * that ran initViews.
	 */
	class SearchHandler extends Handler
	{
		private SearchHandler() {}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// The reply text is read from the message bundle under "soresult".
			String result = msg.getData().getString("soresult");
			if (msg.what == requestType)
			{
				listView.onHeadRefreshComplete();
				listView.onFootRefreshComplete();
				// Any of no-data, network error or a failed result check shows the error view
				// instead of the results.
				if (WebServiceRequest.NO_DATA.equals(result)
						|| WebServiceRequest.WEB_ERROR.equals(result)
						|| !YYGYContants.checkResult(result)){
					loadProgress.showError(R.string.loadfail, true, false, "255");
					loadProgress.setInterfaceRef(new IReloadDataProgress()
					{						
						@Override
						public void reloadData()
						{
							// Reload always starts over at page 1, whatever page failed.
							loadProgress.show(R.string.loaddata, true, true, "255");
							currentPage = 1;
							requestSearch(currentPage);
						}
					});
	
				}else{
					loadProgress.hidden();
					loadDialog.hide();
					// The total is parsed before showResults so the footer uses this reply's
					// count.
					totalCount = JsonParserBuy.parseNodeResult(result, "count");
					// The "shopList" array is mapped by Gson into search value objects through a
					// TypeToken carrying the generic list type.
					ArrayList<TakeawaySearchVo> list = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<TakeawaySearchVo>>() {
					}.getType(), "shopList");
					showResults(list);
				}
			}
		}
	}
}
