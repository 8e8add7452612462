/*
 * One list row holding ids, name, pay and source types, pay state and price, all as strings
 * exposed only through getters; it also inherits whatever BaseReturnVo holds.
 */
package cn.cyrenia.mcd.vo.free;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

/**
 * 付费阅读的内容或商品包
 */
public class SortListItemVo extends BaseReturnVo {
	private String id;
	private String readId;
	private String name;
	private String payType;
	private String sourceType;
	private String isPay;
	private String price;

	public String getId() {
		return id;
	}

	public String getReadId() {
		return readId;
	}

	public String getName() {
		return name;
	}

	public String getPayType() {
		return payType;
	}

	public String getSourceType() {
		return sourceType;
	}

	public String getIsPay() {
		return isPay;
	}

	public String getPrice() {
		return price;
	}
}
