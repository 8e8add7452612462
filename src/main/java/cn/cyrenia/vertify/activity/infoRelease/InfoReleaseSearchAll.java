/*
 * Searches published info entries for one source by keyword and shows the results as a paged,
 * pull-to-refresh list. Pressing Enter in the search box, pulling down or tapping retry each reset
 * currentPage to 1 and call requestData, while pulling up asks for the next page. Each request
 * reports back to resultHandler, which parses the items and the total count and hands them to
 * onDataLoaded and updateFooter. The canLoad flag is shared by these paths so that only one
 * request is pending at a time. Tapping a row opens InfoReleaseDetail with that entry's id.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.inforelease.InfoListBaseVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.infoRelease.adapter.InfoListAdapter;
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
 * 信息发布模版搜索的全部
 */
public class InfoReleaseSearchAll extends BaseAct{
	private RelativeLayout topBg;
	//请求网络
	private LoadDataProgress loadProgress;
	private EditText searchEdit;
	private PullDownListView listView;
	private Button cancelButton;
	private String keyword;//关键字
	private String sourceId;//发布源id
	private ResultHandler resultHandler;
	private final String requestMethod="getInfoSearchResult";
	/**
	 * Passed to WebServicePool as the request type and used as the case label in ResultHandler, so
	 * the handler acts only on messages whose what equals 1.
	 */
	private final int requestType=1;
	private InfoListAdapter adapter;
	/**
	 * Next page to ask for: it starts at 1 and is raised only after a page with at least one item
	 * arrives, so after two non-empty pages it is 3.
	 */
	private int currentPage=1;
	/**
	 * Backing list shared with the adapter; onDataLoaded changes it in place so that
	 * notifyDataSetChanged shows the change.
	 */
	private ArrayList<InfoListBaseVo> infoList=new ArrayList<InfoListBaseVo>();
	/**
	 * Cleared when a request starts and set again when a result or an error is handled; while it
	 * is false, requestData returns at once, so a second pull or Enter press is dropped rather
	 * than queued.
	 */
	private boolean canLoad=true;
	/**
	 * Total result count, as text, from the last successful response; the footer uses it.
	 */
	private String count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.info_release_search_layout);
		// sourceId comes from the launching Intent and is sent with every search.
		sourceId=getIntent().getStringExtra("sourceId");
		initViews();
	}
	/**
	 * 初始化view
	 */
	private void initViews(){
		loadProgress=(LoadDataProgress)findViewById(R.id.wid_loaddata);
		loadProgress.hidden();
		topBg=(RelativeLayout)findViewById(R.id.info_base_search_bg);
		searchEdit=(EditText)findViewById(R.id.info_base_search_et);
		listView=(PullDownListView)findViewById(R.id.info_base_search_listview);
		listView.setVisibility(View.GONE);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topBg);
		
		resultHandler=new ResultHandler();
		cancelButton=(Button)findViewById(R.id.info_base_search_cancel);
		
		searchEdit.requestFocus();
		
		// 延时弹出软键盘
		Timer timer = new Timer();
		// Shows the soft keyboard one second after creation; the task cancels its own Timer, so it
		// runs once.
		timer.schedule(new TimerTask() {
		    @Override
		    public void run() {
		    	timer.cancel();
		    	InputMethodManager inputManager = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.showSoftInput(searchEdit,0);
		    }
	    }, 1000);
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				// Only Enter starts a search; other keys return false so the EditText handles them
				// normally.
				if(keyCode==KeyEvent.KEYCODE_ENTER){
					listView.setVisibility(View.VISIBLE);
					keyword=searchEdit.getText().toString().trim();
					loadProgress.show(R.string.loaddata, true, true, "255");
					// 关闭软键盘
					PublicUtil.closeKeyBoard(InfoReleaseSearchAll.this);
					// A new keyword starts from page 1, which also makes onDataLoaded drop the old
					// results.
					currentPage=1;
					requestData(requestType);
					return true;
				}
				return false;
			}
		});
		/** 上拉下拉 */
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
			public void onRefresh() {
				currentPage=1;
				requestData(requestType);
			}
		}, true);
		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
			public void onFootRefresh() {
				requestData(requestType);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				Intent intent=new Intent(InfoReleaseSearchAll.this,InfoReleaseDetail.class);
				// Positions from listView run one ahead of infoList, so pos 1 opens
				// infoList.get(0).
				intent.putExtra("infoReleaseId", infoList.get(pos-1).getInfoReleaseId());
				startActivity(intent);				
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
				
			}
		});
	}
	/**
	 * 请求数据
	 */
	private void requestData(int type){
		// Returns without a request while an earlier one is still pending; the flag is set again
		// by onDataLoaded or by the error branch of ResultHandler.
		if(!canLoad){
			return;
		}
		canLoad=false;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", HQCHApplication.CLIENT_FLAG);
		map.put("memberId", getInfo().getUserId());
		map.put("sourceId", sourceId);
		map.put("keyword", keyword);
		// Pages hold 20 entries; currPage is the 1-based page kept in currentPage.
		map.put("currPage", currentPage);
		map.put("pageSize", 20);
		String json = map2Json(map);
		WebServicePool pool = new WebServicePool(type, resultHandler,
				"json", json, "http://ws.service.example",
				YYGYContants.INFO_RELEASE_BASE , requestMethod);
		pool.doRequest(pool);
	}
	/**
	 * 全部数据加载完成后处理
	 */
	private void onDataLoaded(ArrayList<InfoListBaseVo> list){
		// Page 1 means a new search or a refresh, so previous results are cleared before the new
		// ones are added.
		if(currentPage==1){//清空数据
			infoList.clear();
		}
		// A null or empty page adds nothing and leaves currentPage unchanged, so the next pull-up
		// asks for the same page again.
		if(list!=null&&list.size()>0){
			infoList.addAll(list);
			currentPage++;
		}
		// The adapter is created once over infoList; later loads only notify it.
		if(adapter==null){
			adapter=new InfoListAdapter(this, infoList);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		canLoad=true;
	}
	private void updateFooter() {

		// A toast is shown when nothing has been loaded, and the footer then gets 0 and 0.
		if (infoList.size() == 0) {
			HQCHApplication.instance.initToast("暂无内容", Toast.LENGTH_SHORT);
		}

		if (infoList != null && infoList.size() > 0) {
			// Passes the server's total and the number of entries loaded so far to the footer.
			listView.onFootNodata(FunctionPublic.str2int(count), infoList.size());
		} else {
			listView.onFootNodata(0, 0);
		}
	}

	/**
	 * 数据返回的handler
	 */
	class ResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String soapResult = bundle.getString("soresult");
			switch (msg.what) {
				case requestType:
					// Both refresh indicators are stopped on every result, success or failure,
					// since either pull may have started the request.
					listView.onHeadRefreshComplete();
					listView.onFootRefreshComplete();
					// No data, a network error or a failed result check all lead to the error
					// view; canLoad is reset here because onDataLoaded is not reached on this
					// path.
					if (WebServiceRequest.NO_DATA.equals(soapResult)
							|| WebServiceRequest.WEB_ERROR.equals(soapResult)
							|| !YYGYContants.checkResult(soapResult)) {
						canLoad=true;
						loadProgress.showError(R.string.loadfail, true, false, "255");
						loadProgress.setInterfaceRef(new IReloadDataProgress() {
							
							@Override
							public void reloadData() {
								// Retry starts over from page 1 with the current keyword.
								loadProgress.show(R.string.loaddata, true, true, "255");
								currentPage=1;
								requestData(requestType);
							}
						});					
					} else {//有结果
						loadProgress.hidden();
						ArrayList<InfoListBaseVo> list = JsonParserDyn.parseItem2Vo(
								soapResult, new TypeToken<ArrayList<InfoListBaseVo>>(){}.getType(), "searchListItem");
						JSONObject jsonObject;
						// If the response has no count, the exception is printed and count keeps
						// its previous value.
						try {
							jsonObject = new JSONObject(soapResult);
							count = jsonObject.getString("count");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						onDataLoaded(list);
						updateFooter();
					}
				break;

			default:
				break;
			}
		}

	}
}
