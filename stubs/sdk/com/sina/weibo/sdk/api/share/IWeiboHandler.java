package com.sina.weibo.sdk.api.share;

/** Stand-in for the Weibo SDK's callback: the share result handed back to the activity that shared. */
public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
