/*
 * Personal centre settings: a title, a version number and four int flags for the message kinds the
 * message centre includes.
 */
package cn.cyrenia.mcd.vo.dyn;

import java.io.Serializable;

/**
 * 个人中心模块(5006)的配置：标题和消息中心包含的消息种类(1 有)
 */
public class Dyn5006Vo implements Serializable {
	private String sys_title;
	private int jsonVersion;
	/**
	 * Each flag is a primitive int, so an absent flag reads as 0.
	 */
	private int msg_haveSystemMsg;
	private int msg_haveService;
	private int msg_haveTieba;
	private int msg_haveNews;

	public String getSys_title() {
		return sys_title;
	}

	public int getJsonVersion() {
		return jsonVersion;
	}

	public int getMsg_haveSystemMsg() {
		return msg_haveSystemMsg;
	}

	public int getMsg_haveService() {
		return msg_haveService;
	}

	public int getMsg_haveTieba() {
		return msg_haveTieba;
	}

	public int getMsg_haveNews() {
		return msg_haveNews;
	}
}
