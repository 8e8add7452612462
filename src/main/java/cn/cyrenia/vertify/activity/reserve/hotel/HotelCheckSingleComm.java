/*
 * Reuses the service comment viewer for hotel orders by setting the inherited url and method
 * before super.onCreate runs.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import android.os.Bundle;

import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceCheckSingleComm;

/**
 * 查看酒店订单的评价
 */
public class HotelCheckSingleComm extends LiveServiceCheckSingleComm {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		url = YYGYContants.RESERVE_HOTEL_BASE;
		method = "getHotelOrderComm";
		super.onCreate(savedInstanceState);
	}
}
