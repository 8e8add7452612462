/*
 * Purchase summary: a buy-all flag and the item count, both strings.
 */
package cn.cyrenia.mcd.vo.free;

/**
 * 我的购买
 */
public class PayReadBuyVo {
	private String isBuyAll;
	private String itemListCount;

	public String getIsBuyAll() {
		return isBuyAll;
	}

	public String getItemListCount() {
		return itemListCount;
	}
}
