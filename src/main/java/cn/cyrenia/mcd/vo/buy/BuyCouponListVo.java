/*
 * A coupon offered for selection: id, title, owning activity, a platform flag, start and end times
 * and amount, all strings with getters only.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 优惠券
 */
public class BuyCouponListVo {
	private String couponId;
	private String couponTitle;
	private String activeId;
	private String isPlatForm;
	private String couponStartTime;
	private String couponEndTime;
	/**
	 * The amount is text, so arithmetic needs an explicit parse that can fail on bad input.
	 */
	private String couponMoney;

	public String getCouponId() {
		return couponId;
	}

	public String getCouponTitle() {
		return couponTitle;
	}

	public String getActiveId() {
		return activeId;
	}

	public String getIsPlatForm() {
		return isPlatForm;
	}

	public String getCouponStartTime() {
		return couponStartTime;
	}

	public String getCouponEndTime() {
		return couponEndTime;
	}

	public String getCouponMoney() {
		return couponMoney;
	}
}
