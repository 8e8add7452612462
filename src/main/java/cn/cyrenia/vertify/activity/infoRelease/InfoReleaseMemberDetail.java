/*
 * Shows a publisher's profile and a paged list of their releases. The first load and every footer
 * pull call loadMemberList with currPage. MemberResultHandler reads the total "count" and parses
 * the reply into memberVo, then bindList appends the page to releaseItems and advances currPage
 * only when the page had rows. updateFooter then passes the total and the loaded size to the list
 * for its footer.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.inforelease.InfoListBaseVo;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseMemberVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.infoRelease.adapter.InfoNineAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布者个人发布页
 */
public class InfoReleaseMemberDetail extends BaseAct implements OnClickListener {

	private RemoteImageView headImage;//头像
	private TextView nameText,signText;//昵称，签名
	private ImageView backButton,moreButton;
	private PullDownListView listView;//列表
	private RelativeLayout rootLayout;
	private LoadDataProgress loadProgress;//加载组件
	private MemberResultHandler resultHandler;
	private InfoNineAdapter listAdapter;
	
	private InfoReleaseMemberVo memberVo;
	
	/**
	 * countText keeps the last parsed "count" and stays unchanged if a reply lacks that field.
	 */
	private String memberId,countText;//发布者ID，总数据量
	/**
	 * Next page to request. It starts at 1, and bindList increments it only after a non-empty
	 * page, so an empty reply leaves it on the same page.
	 */
	private int currPage = 1;//当前页
	private final String memberListAction = "memberReleaseInfoList";
	
	private ArrayList<InfoListBaseVo> releaseItems = new ArrayList<InfoListBaseVo>();//列表数据源
	/**
	 * Request code matched by MemberResultHandler; both the first load and the footer pulls use
	 * it.
	 */
	private final int pageType = 1;//加载方式
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		memberId = getIntent().getStringExtra("infoReleaseMemberId");
		setContentView(R.layout.info_member_detail);
		
		initViews();
	}
	
	/**
	 * 初始化ui
	 */
	private void initViews() {
		headImage = (RemoteImageView)findViewById(R.id.info_member_detail_head);
		nameText = (TextView)findViewById(R.id.info_member_detail_name);
		signText = (TextView)findViewById(R.id.info_member_detail_sign);
		
		backButton = (ImageView)findViewById(R.id.info_member_btn_back);
		moreButton = (ImageView)findViewById(R.id.info_member_btn_more);
		
		listView = (PullDownListView)findViewById(R.id.info_member_detail_listview);
		rootLayout = (RelativeLayout)findViewById(R.id.info_member_rel_root);
		loadProgress = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rootLayout);
		
		backButton.setOnClickListener(this);
		resultHandler = new MemberResultHandler();
		loadMemberList(pageType);
		
		listView
				.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
					@Override
					public void onFootRefresh() {
						loadMemberList(pageType);
					}
				});
	}
	
	/**
	 * 加载发布者的发布列表
	 */
	private void loadMemberList(int loadType){
		// Asks for 20 rows of page currPage for this publisher; after two non-empty pages currPage
		// is 3, so the next footer pull asks for page 3.
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("appId", "YOUR_APP_ID");
		params.put("memberId", this.getInfo().getUserId());
		params.put("infoReleaseMemberId", memberId);
		params.put("currPage", currPage);
		params.put("pageSize", 20);
		
		WebServicePool pool = new WebServicePool(loadType, resultHandler, "json", map2Json(params),
				"http://webservice.example", YYGYContants.INFO_RELEASE_BASE, memberListAction);
		pool.doRequest(pool);
	}
	
	/**
	 * 填充页脚数据
	 */
	private void updateFooter(){
		// Both checks use the page just received, not releaseItems, so an empty later page shows
		// the "暂无内容" toast and calls onFootNodata(0,0).
		if(memberVo.getInfoReleaseItem() == null || memberVo.getInfoReleaseItem().size() == 0){
			HQCHApplication.instance.initToast("暂无内容", Toast.LENGTH_SHORT);
		}
		// Example: count "45" after pages of 20, 20 and 5 rows gives onFootNodata(45, 45).
		if(memberVo.getInfoReleaseItem() != null && memberVo.getInfoReleaseItem().size() > 0){
			// Passes the total from the "count" field and the number of rows loaded so far. A
			// missing or malformed count goes through str2int.
			listView.onFootNodata(FunctionPublic.str2int(countText),releaseItems.size());
		}else{
			listView.onFootNodata(0,0);
		}
	}
	
	/**
	 * 绑定列表
	 * @param listData
	 */
	private void bindList(ArrayList<InfoListBaseVo> listData){
		// Does nothing when memberVo is null, so the header and list keep what they showed.
		if(memberVo != null){
			nameText.setText(""+memberVo.getMemberName());
			if(StringUtil.isNotNull(memberVo.getMemberSign())){
				signText.setText(""+memberVo.getMemberSign());
			}
			headImage.setImageUrlRound(memberVo.getMemberHeadUrl(),100);
				
			//清除原有数据重新加载
			if (currPage == 1) {
				// Page 1 replaces the list, so a retried first load doesn't duplicate rows.
				releaseItems.clear();
			}

			// 追加本页数据
			if (listData != null && listData.size() > 0) {
				releaseItems.addAll(listData);
				currPage++;
			}
			// The adapter is created once over releaseItems; later pages only notify it of the
			// change.
			if(listAdapter == null){
				listAdapter = new InfoNineAdapter(this,releaseItems);
				listView.setAdapter(listAdapter);
			}else{
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.info_member_btn_back://返回
			finish();
			break;
		default:
			break;
		}
	}
	
	class MemberResultHandler extends Handler {
		/**
		 * Every reply first ends the footer refresh, whether it succeeds or fails; failures show
		 * the error view, whose retry requests the current page again.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("soresult");
			switch (msg.what) {
			case pageType:
				listView.onFootRefreshComplete();
				if(WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)
						|| !YYGYContants.checkResult(result)){
					loadProgress.showError(R.string.loadfail, true, false,"255");
					loadProgress.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							loadProgress.show(R.string.loaddata, true, true,"255");
							loadMemberList(pageType);
						}
					});
				}else{
					loadProgress.hidden();
					try {
						JSONObject json = new JSONObject(result);
						countText = json.getString("count");//数量
					} catch (JSONException e) {
						e.printStackTrace();
					}


					JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<InfoListBaseVo>>(){}.getType(), "sortListItem");
					// The parsed object carries the member's name, sign and head image URL, plus
					// this page's items that bindList and updateFooter read.
					memberVo = JsonParserUtil.parseJson2Vo(result, InfoReleaseMemberVo.class);
					bindList(memberVo.getInfoReleaseItem());
					updateFooter();
				}
					
				break;
			default:
				break;
			}
		}

	}
}
