/*
 * Shows an activity page inside a WebView after first working out which activity to show. onCreate
 * reads the launching intent's extras and sends a web-service request keyed by dynamicId.
 * ResultHandler receives the reply and, on failure, shows a retryable error. On success it settles
 * activityId, activityType and the title, preferring the intent's values over the service's, then
 * calls setupWebView. setupWebView builds the page URL from those fields and loads it, so it must
 * run only after the handler has filled them in.
 */
package cn.cyrenia.vertify.activity.buy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.buy.BuyActivityDetailWvVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.HashMap;
import java.util.Map;

public class BuyActivityDetailWebView extends BaseAct
{
	/** 动态界面入口携带参数*/
	private String dynamicId;
	/**
	 * Extras from the launching intent; each may be null, and then the service reply supplies the
	 * value instead.
	 */
	private String intentActivityId;
	private String intentActivityType;
	private String intentActivityTitle;
	/**
	 * Values actually used in the page URL; if neither the intent nor the service supplies one it
	 * stays null and is concatenated into the URL as the text "null".
	 */
	private String activityId;
	private String activityType;
	private String pageUrl;
	private String userId;
	
	private Button backButton;
	private TextView titleView;
	
	private LoadDataProgress loadProgress;
	
	private WebView webView;
	
	private ResultHandler handler;
	private BuyActivityDetailWvVo detailVo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_activitydetail_webview);
		dynamicId = getIntent().getStringExtra("dynamicId");
		intentActivityId = getIntent().getStringExtra("activityId");
		intentActivityType= getIntent().getStringExtra("activityType");
		intentActivityTitle= getIntent().getStringExtra("activityTitle");

		backButton = (Button) findViewById(R.id.buy_activity_detail_btn_back);
		titleView = (TextView)findViewById(R.id.buy_activity_detail_tv_title);
		webView = (WebView) findViewById(R.id.buy_activity_detail_wv);
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);

		ButtonColorFilter.setButtonFocusChanged(backButton);

		// Created before requestActiveId runs, because the request is given this handler to
		// deliver its result to.
		handler = new ResultHandler();
		
		backButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				BuyActivityDetailWebView.this.finish();
			}
		});
		// ResultHandler only acts on messages whose what is 1, the same number passed here as the
		// request type.
		requestActiveId(1);
	}
	

	private void requestActiveId(int requestType) {
		// The map is serialized with map2Json and sent as the request body; dynamicId is put in
		// even when the extra was absent and is null.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "10893181");
		map.put("dynamicId", dynamicId); //动态id
        WebServicePool ws = new WebServicePool(requestType, handler, "json", map2Json(map),
                "http://ws.shop.example", YYGYContants.BUY_SUBURL_PRODUCT ,"getActiveIdWithDynamicId");
        ws.doRequest(ws);
    }
	
	
	private void setupWebView()
	{
        // A missing user id becomes an empty string so the query parameter is sent blank rather
        // than as "null".
        if(getInfo().getUserId()==null){
            userId = "";
        }else{
            userId = getInfo().getUserId();
        }
        // For example, activityType "2", activityId "35" and an empty userId give NEWFORM_SUBMIT +
        // "/cms/activity_index.action?appId=10893181&activityType=2&activityId=35&userId="; none
        // of the values are URL-encoded.
        pageUrl = HQCHApplication.NEWFORM_SUBMIT + "/cms/activity_index.action"+"?appId=10893181"+"&activityType="+activityType+"&activityId="+activityId+"&userId="+userId;

        RelativeLayout backFrag = (RelativeLayout) findViewById(R.id.buy_activity_detail_topmenubg);

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, backFrag);

		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用cache
		webView.getSettings().setJavaScriptEnabled(true);// 支持javascript
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);// 支持插件
		webView.requestFocus();
		webView.clearCache(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		 webView.getSettings().setAllowFileAccess(true);
		webView.setWebViewClient(new WebViewClient()
		{

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // For "url-active:123", split(":") yields ["url-active", "123"], so "123" is
                // passed as the product id; with further colons only the second piece is used.
                if (url.startsWith("url-active:")) //如果以上面的格式通信，则进行数据传递
                {
                   String realUrl[]= url.split(":");
                    Intent intent = new Intent(BuyActivityDetailWebView.this, BuyProductDetail.class);
                    intent.putExtra("id", realUrl[1]);
                    startActivity(intent);
                }else{
                    view.loadUrl(url);// 使用当前WebView处理跳转
                }
                // Returning true in both branches stops the WebView from loading the URL itself;
                // ordinary links are loaded explicitly in the else branch, and custom links never
                // replace the current page.
                return true;
            }
            @Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient()
		{

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result)
			{
				// Display alert message
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				// 如果加载完成后，进度条消失
				if (newProgress == 100)
				{
					// The progress overlay is hidden only when loading reaches exactly 100, so
					// intermediate progress values leave it visible.
					loadProgress.hidden();
				}
			}
		});
		
		webView.loadUrl(pageUrl);
		
	}
	
	
	@SuppressLint("HandlerLeak")
	class ResultHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bundle b = msg.getData();
			// The service result string is read from the "soresult" key of the message bundle and
			// compared against the request class's error markers.
			String result = b.getString("soresult");
			if (msg.what == 1)
			{
				if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)) //有错
				{
					loadProgress.showError(R.string.loadfail, true, false, "255");
					// The reload callback repeats the same request with type 1, so a retry runs
					// the whole flow again from the start.
					loadProgress.setInterfaceRef(new IReloadDataProgress(){

						@Override
						public void reloadData()
						{
							requestActiveId(1);
						}});

				}else //没错
				{
					// Reached for any result that is neither marker; the parsed object supplies
					// fallback id, type and title.
					detailVo = JsonParserUtil.parseJson2Vo(result, BuyActivityDetailWvVo.class);

                    //接收上一页为null时
                    if(intentActivityId != null)
                    {
                        activityId = intentActivityId;
                    }else
                    if(intentActivityId == null && detailVo.getActiveId()!=null)
                    {
                        activityId = detailVo.getActiveId();
                    }
                    // Type and title follow the same rule as the id: the caller's value first, else the
                    // service's; with both absent the title text is left unchanged.
                    if(intentActivityType != null)
                    {
                        activityType = intentActivityType;
                    }else
                    if(intentActivityType == null && detailVo.getActiveType()!=null)
                    {
                        activityType = detailVo.getActiveType();
                    }
                    if(intentActivityTitle != null)
                    {
                        titleView.setText(""+intentActivityTitle);
                    }else
                    if(intentActivityTitle == null && detailVo.getActiveTitle()!=null)
                    {
                        titleView.setText(""+detailVo.getActiveTitle());
                    }
					// Called only on the success path and after activityId and activityType are
					// set; each successful reply, including one after a retry, reconfigures the
					// WebView and loads the page again.
					setupWebView();
				}
			}
		}

	}
}
