/*
 * Holds the order id returned when an order is submitted.
 */
package cn.cyrenia.mcd.vo.free;

/**
 * 提交订单返回的订单号
 */
public class OrderIdVo {
	private String orderId;

	public String getOrderId() {
		return orderId;
	}
}
