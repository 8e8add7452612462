/*
 * Wraps the QQ SDK for sharing to QQ friends or Qzone. The constructor creates one Tencent
 * instance bound to the activity and app id, and both share methods send the same Bundle built by
 * buildParams.
 */
package cn.cyrenia.mcd.weibo;

import android.app.Activity;
import android.os.Bundle;

import cn.cyrenia.mcd.util.more.StringUtil;

import com.tencent.tauth.Tencent;

/**
 * QQ好友、QQ空间分享
 */
public class QzoneShareUtil {
	private Activity activity;
	private Tencent tencent;

	public QzoneShareUtil(Activity activity, String appId) {
		this.activity = activity;
		tencent = Tencent.createInstance(appId, activity);
	}

	public void sharToQzone(String content, String title, String targetUrl, String imageUrl, String isSharePic) {
		tencent.shareToQzone(activity, buildParams(content, title, targetUrl, imageUrl, isSharePic));
	}

	public void shareToQQ(String content, String title, String targetUrl, String imageUrl, String isSharePic) {
		tencent.shareToQQ(activity, buildParams(content, title, targetUrl, imageUrl, isSharePic));
	}

	/**
	 * 分享链接：标题、摘要、链接和图片；isSharePic为"1"时只分享图片targetUrl
	 */
	private Bundle buildParams(String content, String title, String targetUrl, String imageUrl, String isSharePic) {
		Bundle params = new Bundle();
		// Any value other than "1", null included, falls to the link share. For example,
		// isSharePic "1" with targetUrl "a.jpg" sends only the image type and "a.jpg", ignoring
		// title, content and imageUrl.
		if ("1".equals(isSharePic)) {
			params.putInt(Tencent.KEY_TYPE, Tencent.TYPE_IMAGE);
			params.putString(Tencent.KEY_IMAGE_URL, targetUrl);
		} else {
			params.putInt(Tencent.KEY_TYPE, Tencent.TYPE_DEFAULT);
			params.putString(Tencent.KEY_TITLE, title);
			params.putString(Tencent.KEY_SUMMARY, content);
			params.putString(Tencent.KEY_TARGET_URL, targetUrl);
			if (StringUtil.isNotNull(imageUrl)) {
				params.putString(Tencent.KEY_IMAGE_URL, imageUrl);
			}
		}
		return params;
	}
}
