/*
 * Result of registering a chat account: an int result flag plus the issued JID user name and
 * password, read-only.
 */
package cn.cyrenia.mcd.vo.xmpp;

/**
 * 聊天账号注册结果
 */
public class XRegVo {
	private int retFlag;
	private String userJIDUserName;
	private String userJIDPassword;

	public int getRetFlag() {
		return retFlag;
	}

	public String getUserJIDUserName() {
		return userJIDUserName;
	}

	public String getUserJIDPassword() {
		return userJIDPassword;
	}
}
