package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat SDK's shared mini-program card: its id, page path and the web page for old clients. */
public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
	public String userName;
	public String path;
	public String webpageUrl;
}
