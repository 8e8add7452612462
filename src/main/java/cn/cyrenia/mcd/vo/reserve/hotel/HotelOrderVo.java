/*
 * A hotel order for its detail screen: order state and flags, shop and room names, stay dates with
 * week days, cancel rules, shop location and phone, plus per-night prices. Nothing is computed
 * here; every field is read through a getter, and prices and counts are strings, so the caller
 * must parse them before any arithmetic.
 */
package cn.cyrenia.mcd.vo.reserve.hotel;

import java.util.ArrayList;

/**
 * 酒店订单详情
 */
public class HotelOrderVo {
	private String orderState;
	private String payType;
	private String canCancelOrder;
	private String isEvaluate;
	private String shopName;
	private String orderPrice;
	private String roomTypeName;
	private String priceName;
	private String startTime;
	private String endTime;
	private String orderNum;
	private String reserveTime;
	private String cancelRuler;
	private String startWeekDay;
	private String endWeekDay;
	/**
	 * Night count kept as text; priceDetail holds the per-night entries.
	 */
	private String nightNum;
	private String breakfastType;
	private String cancelType;
	/**
	 * priceDetail is null, not empty, when never set, so check for null before iterating.
	 */
	private ArrayList<HotelPriceDetailVo> priceDetail;
	private String shopId;
	private String location;
	private String contactPhone;

	public String getOrderState() {
		return orderState;
	}

	public String getPayType() {
		return payType;
	}

	public String getCanCancelOrder() {
		return canCancelOrder;
	}

	public String getIsEvaluate() {
		return isEvaluate;
	}

	public String getShopName() {
		return shopName;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public String getRoomTypeName() {
		return roomTypeName;
	}

	public String getPriceName() {
		return priceName;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getReserveTime() {
		return reserveTime;
	}

	public String getCancelRuler() {
		return cancelRuler;
	}

	public String getStartWeekDay() {
		return startWeekDay;
	}

	public String getEndWeekDay() {
		return endWeekDay;
	}

	public String getNightNum() {
		return nightNum;
	}

	public String getBreakfastType() {
		return breakfastType;
	}

	public String getCancelType() {
		return cancelType;
	}

	public ArrayList<HotelPriceDetailVo> getPriceDetail() {
		return priceDetail;
	}

	public String getShopId() {
		return shopId;
	}

	public String getLocation() {
		return location;
	}

	public String getContactPhone() {
		return contactPhone;
	}
}
