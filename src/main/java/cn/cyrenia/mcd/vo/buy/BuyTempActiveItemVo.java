/*
 * One activity inside a temporary order: its ids and types, title, platform flag, price, the
 * chosen coupon and the order items under it. Only the coupon issue id and title can be changed
 * after loading, so a coupon choice is recorded here while the other fields stay as received.
 */
package cn.cyrenia.mcd.vo.buy;

import java.util.ArrayList;

/**
 * 临时订单中的一个活动及其商品
 */
public class BuyTempActiveItemVo {
	private String activityId;
	private String activityType;
	private String type;
	private String activityTitle;
	private String isPlatForm;
	private String price;
	/**
	 * A string here, while BuyTempOrderActivityItemVo holds the coupon issue id as an int, so
	 * moving a choice between them needs a parse.
	 */
	private String couponsIssueId;
	private String couponTitle;
	private ArrayList<BuyTempOrderItemVo> orderItem;

	public String getActivityId() {
		return activityId;
	}

	public String getActivityType() {
		return activityType;
	}

	public String getType() {
		return type;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public String getIsPlatForm() {
		return isPlatForm;
	}

	public String getPrice() {
		return price;
	}

	public String getCouponsIssueId() {
		return couponsIssueId;
	}

	public void setCouponsIssueId(String couponsIssueId) {
		this.couponsIssueId = couponsIssueId;
	}

	public String getCouponTitle() {
		return couponTitle;
	}

	public void setCouponTitle(String couponTitle) {
		this.couponTitle = couponTitle;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public ArrayList<BuyTempOrderItemVo> getOrderItem() {
		return orderItem;
	}
}
