/*
 * Shows one published info item. onCreate reads the release id and delete flag from the Intent,
 * and initViews wires the views and requests the detail. DetailResultHandler receives both the
 * detail reply and the collect/uncollect reply on the main thread. A successful detail reply fills
 * detailVo, the collected state and picList, then fillDetail loads the item's page into a WebView
 * whose link taps open the publisher page or a photo viewer. onClick handles the bottom bar and
 * the lazily built MoreMenuPopup, whose report and share buttons also route back to it. detailVo
 * is null until the first successful reply, so the click actions that read it check for null
 * first.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseDetailVo;
import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.share.ShareAct;
import cn.cyrenia.vertify.activity.tieba.TEdit;
import cn.cyrenia.vertify.activity.xmpp.xf.XfPersonDetail;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布信息：详情页
 */
public class InfoReleaseDetail extends BaseAct implements OnClickListener {

	private RelativeLayout topMenuLayout;//顶栏容器
	private Button backButton;
	private TextView titleText;
	private TextView xfText;
	private ImageView favIcon,moreIcon;
	private WebView detailWebView;
	private DetailResultHandler resultHandler;

	private LoadDataProgress loadProgress;

	private LinearLayout favLayout,phoneLayout;
	private LinearLayout contactLayout;
	private TextView phoneText;
	
	private final String infoReleaseViewAction = "getInfoReleaseView";//获取发布详情
	private final String reportSourceAction = "reportInfoReleaseSource";//贡献者举报
	/**
	 * loadType (1) and collectOperateType (2) are the values DetailResultHandler switches on, so
	 * they must stay distinct.
	 */
	private final int loadType = 1;//加载方式
	private final String collectAction = "infoReleaseCollect";//收藏/取消收藏
	private final int collectOperateType = 2;//收藏/取消收藏
	private InfoReleaseDetailVo detailVo;//详情实体
	
	private Button cancelButton,cameraButton,picButton;
	private MoreMenuPopup morePopup;//更多
	
	private String detailUrl;//详情URL
	private String infoReleaseId;//发布id
	/**
	 * Mirrors the server's isCollection flag after each detail load and is flipped only after a
	 * successful collect reply; it decides whether the next tap sends "0" or "1".
	 */
	private boolean isCollected = false;//是否已经收藏
	/**
	 * Read from the "isDelete" extra and may be null; it is only compared as "1".equals(...), so
	 * null or any other value leaves "&isDelete=1" off both the detail and share URLs.
	 */
	private String isDeleteFlag = "0";
	
	/**
	 * picList holds the current detail's images; picUrls is rebuilt from it on each picture tap
	 * and handed to the photo viewer.
	 */
	private ArrayList<PicListVo> picList = new ArrayList<PicListVo>();
	private ArrayList<String> picUrls = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_release_detail_layout);
		infoReleaseId = getIntent().getStringExtra("infoReleaseId");
		isDeleteFlag = getIntent().getStringExtra("isDelete");

		initViews();
	}
	
	/**
	 * 初始化ui
	 */
	private void initViews() {
		topMenuLayout = (RelativeLayout)findViewById(R.id.info_detail_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);
		
		backButton = (Button)findViewById(R.id.info_detail_btn_back);
		titleText = (TextView)findViewById(R.id.info_detail_menu_title);
		phoneText = (TextView)findViewById(R.id.info_detail_tv_phone);
		favLayout = (LinearLayout)findViewById(R.id.info_detail_ll_fav);
		contactLayout = (LinearLayout)findViewById(R.id.info_detail_ll_contact);
		phoneLayout = (LinearLayout)findViewById(R.id.info_release_detail_phone);
		favIcon = (ImageView)findViewById(R.id.info_release_detail_iv_fav);
		moreIcon = (ImageView)findViewById(R.id.info_detail_iv_more);
		
		detailWebView = (WebView)findViewById(R.id.info_release_webview);
		
		// The handler must exist before loadDetail runs, because the request is given
		// resultHandler to report back to.
		resultHandler = new DetailResultHandler();
		loadProgress = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		// Listeners are set after the request starts; contact, phone or share taps that arrive
		// before the reply find detailVo null and do nothing.
		loadDetail(loadType);
		
		contactLayout.setOnClickListener(this);
		favLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		moreIcon.setOnClickListener(this);
	}
	
	/**
	 * 加载详情
	 */
	private void loadDetail(int loadType){
		// Sends memberId, which is null for a user who is not logged in, together with the release
		// id; the reply is handled under the loadType case.
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("appId", "YOUR_APP_ID");
		params.put("memberId", this.getInfo().getUserId());
		params.put("releaseId", infoReleaseId);

		WebServicePool pool = new WebServicePool(loadType, resultHandler, "json", map2Json(params),
				"http://webservice.example", YYGYContants.INFO_RELEASE_BASE, infoReleaseViewAction);
		pool.doRequest(pool);
	}
	
	/**
	 * 收藏/取消收藏
	 */
	private void collectRelease(int loadType,String operateType){
		// operateType "1" collects and "0" cancels, as chosen in onClick from isCollected; the
		// reply is handled under the collectOperateType case.
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("appId", "YOUR_APP_ID");
		params.put("memberId", this.getInfo().getUserId());
		params.put("infoReleaseId", infoReleaseId);
		params.put("operateType", operateType);

		WebServicePool pool = new WebServicePool(loadType, resultHandler, "json", map2Json(params),
				"http://webservice.example", YYGYContants.INFO_RELEASE_BASE, collectAction);
		pool.doRequest(pool);
	}

	
	/**
	 * 填充详情
	 */
	private void fillDetail(){

		// Called only after a successful detail reply, when detailVo and detailUrl are already
		// set.
		titleText.setText(detailVo.getTitle());
		// With no phone the label shows placeholder text, and tapping the phone row does nothing.
		if(StringUtil.isNotNull(detailVo.getPhone())){
			phoneText.setText(""+detailVo.getPhone());
		}else{
			phoneText.setText("暂无号码");
		}
		
		
		// Caching is disabled and the cache cleared so each visit fetches the page fresh; file
		// access is turned off while JavaScript stays on for the page.
		WebSettings webSettings = detailWebView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setPluginState(PluginState.ON);
		detailWebView.requestFocus();
		detailWebView.getSettings().setJavaScriptEnabled(true);
		detailWebView.clearCache(true);
		detailWebView.getSettings().setDefaultTextEncodingName("UTF-8");//设置编码格式
		detailWebView.getSettings().setAllowFileAccess(false);
		detailWebView.getSettings().setAllowFileAccessFromFileURLs(false);
		detailWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		// Network images are blocked here and unblocked in onPageFinished, so the page text
		// renders before pictures start downloading.
		detailWebView.getSettings().setBlockNetworkImage(true);
		detailWebView.setWebViewClient(new WebViewClient() {
			// Every URL is consumed by returning true, so the WebView never navigates away, and
			// only the two custom schemes act. Example: "url-memberid:42" opens
			// InfoReleaseMemberDetail with "42", and "url-pic:3" opens the photo viewer at index 3
			// of the detail's pictures.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("url-memberid:")) {//发布者信息
					String memberId = url.substring("url-memberid:".length(), url.length());
		
					Intent intent = new Intent(InfoReleaseDetail.this, InfoReleaseMemberDetail.class);
					intent.putExtra("infoReleaseMemberId", memberId);
					InfoReleaseDetail.this.startActivity(intent);
				}

				if(url.startsWith("url-pic:")){//图片点击
					String picPosition = url.substring("url-pic:".length(), url.length());
					// Cleared first so repeated taps don't pile up duplicate URLs.
					picUrls.clear();
					//收集图片地址
					for (int i = 0; i < picList.size(); i++) {
						if(picList != null && picList.size() > 0){
							picUrls.add(picList.get(i).getPicUrl());
						}
					}
			
					Intent intent = new Intent(InfoReleaseDetail.this,PhotoViewPagerActivity.class);
					intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, picUrls);
					// The position text is converted with str2int before it is passed as the start
					// index.
					intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION,FunctionPublic.str2int(picPosition));
					InfoReleaseDetail.this.startActivity(intent);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				detailWebView.getSettings().setBlockNetworkImage(false);
			}
		});
		detailWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			// The load spinner is dismissed when the page reports full progress, not when the
			// detail reply arrives.
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if(newProgress == 100){
					loadProgress.hidden();
				}
			}
		});
		detailWebView.loadUrl(detailUrl);
	
	}

	/**
	 * Handles the top-bar and bottom-bar buttons and the popup buttons, because MoreMenuPopup
	 * registers this activity as its buttons' listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_detail_btn_back://后退
			finish();
			break;
			
		case R.id.info_detail_ll_fav://收藏
			// A null user id means the user is not logged in, so the login screen opens instead of
			// a request being sent.
			if(this.getInfo().getUserId() == null){
				Intent intent = new Intent(InfoReleaseDetail.this,YYGYContants.getLoginClass());
				startActivity(intent);
			}else{
				if(isCollected){//已收藏
					collectRelease(collectOperateType,"0");
				}else{//未收藏
					collectRelease(collectOperateType,"1");
				}
			}
			break;
		case R.id.info_detail_ll_contact://联系
			if(this.getInfo().getUserId() == null){
				Intent intent = new Intent(InfoReleaseDetail.this,YYGYContants.getLoginClass());
				startActivity(intent);
			}else{
				// Chat can't start until selfJid is set, so the tap is refused with a toast.
				if(StringUtil.isNull(HQCHApplication.selfJid))
				{
					initToast("聊天初始化中请稍后");
					return;
				}
				
				if(detailVo != null && StringUtil.isNotNull(detailVo.getJid())){
					// Only a jid whose part before the first underscore equals CLIENT_FLAG opens
					// the chat profile; for "abc_123" the part compared is "abc".
					if(detailVo.getJid().split("_")[0].equals(HQCHApplication.CLIENT_FLAG)){
						Intent intent = new Intent(InfoReleaseDetail.this,XfPersonDetail.class);
						intent.putExtra("jid", detailVo.getJid());
						startActivity(intent);
					}else{
						System.out.println("appid不同，不允许点击查看");
					}
				}
				
			}
			break;
		case R.id.info_detail_iv_more://更多
			// Built once on the first tap; after that each tap toggles it, showing it at the
			// bottom of the window that holds the phone row.
			if (morePopup == null)
				morePopup = new MoreMenuPopup(this,"");
			if(morePopup.isShowing()){
				morePopup.dismiss();
			}else{
				morePopup.showAtLocation(phoneLayout, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.info_release_detail_phone://拨打电话
			if(detailVo == null || StringUtil.isNull(detailVo.getPhone())){
				break;
			}
			Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+detailVo.getPhone()));
			call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(call);
			break;
			
		case R.id.dialog_selpic_btn_camera://举报
			// Report opens the editor with request code 1; onActivityResult closes this page if
			// the editor returns RESULT_OK.
			Intent intent = new Intent(InfoReleaseDetail.this,TEdit.class);
			intent.putExtra("operateType", 1);//举报
			intent.putExtra("isInfo", "1");//是否是信息发布 1--是
			intent.putExtra("infoReleaseId", infoReleaseId);//发布信息id

			startActivityForResult(intent, 1);
			break;
		case R.id.dialog_selpic_btn_pic://分享
			if(detailVo == null){
				break;
			}
			Intent shareInte = new Intent(InfoReleaseDetail.this, ShareAct.class);
			Bundle bundle = new Bundle();
			// The shared text is the quoted title followed by the app name; the link uses type=3
			// where the in-app page uses type=2.
			bundle.putString("content", "\"" + detailVo.getTitle() + "\" <<"+getString(R.string.app_name)+">> ");
			bundle.putString("targetUrl", detailVo.getUrl()+"&type=3"+("1".equals(isDeleteFlag) ? "&isDelete=1" : ""));
			bundle.putString("imgpath", "");
			shareInte.putExtras(bundle);
			startActivity(shareInte);
			break;
		case R.id.dialog_selpic_btn_cancel://取消
			// Only reachable from inside the popup, so morePopup is already built here.
			morePopup.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 更多对话框
	 * */
	class MoreMenuPopup extends PopupWindow{
		/**
		 * Inflates the picture-dialog layout and repurposes it: the heading is hidden and two
		 * buttons are relabelled report and share. They keep their ids, which is why onClick
		 * matches them by the camera and pic ids. Width fills the parent and outside taps are
		 * allowed.
		 */
		public MoreMenuPopup(Context mContext,String title) {
			super(mContext);

			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = inflater.inflate(R.layout.dialog_selpic, null);
			xfText = (TextView)view.findViewById(R.id.xf_tv);
			xfText.setVisibility(View.GONE);
			cameraButton = (Button)view.findViewById(R.id.dialog_selpic_btn_camera);
			picButton = (Button)view.findViewById(R.id.dialog_selpic_btn_pic);
			cancelButton = (Button)view.findViewById(R.id.dialog_selpic_btn_cancel);
			
			cameraButton.setText("举报");
			picButton.setText("分享");
			
			ButtonColorFilter.setButtonFocusChanged(cancelButton);
			ButtonColorFilter.setButtonFocusChanged(cameraButton);
			ButtonColorFilter.setButtonFocusChanged(picButton);
			cameraButton.setOnClickListener(InfoReleaseDetail.this);
			picButton.setOnClickListener(InfoReleaseDetail.this);
			cancelButton.setOnClickListener(InfoReleaseDetail.this);

			this.setBackgroundDrawable(null);
			this.setContentView(view);
			this.setWidth(LayoutParams.FILL_PARENT);
			this.setHeight(LayoutParams.WRAP_CONTENT);
			this.setOutsideTouchable(true);
			this.setTouchable(true);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == 1){
			if(resultCode == RESULT_OK){
				finish();
			}
		}
	}
	
	/**
	 * Created without a looper argument on the UI thread in initViews, so it runs there and can
	 * touch views directly. msg.what selects detail or collect handling, and the reply text
	 * arrives under the "soresult" key.
	 */
	class DetailResultHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("soresult");
			switch (msg.what) {
			case loadType:
				// A no-data marker, a network-error marker or a failed checkResult shows the error
				// view; its retry shows progress again and repeats loadDetail with the same code.
				if(WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)
						|| !YYGYContants.checkResult(result)){
					loadProgress.showError(R.string.loadfail, true, false,"255");
					loadProgress.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							loadProgress.show(R.string.loaddata, true, true,"255");
							loadDetail(loadType);
						}
					});
				}else{
					detailVo = JsonParserUtil.parseJson2Vo(result, InfoReleaseDetailVo.class);
					// Example: a url "...?id=7" with isDeleteFlag "1" becomes
					// "...?id=7&type=2&isDelete=1"; the suffix is appended as plain text.
					detailUrl = detailVo.getUrl()+"&type=2"+("1".equals(isDeleteFlag) ? "&isDelete=1" : "");
					
					if("1".equals(detailVo.getIsCollection())){//已收藏
						isCollected = true;
						favIcon.setImageResource(R.drawable.icon_fav_checked);
					}else{
						isCollected = false;
						favIcon.setImageResource(R.drawable.icon_fav_gray);
					}
					
					//加载图片数据源
					picList.clear();
					// picList is replaced rather than appended, so a reload doesn't duplicate
					// images; a null list leaves it empty.
					if(detailVo.getPicList() != null){
						picList.addAll(detailVo.getPicList());	
					}
					
					if(detailVo != null){
						fillDetail();						
					}
				}
				
				break;
			case collectOperateType:
				// The failure and success texts are picked from isCollected before the flip. On
				// success the flag and star icon are toggled; otherwise both stay as they were.
				if(checkResult(result,isCollected ? "取消收藏失败" : "收藏失败",isCollected ? "取消收藏成功" : "收藏成功")){
					
					if(isCollected){//已收藏
						isCollected = false;
						favIcon.setImageResource(R.drawable.icon_fav_gray);
					}else{
						isCollected = true;
						favIcon.setImageResource(R.drawable.icon_fav_checked);
					}

				}
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Clears the WebView's cache and destroys it as the activity ends.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(detailWebView != null){
			detailWebView.clearCache(true);
			detailWebView.destroy();
		}
	}
}
