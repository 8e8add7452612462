/*
 * Shows the web page from the intent's "url" extra in a WebView, with the title extra in the top
 * bar. When a productId extra is present, a button opens SpreadExchangeProduct for that product.
 * shouldOverrideUrlLoading checks each link the page follows: one starting with URL_SPREAD is not
 * loaded, but the rest of its address is decoded into targetUrl and sent to ShareAct, and any
 * other link loads in this same WebView. The back key walks the WebView's history before leaving,
 * and onDestroy clears the cache and destroys the view.
 */
package cn.cyrenia.vertify.activity.appSpread;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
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
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.share.ShareAct;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 推广网页
 */
public class SpreadWebView extends BaseAct implements View.OnClickListener{
	private WebView webView;
	private RelativeLayout topMenuBg;
	private Button backButton;
	private TextView titleView;
	
	private LoadDataProgress loadProgress;
	
	private String url;
	private String title;
	private String productId;
	private Button withdrawButton;//立即提现
	
	/**
	 * Set only by intercepted share links; if decoding fails it keeps its previous value, which is
	 * null before the first share.
	 */
	private String targetUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spread_webview_layout);
        HQCHApplication.addActivity(this);
        
        this.url = getIntent().getStringExtra("url");
        this.title = getIntent().getStringExtra("title");
        this.productId = getIntent().getStringExtra("productId");
        
        initView();
    }
    
    private void initView(){
    	topMenuBg = (RelativeLayout)findViewById(R.id.spread_webview_topmenubg);
    	backButton = (Button)findViewById(R.id.spread_webview_btn_back); 
    	titleView = (TextView)findViewById(R.id.spread_webview_title);   
    	
    	webView =(WebView)findViewById(R.id.spread_webview_webview);
    	withdrawButton = (Button)findViewById(R.id.spread_webview_tv_withdraw); 
    	loadProgress = (LoadDataProgress)findViewById(R.id.wid_loaddata);
    	
    	FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuBg);
        titleView.setText(""+title);
        
        // The withdraw button is shown and wired only when StringUtil.isNotNull accepts productId.
        if(StringUtil.isNotNull(productId)){
        	withdrawButton.setVisibility(View.VISIBLE);
        	withdrawButton.setOnClickListener(SpreadWebView.this);
        }

        backButton.setOnClickListener(this);   
        // The focus filter is applied whether or not the button is shown.
        ButtonColorFilter.setButtonFocusChanged(withdrawButton);

        initWebView();
    }
    
	private void initWebView() {
		// No-cache mode together with clearCache makes each opening fetch the page from the
		// network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.requestFocus();
		// JavaScript and DOM storage are enabled for the page's own scripts.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.clearCache(true) ;
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Worked case: a link made of URL_SPREAD followed by "a%2Fb" gives targetUrl
				// "a/b", and the WebView stays on the current page.
				if(url.startsWith(YYGYContants.URL_SPREAD)){
					try {
						// UTF-8 is a charset every Java platform must support, so this catch is
						// not expected to run.
						targetUrl = URLDecoder.decode(url.substring(YYGYContants.URL_SPREAD.length(), url.length()),"utf-8");
						
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					Intent gotoShare = new Intent(SpreadWebView.this, ShareAct.class);
					Bundle bundle = new Bundle();
					// 设置要分享的内容
					bundle.putString("content", "红包大派送 <<"+getString(R.string.app_name)+">> ");
					bundle.putString("targetUrl", targetUrl);
					bundle.putString("imgpath", "");
					gotoShare.putExtras(bundle);
					// isSpread is sent as the string "1", outside the bundle.
					gotoShare.putExtra("isSpread", "1");
					startActivity(gotoShare);
				}else{
					view.loadUrl(url); // 根据传入的参数再去加载新的网页
				}
				return true; // 表示当前WebView可以处理打开新网页的请求，不用借助系统浏览器
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			};
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The loading widget is hidden only when progress reaches 100.
				if(newProgress == 100){
					loadProgress.hidden();
				}
			}
		});
		try {
			// The url field is replaced by its decoded form before loading.
			url = URLDecoder.decode(url,"utf-8");
			webView.loadUrl(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// clearCache runs before destroy, because the view must not be used after destroy.
		if(webView != null){
			webView.clearCache(true); 
			webView.destroy();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.spread_webview_btn_back:
				finish();
				break;
			case R.id.spread_webview_tv_withdraw://立即提现
				// The product id from the intent is passed on unchanged.
				Intent i = new Intent(SpreadWebView.this,SpreadExchangeProduct.class);
				i.putExtra("productId", productId);
				startActivity(i);
				break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while the WebView has history; otherwise default handling finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
