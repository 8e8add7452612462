/*
 * Reuses the service payment screen for hotel orders: it swaps in the hotel endpoint, method names
 * and JSON keys, and opens the hotel order detail instead.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import android.content.Intent;
import android.os.Bundle;

import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceOnlinePayment;

/**
 * 酒店订单支付
 */
public class HotelOrderPay extends LiveServiceOnlinePayment {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These must be set before super.onCreate, because that call sends the detail request
		// using them.
		url = YYGYContants.RESERVE_HOTEL_BASE;
		detailMethod = "getHotelOrderDetail";
		paidMethod = "payHotelOrder";
		nameKey = "shopName";
		priceKey = "orderPrice";
		stateKey = "orderState";
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Intent orderDetailIntent() {
		Intent intent = new Intent(this, HotelOrderDetail.class);
		intent.putExtra("orderId", orderId);
		return intent;
	}
}
