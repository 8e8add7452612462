/*
 * Shows the reading-power explanation page. The title and the web address come from the
 * serializable PowerTipVo passed in the extra powerTipVo.
 */
package cn.cyrenia.vertify.base;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.vo.base.PowerTipVo;

/**
 * 阅读权限说明页面：显示PowerTipVo的标题和说明网页
 */
public class PowerWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.power_webview);
		PowerTipVo vo = (PowerTipVo) getIntent().getSerializableExtra("powerTipVo");
		TextView title = (TextView) findViewById(R.id.power_title);
		WebView webView = (WebView) findViewById(R.id.power_webview);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		// With no extra, the page stays blank. A tip without an address shows only its title.
		if (vo != null) {
			title.setText(vo.getTipTitle());
			if (vo.getTipUrl() != null) {
				webView.loadUrl(vo.getTipUrl());
			}
		}
	}
}
