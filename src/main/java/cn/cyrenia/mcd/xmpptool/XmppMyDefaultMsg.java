/*
 * Builds the custom msg extension element that is attached to outgoing chat messages.
 * getMyDefaultMsg sets the common fields, and getMyDefaultPicMsg adds width and height on top of
 * them.
 */
package cn.cyrenia.mcd.xmpptool;

import org.jivesoftware.smack.packet.DefaultExtensionElement;

/**
 * 聊天消息的自定义扩展 &lt;msg xmlns="cyrenia:msg"&gt;，接收方读取其中的msgType等
 */
public class XmppMyDefaultMsg {
	public static final String ELEMENT = "msg";
	public static final String NAMESPACE = "cyrenia:msg";

	/**
	 * @param msgType 1文字 2图片 3系统 6添加好友状态 7好友请求
	 * @param msgTime 发送时间（毫秒）
	 * @param sourceType 发送端类型
	 */
	public static DefaultExtensionElement getMyDefaultMsg(String msgType, String msgTime, String appId, int sourceType, String friendName, String validate) {
		DefaultExtensionElement ext = new DefaultExtensionElement(ELEMENT, NAMESPACE);
		ext.setValue("msgType", msgType);
		ext.setValue("msgTime", msgTime);
		ext.setValue("appId", appId);
		// Every value in the element is stored as a string, so numbers are converted here.
		ext.setValue("sourceType", Integer.toString(sourceType));
		// Optional fields are left out entirely when null instead of being sent empty.
		if (friendName != null)
			ext.setValue("friendName", friendName);
		if (validate != null)
			ext.setValue("validate", validate);
		return ext;
	}

	public static DefaultExtensionElement getMyDefaultPicMsg(String msgType, String msgTime, String appId, int width, int height, int sourceType, String friendName, String validate) {
		DefaultExtensionElement ext = getMyDefaultMsg(msgType, msgTime, appId, sourceType, friendName, validate);
		// Picture size is added after the common fields on the same element.
		ext.setValue("width", Integer.toString(width));
		ext.setValue("height", Integer.toString(height));
		return ext;
	}
}
