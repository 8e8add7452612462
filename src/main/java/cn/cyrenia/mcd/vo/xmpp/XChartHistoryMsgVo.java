package cn.cyrenia.mcd.vo.xmpp;

/**
 * 服务器保存的聊天记录
 */
public class XChartHistoryMsgVo {
	private String id;
	private String msgBody;
	private int msgType;
	private String senderJID;
	private String msgTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMsgBody() {
		return msgBody;
	}

	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getSenderJID() {
		return senderJID;
	}

	public void setSenderJID(String senderJID) {
		this.senderJID = senderJID;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}
}
