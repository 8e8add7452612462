package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat SDK's shared message: title, description, thumbnail and one media object. */
public class WXMediaMessage {
	/** a web page, a picture or a mini program */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public String thumbUrl;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
