/*
 * Sends one Weibo post per call through a WeiboShareAPI created and registered in the constructor.
 * An SsoHandler is built for the same app key, and both objects are exposed to callers through
 * getters.
 */
package cn.cyrenia.mcd.weibo;

import android.app.Activity;

import cn.cyrenia.mcd.util.more.StringUtil;

import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.WeiboShareAPI;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 新浪微博分享；分享结果由微博回到发起分享的Activity（onNewIntent -> handleWeiboResponse）
 */
public class SinaShareUtil {
	private Activity activity;
	private WeiboShareAPI mWeiboShareAPI;
	private SsoHandler mSsoHandler;

	public SinaShareUtil(Activity activity, String appKey) {
		this.activity = activity;
		mWeiboShareAPI = new WeiboShareAPI(activity, appKey);
		mWeiboShareAPI.registerApp();
		mSsoHandler = new SsoHandler(activity, appKey);
	}

	/**
	 * 发微博：文字+图片+链接；isSharePic为"1"时分享的图片就是targetUrl
	 */
	public void release4Sina(String text, String image, String targetUrl, String isSharePic) {
		WeiboMessage message = new WeiboMessage();
		message.text = text;
		// With "1" the target URL becomes the image and no webpage is set. Otherwise the link is
		// shared, and the image is added only when StringUtil.isNotNull accepts it.
		if ("1".equals(isSharePic)) {
			message.imageUrl = targetUrl;
		} else {
			message.webpageUrl = targetUrl;
			if (StringUtil.isNotNull(image)) {
				message.imageUrl = image;
			}
		}
		mWeiboShareAPI.sendRequest(activity, message);
	}

	public SsoHandler getmSsoHandler() {
		return mSsoHandler;
	}

	public WeiboShareAPI getmWeiboShareAPI() {
		return mWeiboShareAPI;
	}
}
