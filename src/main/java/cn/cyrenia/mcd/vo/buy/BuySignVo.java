/*
 * Holds a signature and the signed string, readable only.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 支付宝签名
 */
public class BuySignVo {
	private String sign;
	private String signStr;

	public String getSign() {
		return sign;
	}

	public String getSignStr() {
		return signStr;
	}
}
