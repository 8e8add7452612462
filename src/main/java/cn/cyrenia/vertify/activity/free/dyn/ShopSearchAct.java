/*
 * Searches one shop group's products by keyword and shows earlier keywords as rows of tappable
 * tags. The Enter key, a history tag or the search button sets keyword, resets currPage and calls
 * loadPage. SearchHandler either shows a retry error or passes the products to showResults.
 * History is one comma-separated string read and written through infoHelper, newest first, trimmed
 * to ten entries when it grows. The text of cancelView doubles as the mode: "取消" while results are
 * shown and "搜索" after returning to history, and both the back key and that button check it.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.dyn.DynProductReturnVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.adapter.ShopProductFragmentListAdapter;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺产品搜索页面
 *
 */
public class ShopSearchAct extends BaseAct implements View.OnClickListener{
	/**
	 * Source of the screen width used to wrap history tags into rows.
	 */
	private WindowManager windowManager;
	private LinearLayout topMenu;
	private EditText searchEdit;
	private TextView cancelView;
	private ImageView deleteView;
	private LoadDataProgress loadProgress;
	private PullDownListView listView;
	private SearchHandler handler;
	/**
	 * SearchHandler acts only on messages with this what value; every loadPage call here passes 1.
	 */
	private final int requestType = 1;
	private final String requestAction = "searchProduct_new";
	private String keyword; //搜索的关键字
	/**
	 * The next page to request; set to 1 for a new search and raised only when a reply has items.
	 */
	private int currPage=1; 
	private String count;//总条数
	private String groupId;
	private ClientInitInfoHelpler infoHelper;
	/**
	 * This field holds the string loadHistory last read; the key listener declares a local
	 * variable of the same name that hides it.
	 */
	private String history;
	private String historyBuffer="";
	private LinearLayout historyTagRoot;//搜索历史
	private TextView noHistoryView;
	private LinearLayout historyLayout;
	/**
	 * One horizontal LinearLayout per row of tags, rebuilt on every loadHistory.
	 */
	private ArrayList<LinearLayout> historyRows=new ArrayList<LinearLayout>();
	private int spacing = PublicUtil.dip2px(5);//文本横向距离间距
	private int tagGap = PublicUtil.dip2px(30); //两个之间的空间距离
	private int rowMargin = PublicUtil.dip2px(20); //每个标签右侧的间隔
    /** 返回 */
    private Button backButton;
	private ArrayList<String> historyItems=new ArrayList<String>(); 
	private ArrayList<DynProductReturnVo> products = new ArrayList<DynProductReturnVo>();
	private ShopProductFragmentListAdapter adapter;	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.shop_search_layout);
    	// The group passed in the intent limits every search to that group.
    	groupId = getIntent().getStringExtra("groupId");
        initViews();
    }

	private void initViews() {
		topMenu = (LinearLayout) findViewById(R.id.shop_search_all_ll_topmenu);
		searchEdit = (EditText) findViewById(R.id.shop_search_all_et_search);
		cancelView = (TextView) findViewById(R.id.shop_search_all_tv_cancel);
		deleteView = (ImageView) findViewById(R.id.shop_search_iv_delete);
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		listView = (PullDownListView) findViewById(R.id.shop_search_listview);
		historyTagRoot = (LinearLayout) findViewById(R.id.shop_search_dynroot);
		noHistoryView = (TextView) findViewById(R.id.shop_search_all_tv_nohistory);
		historyLayout = (LinearLayout) findViewById(R.id.shop_search_all_ll_history);
		backButton = (Button) findViewById(R.id.shop_search_all_btn_back);
    	windowManager =getWindowManager();
		
    	loadProgress.hidden();
    	infoHelper = new ClientInitInfoHelpler(ShopSearchAct.this, "YOUR_APP_ID");
    	handler = new SearchHandler();
    	FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenu);
    	cancelView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// Called after windowManager is set, because tag wrapping reads the screen width.
		loadHistory();
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {//搜索
				// Reacting only on key-up means one Enter press sends one search; an empty keyword
				// returns false so the event is not consumed.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					if (StringUtil.isNull(searchEdit.getText().toString()
							.trim())) {
						initToast("关键词不能为空!");
						return false;
					}else {// 当软件盘点击搜索时
						loadProgress.show(R.string.loaddata);
						listView.setVisibility(View.VISIBLE);
						keyword = searchEdit.getText().toString().trim();
						// This replaces the plain progress shown above with the variant
						// that takes the extra options.
						loadProgress.show(R.string.loaddata,true,true,"255");
						PublicUtil.closeKeyBoard(ShopSearchAct.this);
						currPage =1;
						loadPage(1);

						// 点击完搜索之后将搜索内容添加到或者覆盖储存进sharedPreferences
						String searchKey = searchEdit.getText().toString();
						String history = infoHelper.getShopSearcgHistory();
						if (StringUtil.isNotNull(history)) { // 判断本地是否有历史内容
							// The new key goes in front of the old history, so the newest search
							// is listed first.
							StringBuilder buffer = new StringBuilder(searchKey).append("," + history);

							// The stored string is left as it is when the key already appears
							// followed by a comma, e.g. history "a,b" with key "a".
							if (!TextUtils.isEmpty(searchKey)&& !history.contains(searchKey + ",")) {
								// 旧记录里没有跟新添加的重复的内容或者为空就更新历史记录
								if (history.split(",").length > 9) {
									historyBuffer = "";
									for (int i = 0; i < 9; i++) {
										historyBuffer += "," + history.split(",")[i];
									}
									historyBuffer = searchKey + historyBuffer;
									infoHelper.setShopSearcgHistory(historyBuffer);
								} else {
									infoHelper.setShopSearcgHistory(buffer.toString());
								}
							}
						} else {
							// With no stored history the key becomes the whole string.
							infoHelper.setShopSearcgHistory(searchKey);
						}
						return true;
					}
				}
				return false;
			}
		});
		// Pulling at the foot asks for currPage, which showResults has already moved past the
		// loaded pages.
		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
			@Override
			public void onFootRefresh() {

				loadPage(1);
			}
		});
	}
	
	/**
	 * 将历史记录填充到文本框中
	 */

	@SuppressWarnings("deprecation")
	private void loadHistory() {
		// Splits the stored string on commas and rebuilds the tag rows from scratch.
		history = infoHelper.getShopSearcgHistory();
		historyItems.clear();
		if (StringUtil.isNotNull(history)) {
			for (int i = 0; i < history.split(",").length; i++) {
				historyItems.add(history.split(",")[i]);
			}
		}
		// History tags only show while the result list is hidden, so they never overlap the
		// results.
		if(listView.getVisibility()!=View.VISIBLE)
			historyTagRoot.setVisibility(View.VISIBLE);
		if (historyItems.size() > 0) {
			noHistoryView.setVisibility(View.GONE);
			historyRows.clear();
			historyTagRoot.removeAllViews();

			boolean isAdd=false;
			float currWidth=0;
			float tagWidth=0;
			int currRow=0;

			for (int i = 0; i < historyItems.size(); i++) {


				// The running row width adds each tag's text width plus tagGap, as an estimate of
				// the space the tag uses.
				tagWidth=FunctionPublic.getTextWidth(mContext,historyItems.get(i),10);
				currWidth+=tagWidth+tagGap;

				//当前位置－左间距－右间距
				if(historyRows.size()>0 && currWidth>=windowManager.getDefaultDisplay().getWidth()-tagGap*2){
					currRow++;
					currWidth=tagWidth+tagGap;
					isAdd=true;
				}
				// The first tag always creates row 0; any later row is created only after a wrap.
				if(isAdd || (currRow==0 && historyRows.size()==0)){
					LinearLayout ll = new LinearLayout(mContext);
					ll.setOrientation(LinearLayout.HORIZONTAL);
					historyRows.add(ll);
					isAdd=false;
				}

				TextView historyView = new TextView(mContext);
				historyView.setPadding(spacing+spacing, 0, spacing + spacing, 0);
				historyView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						PublicUtil.dip2px(20)));
				historyView.setBackgroundResource(R.drawable.search_bg);
				FunctionPublic.setTextStyle(historyView,
						historyItems.get(i), "12", "#666666", "0");
				// The keyword is stored as the tag so the shared click logic can read it back.
				historyView.setTag(historyItems.get(i));
				historyView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tag search runs without changing the edit box or the stored history.
						keyword = (String) v.getTag();
						listView.setVisibility(View.VISIBLE);
						currPage = 1;
						loadPage(1);
						PublicUtil.closeKeyBoard(ShopSearchAct.this);
					}
				});
				// The view is added before its params are cast, because addView turns the plain
				// ViewGroup params into LinearLayout params that accept margins.
				historyRows.get(currRow).addView(historyView);
				((LinearLayout.LayoutParams)historyView.getLayoutParams()).setMargins(0,spacing + spacing,rowMargin,0);
			}
			// Rows are attached only after every tag is placed, since wrapping decides how many
			// rows exist.
			for(int i=0;i<historyRows.size();i++) {
				historyTagRoot.addView(historyRows.get(i));
			}
		} else {
			// With no history the tag area is emptied and the "no history" text is shown.
			historyTagRoot.removeAllViews();
			noHistoryView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the keyword search for currPage with 20 items per page; the reply goes to
	 * SearchHandler.
	 */
	private void loadPage(int type) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("groupId", groupId);
		map.put("keyword", keyword);
		map.put("currPage", currPage);
		map.put("pageSize", 20);

		WebServicePool webServicePool = new WebServicePool(type, handler, "json", PublicUtil.map2Json(map), "http://api.shopservice.example", YYGYContants.DYN_SUBURL_PRODUCT, requestAction);
		webServicePool.doRequest(webServicePool);
	}

	class SearchHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("soresult");
			switch (msg.what) {
			case requestType:
				// Both pull indicators are stopped whatever the outcome, so neither keeps
				// spinning.
				listView.onHeadRefreshComplete();
				listView.onFootRefreshComplete();
				// No data, a network error or a failed check shows an error whose retry repeats
				// the same page, since currPage is unchanged.
				if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
					loadProgress.showError(R.string.loadfail, true,false,"255");
					loadProgress.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							loadProgress.show(R.string.loaddata,true,true,"255");
							loadPage(1);
						}
					});
				}else {
					loadProgress.hidden();
					listView.onFootRefreshComplete();
					try {
						JSONObject json = new JSONObject(result);
						// On a JSONException count keeps its earlier value and parsing continues.
						count = json.getString("count");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					Type type = new TypeToken<ArrayList<DynProductReturnVo>>() {}.getType();
					ArrayList<DynProductReturnVo> productList = JsonParserDyn.parseItem2Vo(result, type, "productList");
					showResults(productList);
				}
				break;
			}
		}
	}

	/**
	 * Switching to results hides the history and sets the button to "取消", the mode that the back
	 * key and button then check.
	 */
	private void showResults(ArrayList<DynProductReturnVo> productList) {
		historyLayout.setVisibility(View.GONE);
		historyTagRoot.setVisibility(View.GONE);
		cancelView.setText("取消");
		noHistoryView.setVisibility(View.GONE);
		// currPage 1 means a new search, so the old results are dropped; an empty page leaves
		// currPage unchanged.
		if (currPage == 1) {
			products.clear();
		}
		if (null != productList && productList.size() > 0) {
			products.addAll(productList);
			currPage++;
		}
		// The adapter wraps the shared products list once; later replies only notify it.
		if (adapter == null) {
			adapter = new ShopProductFragmentListAdapter(ShopSearchAct.this, products);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		if (products.size() == 0) {
			HQCHApplication.instance.initToast("暂无内容", 0);
		}
		if (products != null && products.size() > 0) {
			// Hands the server total and the loaded size to the list so it can show that nothing
			// more is left.
			listView.onFootNodata(FunctionPublic.str2int(count), products.size());
		} else {
			listView.onFootNodata(0, 0);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_search_all_tv_cancel:
			String btnText = cancelView.getText().toString();

			// In results mode the list is cleared and the history rebuilt so the latest keywords
			// appear. Otherwise the edit-box text is searched without being saved to history.
			if("取消".equals(btnText)) {//返回之前的所以数据
				products.clear();
				// adapter is non-null here, because "取消" is only set in showResults after the
				// adapter exists.
				adapter.notifyDataSetChanged();
				historyTagRoot.setVisibility(View.VISIBLE);
				historyLayout.setVisibility(View.VISIBLE);
				cancelView.setText("搜索");
				backButton.setVisibility(View.VISIBLE);
				loadHistory();
			} else {
				keyword = searchEdit.getText().toString().trim();
				listView.setVisibility(View.VISIBLE);
				currPage = 1;
				loadPage(1);
			}
			break;
		case R.id.shop_search_iv_delete:// 删除历史
			// Storing "" clears the history, so the following loadHistory shows the no-history
			// text.
			infoHelper.setShopSearcgHistory("");
			historyTagRoot.setVisibility(View.GONE);
			loadHistory();
			break;
		case R.id.shop_search_all_btn_back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in results mode returns to the history view, the same as the "取消" button; otherwise
		// it closes the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){ //如果返回键按下
			if("取消".equals(cancelView.getText().toString())){//返回之前的所以数据
				products.clear();
				adapter.notifyDataSetChanged();

				historyTagRoot.setVisibility(View.VISIBLE);
				historyLayout.setVisibility(View.VISIBLE);
				cancelView.setText("搜索");
				backButton.setVisibility(View.VISIBLE);
				loadHistory();
			}else {
				finish();
			}
			// Both paths handle the back key here, and it is never passed on to super.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
