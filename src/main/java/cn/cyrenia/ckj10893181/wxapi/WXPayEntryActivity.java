/*
 * Receives the payment result from the WeChat SDK, rebroadcasts its errCode inside the app as the
 * int extra "msg" of the "cn.cyrenia.weixinpayresult" action, and then closes.
 */
package cn.cyrenia.ckj10893181.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调页：把支付结果(errCode，0为成功)以广播cn.cyrenia.weixinpayresult的int参数msg发给支付页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the SDK does not take the intent, no onResp will follow, so the activity closes at
		// once.
		if (!WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent("cn.cyrenia.weixinpayresult");
		// Restricting the broadcast to this package keeps the result inside the app.
		intent.setPackage(getPackageName());
		intent.putExtra("msg", resp.errCode);
		sendBroadcast(intent);
		finish();
	}
}
