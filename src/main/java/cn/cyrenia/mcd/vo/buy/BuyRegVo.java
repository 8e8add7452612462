/*
 * Registration response, also used for the image captcha, and base of BuyLoginVo; it holds the
 * result flag, captcha image link and the member's id, contact data, token and power level, all
 * strings.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 注册（及图片验证码）的返回
 */
public class BuyRegVo
{
	/**
	 * Unlike RetVo, the flag here is a string.
	 */
	private String retFlag;
	private String codePngUrl;	//图片验证码地址
	private String id;
	private String phone;
	private String nickName;
	private String sex;
	private String email;
	private String token;
	/**
	 * A string, so the level must be parsed before any numeric comparison.
	 */
	private String userPowerLevel;	//阅读权限等级 0-3

	public String getRetFlag() {
		return retFlag;
	}
	public String getCodePngUrl() {
		return codePngUrl;
	}
	public String getId() {
		return id;
	}
	public String getPhone() {
		return phone;
	}
	public String getNickName() {
		return nickName;
	}
	public String getSex() {
		return sex;
	}
	public String getEmail() {
		return email;
	}
	public String getToken() {
		return token;
	}
	public String getUserPowerLevel() {
		return userPowerLevel;
	}
}
