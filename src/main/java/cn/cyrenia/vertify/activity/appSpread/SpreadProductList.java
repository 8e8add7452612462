/*
 * Shows a category's products twenty per page, in the order picked on the sort tabs, and appends
 * the next page when the list's footer is pulled. loadData sends the category, sort type and
 * currPage to the getSpreadProductList web service and tags each request with a fresh number.
 * ProductHandler gets the reply on the main thread and drops it unless it carries the newest
 * number; otherwise it passes the parsed page to showProducts and the total to updateFooter.
 * currPage, sortType, count and productList are shared by all these steps. A tab tap resets
 * currPage to 1 before requesting, so the next reply replaces the list instead of extending it.
 */
package cn.cyrenia.vertify.activity.appSpread;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.appSpread.SpreadProductVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.appSpread.adapter.SpreadProductListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表
 */
public class SpreadProductList extends BaseAct implements View.OnClickListener{
	private RelativeLayout topMenuBg;
	private Button backButton;
	private PullDownListView listView;
	private LoadDataProgress loadProgress;
	private SpreadProductListAdapter adapter;	
	/**
	 * Created in initView before the first loadData, because every request hands its reply to this
	 * handler.
	 */
	private ProductHandler handler;
	
	private TextView titleView;
	
	private String categoryId;//分类
	private String categoryName;//名称
	
	private LinearLayout allLayout,priceLayout,sellNumLayout,emptyLayout;
	private View allLine,priceLine,sellNumLine;
	
	private int sortType;//0默认  1综合 2价格 3销量
	/**
	 * Total item count from the last good reply's "count" field, kept as text; updateFooter
	 * converts it for the footer.
	 */
	private String count;	
	
	private final int startPage = 1;
	private final String methodName = "getSpreadProductList";			
	
	/**
	 * The adapter is bound to this one list object, which is cleared and refilled in place, so
	 * notifyDataSetChanged is enough to redraw it.
	 */
	private ArrayList<SpreadProductVo> productList = new ArrayList<SpreadProductVo>();
	/**
	 * Next page to request; showProducts raises it only when a reply brings items, so an empty
	 * reply leaves it unchanged and the same page is requested again on the next footer pull.
	 */
	private int currPage = 1;
	/** Number of the last request sent; the handler shows only that request's reply. */
	private int lastRequest;
	
	private Dialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spread_product_list_layout);
        HQCHApplication.addActivity(this);
        this.categoryId = getIntent().getStringExtra("categoryId");
        this.categoryName = getIntent().getStringExtra("categoryName");
        initView();
    }
    
    private void initView(){
    	topMenuBg = (RelativeLayout)findViewById(R.id.spread_product_list_topmenubg);
    	backButton = (Button)findViewById(R.id.spread_product_list_btn_back);
    	
    	listView = (PullDownListView)findViewById(R.id.spread_product_list_listview);
    	loadProgress = (LoadDataProgress)findViewById(R.id.wid_loaddata);
    	
    	handler = new ProductHandler();
    	
    	allLayout = (LinearLayout)findViewById(R.id.spread_product_list_ll_all);
    	priceLayout = (LinearLayout)findViewById(R.id.spread_product_list_ll_price);
    	sellNumLayout = (LinearLayout)findViewById(R.id.spread_product_list_ll_sellnum);
    	emptyLayout = (LinearLayout)findViewById(R.id.spread_product_list_ll_empty);
    	
    	allLine = findViewById(R.id.spread_product_list_line1);
    	priceLine = findViewById(R.id.spread_product_list_line2);
    	sellNumLine = findViewById(R.id.spread_product_list_line3);
    	
    	// Must exist before any tab can be tapped, since onClick shows it and both handler
    	// branches hide it.
    	loadingDialog = this.createLoadingDialog(R.string.loaddata);
    	
    	titleView = (TextView)findViewById(R.id.spread_product_list_tv_title);
    	titleView.setText(categoryName);
    	
    	// The "all" underline is shown at start while sortType is still 0, so the first request
    	// asks for type "0".
    	hideSortLines();
    	allLine.setVisibility(View.VISIBLE);
    	
    	
    	
    	FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuBg);
        backButton.setOnClickListener(this);      
        
        allLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        sellNumLayout.setOnClickListener(this);
        // A footer pull sends currPage as it stands, which showProducts has already moved one past
        // the last page received.
        listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
            @Override
            public void onFootRefresh() {
                loadData(startPage);
            }
        });
        
        loadData(startPage);
    }
      
    
    /**
     * The message "what" is the request's number, so the handler acts only on the last request;
     * callers pass startPage. The page number comes from currPage, not from state.
     */
    private void loadData(int state) {    	    	
		// The parameters are read at call time, so callers set sortType and currPage first; e.g.
		// after a price tap the body holds type "2" and currPage 1, and a following footer pull
		// holds type "2" and currPage 2.
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("appId", "YOUR_APP_ID");		
		maps.put("memberId", getInfo().getUserId());
		maps.put("type", sortType+"");	
		maps.put("categoryId",categoryId);
		
		maps.put("currPage", currPage);
		maps.put("pageSize", 20);
		
		// Pre-increment makes the first request number 1 and the next 2, so lastRequest always
		// equals the newest number, which the handler compares with msg.what.
		WebServicePool pool = new WebServicePool(++lastRequest, handler, "json", map2Json(maps),
				"http://ws.webservice.example", YYGYContants.APP_SPREAD_BASE, methodName);
		pool.doRequest(pool);
	}
    
    /**
     * 显示商品
     * @param productVoList
     */
    private void showProducts(ArrayList<SpreadProductVo> productVoList){
    	// Worked case: a page-1 reply with 20 items clears the list, adds 20 and sets currPage to
    	// 2; a page-2 reply with 5 items appends them for 25 in all and sets currPage to 3; a
    	// reply with no items adds nothing and leaves currPage as it is.
    	if(currPage==1){
    		productList.clear();
    	}
		if(productVoList != null && productVoList.size() > 0){
			productList.addAll(productVoList);
			currPage++;
		}
		// The adapter is created on the first reply and bound to productList; later replies only
		// notify it.
		if (adapter == null) {
			adapter = new SpreadProductListAdapter(this,productList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
    
	private void updateFooter(){
		// With no rows at all, a toast is shown and the empty layout becomes visible.
		if (productList.size() == 0) {
			HQCHApplication.instance.initToast("暂无内容", 0);
			emptyLayout.setVisibility(View.VISIBLE);
		}
		// The footer gets the server's total and the loaded row count, or 0 and 0 when nothing is
		// loaded.
		if(productList != null && productList.size() > 0){
			listView.onFootNodata(FunctionPublic.str2int(count), productList.size());
		}else{
			listView.onFootNodata(0, 0);
		}	
	}

    
    
    class ProductHandler extends Handler {
    	
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		Bundle data = msg.getData();
    		// The request posts its reply text under the "soresult" key.
    		String result = data.getString("soresult");
    		// Only the last request's reply is handled, so an earlier sort's page can't mix in.
    		if (msg.what == lastRequest) {
    			// Both refresh indicators are ended on success and on failure alike, so a pull
    			// never stays spinning.
    			listView.onHeadRefreshComplete();
    			listView.onFootRefreshComplete();
    			if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)
    					|| !YYGYContants.checkResult(result)) {
    				loadingDialog.hide();
    				loadProgress.showError(R.string.loadfail, true, false,"255");
    				// The retry calls loadData again with currPage unchanged by the failure, so it
    				// requests the same page.
    				loadProgress.setInterfaceRef(new IReloadDataProgress() {
    					@Override
    					public void reloadData() {
    						loadProgress.show(R.string.loaddata, true, true,"255");
    						loadData(startPage);
    					}
    				});
    			} else {
    				loadProgress.hidden();
    				loadingDialog.hide();
    				
					try {
						// If parsing fails, the exception is printed and count keeps the value
						// from the previous reply.
						JSONObject root = new JSONObject(result);
						count = root.getString("count");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
    				
    				// Reads the "productList" array; this local name hides the field, so it holds
    				// only the new page.
    				ArrayList<SpreadProductVo> productList = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<SpreadProductVo>>(){}.getType(), "productList");
    				showProducts(productList);   			
    				
    				// Runs after showProducts so the row count already includes this page.
    				updateFooter();
    			}
    		}
    	}
  }


	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.spread_product_list_btn_back:
				finish();
				break;
				
			// Each tab shows the dialog, moves the underline, sets sortType and resets currPage to
			// 1 before requesting, because loadData reads both fields and currPage 1 makes
			// showProducts clear the previous order's rows.
			case R.id.spread_product_list_ll_all:
				//综合
				loadingDialog.show();
				hideSortLines();
				allLine.setVisibility(View.VISIBLE);			
				sortType = 1;	
				currPage = 1;
				loadData(startPage);
				
				break;
			case R.id.spread_product_list_ll_price:
				loadingDialog.show();
				hideSortLines();
				priceLine.setVisibility(View.VISIBLE);
				sortType = 2;
				currPage = 1;
				loadData(startPage);
				
				break;
			case R.id.spread_product_list_ll_sellnum:
				loadingDialog.show();
				hideSortLines();
				sellNumLine.setVisibility(View.VISIBLE);
				sortType = 3;
				currPage = 1;
				loadData(startPage);
				
				break;
			default:
				break;
		}
	}
	
	/**
	 * Hides all three underlines, so the caller then shows exactly one.
	 */
	private void hideSortLines(){
		allLine.setVisibility(View.GONE);
		priceLine.setVisibility(View.GONE);
		sellNumLine.setVisibility(View.GONE);
	}
}
