/*
 * Holds one chat record kept on the server: id, body text, numeric message type, sender JID and
 * time as text; only getters are declared.
 */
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

	public String getMsgBody() {
		return msgBody;
	}

	public int getMsgType() {
		return msgType;
	}

	public String getSenderJID() {
		return senderJID;
	}

	public String getMsgTime() {
		return msgTime;
	}
}
