/*
 * Mutable row of the message centre: an int type code, an int icon value, a title and an unread
 * count, each with a getter and setter. Unlike most holders here, it is filled field by field
 * through its setters.
 */
package cn.cyrenia.mcd.vo.base;

/**
 * 消息中心的一行：类型、图标、标题和未读条数
 */
public class MsgCenterVo {
	private int linType;
	private int logoResource;
	private String title;
	private int msgNumber;

	public int getLinType() {
		return linType;
	}

	public void setLinType(int linType) {
		this.linType = linType;
	}

	public int getLogoResource() {
		return logoResource;
	}

	public void setLogoResource(int logoResource) {
		this.logoResource = logoResource;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getMsgNumber() {
		return msgNumber;
	}

	public void setMsgNumber(int msgNumber) {
		this.msgNumber = msgNumber;
	}
}
