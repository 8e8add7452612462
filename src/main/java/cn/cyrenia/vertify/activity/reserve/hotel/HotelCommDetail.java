/*
 * Reuses the service review screen for hotel orders by setting the inherited commitUrl to the
 * hotel endpoint before super.onCreate runs.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import android.os.Bundle;

import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveserviceCommDetail;

/**
 * 酒店订单点评
 */
public class HotelCommDetail extends LiveserviceCommDetail {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		commitUrl = YYGYContants.HOTEL_RESERVE_COMM_SUBMIT;
		super.onCreate(savedInstanceState);
	}
}
