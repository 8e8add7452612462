package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.constant.WBConstants;

/**
 * Stand-in for the Weibo SDK's share API (the Weibo app and its share service can't be had here). It keeps the last
 * message it was handed, with its app key, so that a run can see what was shared, and answers the way the Weibo
 * app does: it starts the sharing activity again with the result, which handleWeiboResponse hands to the
 * activity's IWeiboHandler.Response. The answer is ERR_OK unless a test sets another with setAnswer.
 */
public class WeiboShareAPI {
	private static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
	private static int answer = WBConstants.ErrorCode.ERR_OK;

	public static WeiboMessage lastMessage;
	public static String lastAppKey;

	private final String appKey;

	public WeiboShareAPI(Context context, String appKey) {
		this.appKey = appKey;
	}

	public static void setAnswer(int errCode) {
		answer = errCode;
	}

	public boolean registerApp() {
		return appKey != null && appKey.length() > 0;
	}

	public boolean sendRequest(Activity activity, WeiboMessage message) {
		if (message == null || (message.text == null && message.imageUrl == null)) {
			return false;
		}
		lastMessage = message;
		lastAppKey = appKey;
		Intent intent = new Intent(activity, activity.getClass());
		intent.putExtra(EXTRA_ERRCODE, answer);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
		return true;
	}

	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
			return false;
		}
		BaseResponse resp = new BaseResponse();
		resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, WBConstants.ErrorCode.ERR_FAIL);
		handler.onResponse(resp);
		return true;
	}
}
