package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the QQ SDK (the QQ app and its share service can't be had here). A share to QQ or Qzone is a Bundle
 * of the keys below; the stand-in keeps the last one it was handed, with its target and app id, so that a run can
 * see what was shared.
 */
public class Tencent {
	public static final String KEY_TYPE = "req_type", KEY_TITLE = "title", KEY_SUMMARY = "summary",
			KEY_TARGET_URL = "targetUrl", KEY_IMAGE_URL = "imageUrl";
	/** KEY_TYPE: a link with title and summary, or a picture alone */
	public static final int TYPE_DEFAULT = 1, TYPE_IMAGE = 5;
	public static final String TARGET_QQ = "qq", TARGET_QZONE = "qzone";

	public static Bundle lastShare;
	public static String lastShareTarget, lastShareAppId;

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/**
	 * Only records the share in this stub. The QQ SDK opens QQ and answers through an IUiListener.
	 */
	public void shareToQQ(Activity activity, Bundle params) {
		keep(TARGET_QQ, params);
	}

	public void shareToQzone(Activity activity, Bundle params) {
		keep(TARGET_QZONE, params);
	}

	private void keep(String target, Bundle params) {
		lastShare = params;
		lastShareTarget = target;
		lastShareAppId = appId;
	}
}
