/*
 * Order page options: the purchase tip text, a flag for whether there is a tip, and flags for
 * Alipay and WeChat payment, all strings.
 */
package cn.cyrenia.mcd.vo.free;

/**
 * 下单页的购买须知和支付方式
 */
public class PayReadOrderPayVo {
	private String payTip;
	private String haveTip;
	private String haveZhifubao;
	private String haveWeixin;

	public String getPayTip() {
		return payTip;
	}

	public String getHaveTip() {
		return haveTip;
	}

	public String getHaveZhifubao() {
		return haveZhifubao;
	}

	public String getHaveWeixin() {
		return haveWeixin;
	}
}
