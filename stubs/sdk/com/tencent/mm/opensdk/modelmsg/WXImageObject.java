package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat SDK's shared picture. */
public class WXImageObject implements WXMediaMessage.IMediaObject {
	public String imagePath;
}
