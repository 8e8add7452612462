package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Weibo SDK's sign-in handler (Weibo sign-in can't be had here): the stand-in Weibo app shares
 * without signing in, so there is no sign-in result to take.
 */
public class SsoHandler {

	public SsoHandler(Activity activity, String appKey) {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
