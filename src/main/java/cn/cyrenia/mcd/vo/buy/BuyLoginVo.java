/*
 * Member data returned by login: everything in BuyRegVo plus avatar, nickname right, the power tip
 * flag with its title and link, and a signature.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 登录返回的会员信息
 */
public class BuyLoginVo extends BuyRegVo
{
	private String headFace;
	private String nickNameRight;	//"0"不能修改昵称
	/**
	 * A primitive int, so an absent flag reads as 0, not 1.
	 */
	private int showPowerTip;		//1 显示权限不足的说明
	private String powerTipTitle;
	private String powerTipUrl;
	private String sign;			//个性签名

	public String getHeadFace() {
		return headFace;
	}
	public String getNickNameRight() {
		return nickNameRight;
	}
	public int getShowPowerTip() {
		return showPowerTip;
	}
	public String getPowerTipTitle() {
		return powerTipTitle;
	}
	public String getPowerTipUrl() {
		return powerTipUrl;
	}
	public String getSign() {
		return sign;
	}
}
