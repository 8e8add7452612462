/*
 * One promoted member in a list: nickname, phone and last login time, all strings with getters
 * only.
 */
package cn.cyrenia.mcd.vo.appSpread;

/**
 * 推广会员
 */
public class SpreadMemberVo {
	private String nickName;
	private String phone;
	private String lastLoginTime;	//最后登录时间

	public String getNickName() {
		return nickName;
	}

	public String getPhone() {
		return phone;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}
}
