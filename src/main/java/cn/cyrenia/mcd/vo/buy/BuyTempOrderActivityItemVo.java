/*
 * An activity entry sent with a settlement request: activity id, two type strings and the chosen
 * coupon issue id as an int; it is serializable with a fixed version id.
 */
package cn.cyrenia.mcd.vo.buy;

import java.io.Serializable;

/**
 * 结算请求中的活动及所选优惠券
 */
public class BuyTempOrderActivityItemVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String activityId;
	private String activityType;
	private String type;
	/**
	 * A primitive int, so a missing coupon choice defaults to 0.
	 */
	private int couponsIssueId;

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getCouponsIssueId() {
		return couponsIssueId;
	}

	public void setCouponsIssueId(int couponsIssueId) {
		this.couponsIssueId = couponsIssueId;
	}
}
