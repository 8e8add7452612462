/*
 * One night's line in HotelOrderVo.priceDetail: date, breakfast type and price, all strings.
 */
package cn.cyrenia.mcd.vo.reserve.hotel;

/**
 * 酒店订单每晚的价格
 */
public class HotelPriceDetailVo {
	private String liveTime;
	private String breakfastType;
	private String price;

	public String getLiveTime() {
		return liveTime;
	}

	public String getBreakfastType() {
		return breakfastType;
	}

	public String getPrice() {
		return price;
	}
}
