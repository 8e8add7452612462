/*
 * Submitted order summary with a payment type from the server and an optional user choice layered
 * on top; getCurrentSelectType merges the two into the type to show.
 */
package cn.cyrenia.mcd.vo.buy;

import java.io.Serializable;

/**
 * 已提交的订单；payType为服务端默认的在线支付方式(1支付宝 2微信)，currentSelectType为用户在页面上选的方式
 */
public class BuyOrderVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String orderNumber;
	private String totalPrice;
	private String shopName;
	private String statusName;
	private int payType;
	private int currentSelectType;

	public String getId() {
		return id;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getShopName() {
		return shopName;
	}

	public String getStatusName() {
		return statusName;
	}

	public int getPayType() {
		return payType;
	}

	/** 用户未选择时为服务端给的支付方式 */
	public int getCurrentSelectType() {
		// 0 means no choice yet: with payType 2, a fresh object returns 2; after
		// setCurrentSelectType(1) it returns 1; setting 0 again falls back to 2.
		return currentSelectType == 0 ? payType : currentSelectType;
	}

	public void setCurrentSelectType(int currentSelectType) {
		this.currentSelectType = currentSelectType;
	}
}
