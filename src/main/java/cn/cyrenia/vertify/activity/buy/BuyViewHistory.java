/*
 * Same screen as the product collection, but titled as browsing history and loaded with the
 * viewHistory method.
 */
package cn.cyrenia.vertify.activity.buy;

/**
 * 商品浏览记录(最近的在前)
 */
public class BuyViewHistory extends BuyProductCollection {

	@Override
	protected String title() {
		return "浏览记录";
	}

	@Override
	protected String method() {
		return "viewHistory";
	}
}
