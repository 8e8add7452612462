/*
 * Shows every comment for one product, fetched in a single request and split by score into good,
 * neutral and bad lists, with four tabs to switch between them. onCreate reads the product id,
 * builds the views, shows a loading overlay and calls loadComments. WebServicePool delivers the
 * reply to ResultHandler, which parses it, refills the three score lists, writes the counts into
 * the tab labels and binds the selected list to the adapter. onClick switches tabs by recoloring
 * the buttons, showing one underline and rebinding the adapter. The underline views double as tab
 * state: ResultHandler reads their visibility to decide which list to show after a reload.
 */
package cn.cyrenia.vertify.activity.buy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.buy.BuyProCommentVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.buy.adapter.BuyProComment2Adapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/****
 * 普通商品全部评论列表
 * 
 *
 */
public class BuyProCommentList2 extends BuyBaseAct implements View.OnClickListener{
	/**
	 * Web service method name handed to WebServicePool on every request.
	 */
	public final static String METHOD="commentList";
	private String productId;//商品id
	private PullDownListView listView;
	/**
	 * Holds this activity so the handler and click code can build adapters without qualifying the
	 * outer instance.
	 */
	private Context context=this;
	
	private LoadDataProgress loadProgress;
	
	/**
	 * Created in onCreate with the no-argument Handler constructor, so it runs on the thread that
	 * created it, the UI thread, and may touch views directly.
	 */
	private ResultHandler handler;
	
	private Button backButton;
	private Button allButton;//全部评论
	private Button goodButton;//好评评论
	private Button centerButton;
	private Button badButton;

	/**
	 * Underlines under the tab buttons; the visible one marks the selected tab.
	 */
	private TextView allTextView;
	private TextView goodTextView;
	private TextView centerTextView;
	private TextView badTextView;
	
	/**
	 * Stays null until the first successful reply and is then replaced, not cleared, on each
	 * success. The three score lists below are reused and cleared instead.
	 */
	private ArrayList<BuyProCommentVo> allComments;//所有评论数据
	private ArrayList<BuyProCommentVo> goodComments=new ArrayList<BuyProCommentVo>();//好评数据
	private ArrayList<BuyProCommentVo> centerComments=new ArrayList<BuyProCommentVo>();//中评论数据
	private ArrayList<BuyProCommentVo> badComments=new ArrayList<BuyProCommentVo>();//差评数据
	private BuyProComment2Adapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_productcommentlist2);
		Intent it=this.getIntent();
		// Sent as productId in every request; getStringExtra gives null when the extra is absent.
		productId = it.getStringExtra("id");

		loadProgress = (LoadDataProgress)this.findViewById(R.id.wid_loaddata);
		handler=new ResultHandler();
		// initViews must run before the first request, because the handler uses listView and the
		// buttons when the reply arrives.
		initViews();
		// The overlay stays up until ResultHandler hides it on success or swaps it for an error
		// view.
		loadProgress.show(R.string.loaddata,true,true,"255");
		loadComments(0,1);
	}
	
	private void initViews(){
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.buy_rel_topmenubg);
		// The top bar and the four underlines share one application-wide color.
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, layout);
		
		backButton = (Button) findViewById(R.id.buy_btn_back);
		ButtonColorFilter.setButtonFocusChanged(backButton);
		backButton.setOnClickListener(this);

		allButton = (Button) this.findViewById(R.id.replayproductlist2_btn_all);
		goodButton = (Button) this.findViewById(R.id.replayproductlist2_btn_good);
		centerButton = (Button) this.findViewById(R.id.replayproductlist2_btn_center);
		badButton = (Button) this.findViewById(R.id.replayproductlist2_btn_bad);
		
		allTextView = (TextView) this.findViewById(R.id.replayproductlist2_tv_all);
		goodTextView = (TextView) this.findViewById(R.id.replayproductlist2_tv_good);
		centerTextView = (TextView) this.findViewById(R.id.replayproductlist2_tv_center);
		badTextView = (TextView) this.findViewById(R.id.replayproductlist2_tv_bad);
		
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, allTextView);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, goodTextView);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, centerTextView);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, badTextView);
		
		allButton.setOnClickListener(this);
		goodButton.setOnClickListener(this);
		centerButton.setOnClickListener(this);
		badButton.setOnClickListener(this);
		
		listView = (PullDownListView)this.findViewById(R.id.buy_replayproductlist2_list);
		listView.setDividerHeight(0);	
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		// A pull-down reloads the whole list, as a first load does, only with a different type.
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadComments(1,1);
			}
		}, false);
	}
	
	/**
	 * Sends one request for the whole list: start is always 1 and pageSize 999, so everything
	 * comes back as a single page. loadType goes to the server as "type" (0 on first load and
	 * retry, 1 on pull-down refresh); what comes back as msg.what in ResultHandler.
	 */
	private void loadComments(int loadType,int what){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("appId", "YOUR_APP_ID");
		paramsMap.put("productId", productId);
		paramsMap.put("start", 1);
		paramsMap.put("pageSize", 999);
		paramsMap.put("type", loadType);
		// Every caller passes what = 1, so each reply reaches the msg.what == 1 branch of
		// ResultHandler.
		WebServicePool webServicePool = new WebServicePool(what, handler,"json",map2Json(paramsMap),"http://ws.service.example",YYGYContants.BUY_SUBURL_PRODUCT,METHOD);
		webServicePool.doRequest(webServicePool);
	}
	
	/**
	 * Handles replies to loadComments; only msg.what == 1 is acted on.
	 */
	class ResultHandler extends Handler{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle mBundle = msg.getData();
			// The reply text is stored under "soresult"; NO_DATA and WEB_ERROR mark failure, and
			// anything else is parsed as JSON.
			String soResult = mBundle.getString("soresult");
			if (msg.what == 1) {
				// Closes the pull-down header on both success and failure, since a refresh reply
				// ends here either way.
				listView.onHeadRefreshComplete();
				if(WebServiceRequest.NO_DATA.equals(soResult) || WebServiceRequest.WEB_ERROR.equals(soResult))
				{
					loadProgress.showError(R.string.loadfail,true,false,"255");//加载失败
					// On retry the overlay returns and the list is requested again as a first
					// load.
					loadProgress.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							loadProgress.show(R.string.loaddata,true,true,"255");
							loadComments(0,1);
						}
					});
				}else{
					loadProgress.hidden();
					
					Type type = new TypeToken<ArrayList<BuyProCommentVo>>(){}.getType();
					// Reads the array under the "item" node; a null or empty result becomes an
					// empty list so the size checks below never hit null.
					allComments=(ArrayList<BuyProCommentVo>) JsonParserBuy.parseToListByNode(soResult,type,"item");
					if(allComments == null||allComments.size() == 0) allComments = new ArrayList<BuyProCommentVo>();
					
					// 重新分类前清空旧数据，避免刷新后重复
					goodComments.clear();
					centerComments.clear();
					badComments.clear();
					
					if(allComments.size()==0){
						HQCHApplication.instance.initToast("暂无评价",0);//暂无评论
					}else{
						// Score 1 counts as good, 2 as neutral and 3 as bad; any other score
						// appears only under All. For example, scores 1, 3, 3, 5 give four in all,
						// one good, none neutral and two bad.
						for(int i=0;i<allComments.size();i++){
							int score=allComments.get(i).getScore();
							switch (score) {
							case 1:
								goodComments.add(allComments.get(i));
								break;
							case 2:
								centerComments.add(allComments.get(i));
								break;
							case 3:
								badComments.add(allComments.get(i));
								break;

							default:
								break;
							}
						}
					}
					
					// With the example above the labels read 全部(4), 好评(1), 中评(0), 差评(2).
					allButton.setText("全部("+allComments.size()+")");
					goodButton.setText("好评("+goodComments.size()+")");
					centerButton.setText("中评("+centerComments.size()+")");
					badButton.setText("差评("+badComments.size()+")");
					// After every successful load the list shows the comments of the selected tab,
					// the one whose underline is shown.
					adapter=new BuyProComment2Adapter(context, goodTextView.getVisibility()==View.VISIBLE ? goodComments
							: centerTextView.getVisibility()==View.VISIBLE ? centerComments
							: badTextView.getVisibility()==View.VISIBLE ? badComments : allComments,false);
					listView.setAdapter(adapter);
					listView.onFootNodata(0, 0);
					
				}
			}
		}
	}
	

	
	/**
	 * Hides every underline first so that each tab case can show just its own. Each tab switch
	 * builds a fresh adapter over the current list for that tab.
	 */
	public void onClick(View v) {
		allTextView.setVisibility(View.GONE);
		goodTextView.setVisibility(View.GONE);
		centerTextView.setVisibility(View.GONE);
		badTextView.setVisibility(View.GONE);
		switch (v.getId()) {
		// Back closes the screen; the underlines hidden above do not matter because the activity
		// is ending.
		case R.id.buy_btn_back:this.finish();
			break;
		case R.id.replayproductlist2_btn_all:
			// The chosen tab's text turns black, and the other three take the buy_title_text9
			// color.
			allButton.setTextColor(Color.BLACK);
			goodButton.setTextColor(getResources().getColor(R.drawable.buy_title_text9));
			centerButton.setTextColor(getResources().getColor(R.drawable.buy_title_text9));
			badButton.setTextColor(getResources().getColor(R.drawable.buy_title_text9));
			allTextView.setVisibility(View.VISIBLE);
			adapter=null;
			adapter=new BuyProComment2Adapter(context, allComments,false);
			listView.setAdapter(adapter);
			break;
		// Shows only score-1 comments from the last successful load.
		case R.id.replayproductlist2_btn_good: 
			allButton.setTextColor(getResources().getColor(R.drawable.buy_title_text9));
			goodButton.setTextColor(Color.BLACK);
			centerButton.setTextColor(getResources().getColor(R.drawable.buy_title_text9));
			badButton.setTextColor(getResources().getColor(R.drawable.buy_title_text9));
			goodTextView.setVisibility(View.VISIBLE);
			adapter=null;
			adapter=new BuyProComment2Adapter(context, goodComments,false);
			listView.setAdapter(adapter);
			break;
		// Shows only score-2 comments from the last successful load.
		case R.id.replayproductlist2_btn_center:
			allButton.setTextColor(getResources().getColor(R.drawable.buy_title_text9));
			goodButton.setTextColor(getResources().getColor(R.drawable.buy_title_text9));
			centerButton.setTextColor(Color.BLACK);
			badButton.setTextColor(getResources().getColor(R.drawable.buy_title_text9));
			centerTextView.setVisibility(View.VISIBLE);
			adapter=null;
			adapter=new BuyProComment2Adapter(context, centerComments,false);
			listView.setAdapter(adapter);
			break;
		// Shows only score-3 comments from the last successful load.
		case R.id.replayproductlist2_btn_bad:
			allButton.setTextColor(getResources().getColor(R.drawable.buy_title_text9));
			goodButton.setTextColor(getResources().getColor(R.drawable.buy_title_text9));
			centerButton.setTextColor(getResources().getColor(R.drawable.buy_title_text9));
			badButton.setTextColor(Color.BLACK);
			badTextView.setVisibility(View.VISIBLE);
			adapter=null;
			adapter=new BuyProComment2Adapter(context, badComments,false);
			listView.setAdapter(adapter);
			break;
		default:
			break;
		}
	}

}
