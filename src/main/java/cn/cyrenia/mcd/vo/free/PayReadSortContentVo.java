/*
 * Five string fields, each exposed only through a getter; nothing in the class assigns them, so
 * each stays null unless set from outside.
 */
package cn.cyrenia.mcd.vo.free;

/**
 * 商品包详情
 */
public class PayReadSortContentVo {
	private String isCollection;
	private String price;
	private String totalNumber;
	private String isPay;
	private String isBuy;

	public String getIsCollection() {
		return isCollection;
	}

	public String getPrice() {
		return price;
	}

	public String getTotalNumber() {
		return totalNumber;
	}

	public String getIsPay() {
		return isPay;
	}

	public String getIsBuy() {
		return isBuy;
	}
}
