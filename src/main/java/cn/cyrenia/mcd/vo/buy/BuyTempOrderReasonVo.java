/*
 * Names a product and spec by id with the text reason for a stock shortage; the same three values
 * can be set on BuyTempOrderItemVo.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 库存不足的商品及原因
 */
public class BuyTempOrderReasonVo {
	private String productId;
	private String standardId;
	private String reason;

	public String getProductId() {
		return productId;
	}

	public String getStandardId() {
		return standardId;
	}

	public String getReason() {
		return reason;
	}
}
