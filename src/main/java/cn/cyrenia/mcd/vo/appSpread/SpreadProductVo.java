/*
 * A product offered for promotion, with price and commission as strings, an int sales count and a
 * promotion page link.
 */
package cn.cyrenia.mcd.vo.appSpread;

/**
 * 推广商品
 */
public class SpreadProductVo {
	private String productId;
	private String productName;
	private String price;
	private String commission;	//佣金
	/**
	 * A primitive int, so a missing value reads as 0 rather than null.
	 */
	private int sellNum;	//销量
	private String spreadUrl;	//推广页面

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getPrice() {
		return price;
	}

	public String getCommission() {
		return commission;
	}

	public int getSellNum() {
		return sellNum;
	}

	public String getSpreadUrl() {
		return spreadUrl;
	}
}
