// Stand-in for the Baidu geocoder (an outside service that can't be had here): a reverse geocode
// answers with the address of the nearest place in the stand-in's place list and the places of its city.
package com.baidu.mapapi.search.geocode;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null) {
			return false;
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.location = option.location;
		List<PlaceList.Place> near = PlaceList.nearest(option.location);
		if (!near.isEmpty()) {
			PlaceList.Place p = near.get(0);
			ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
			detail.adcode = p.adcode;
			detail.province = p.province;
			detail.city = p.city;
			detail.district = p.district;
			detail.street = p.street;
			result.addressDetail = detail;
			result.address = p.province + p.city + p.district + p.street;
			List<PoiInfo> pois = new ArrayList<PoiInfo>();
			for (PlaceList.Place n : near) {
				if (n.city.equals(p.city)) {
					pois.add(n);
				}
			}
			result.poiList = pois;
			result.error = SearchResult.ERRORNO.NO_ERROR;
		}
		PlaceList.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
