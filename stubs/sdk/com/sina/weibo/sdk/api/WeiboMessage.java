package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK's message: the text of the post, a picture and a linked web page. */
public class WeiboMessage {
	public String text;
	public String imageUrl;
	public String webpageUrl;
}
