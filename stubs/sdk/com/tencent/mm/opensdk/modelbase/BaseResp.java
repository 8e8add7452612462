package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat SDK's response: errCode 0 paid, -2 user cancelled. */
public class BaseResp {
	public int errCode;
}
