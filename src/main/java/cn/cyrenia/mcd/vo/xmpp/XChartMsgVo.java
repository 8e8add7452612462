/*
 * Serializable bean for one locally stored chat message row. It links an app id, a service JID
 * with its cached head image and name, and the user JID to the message itself. Direction, delivery
 * state, content kind and read state are int codes, while the content and creation time are plain
 * strings.
 */
package cn.cyrenia.mcd.vo.xmpp;

import java.io.Serializable;

/**
 * 聊天消息（本地存储的一行）
 */
public class XChartMsgVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String appId;
	private String serverJid;
	private String serverHeadUrl;
	private String serverName;
	private String userJid;
	/**
	 * The four int codes below have no constants in this class and read 0 when never set, so a row
	 * built without setting them reports 0 for each.
	 */
	private int sendType;
	private int sendStatus;
	private int msgContentType;
	private String msgContent;
	private int readStatus;
	/**
	 * Kept as a String, so ordering rows by time depends on the text format the writer uses, not
	 * on a parsed date.
	 */
	private String createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getServerJid() {
		return serverJid;
	}

	public void setServerJid(String serverJid) {
		this.serverJid = serverJid;
	}

	public String getServerHeadUrl() {
		return serverHeadUrl;
	}

	public void setServerHeadUrl(String serverHeadUrl) {
		this.serverHeadUrl = serverHeadUrl;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getUserJid() {
		return userJid;
	}

	public void setUserJid(String userJid) {
		this.userJid = userJid;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public int getMsgContentType() {
		return msgContentType;
	}

	public void setMsgContentType(int msgContentType) {
		this.msgContentType = msgContentType;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
