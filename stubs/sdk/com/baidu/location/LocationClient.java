// Stand-in for the Baidu location SDK's client (the device's positioning, which can't be had here):
// the device stands at the first place of the place list stubs/places.txt, or at the place named by
// the system property baidu.position; each start() hands that position to the listeners on the main thread.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.baidu.mapapi.search.core.PlaceList;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		PlaceList.Place here = null;
		for (PlaceList.Place p : PlaceList.all()) {
			if (here == null || p.name.equals(System.getProperty("baidu.position"))) {
				here = p;
			}
		}
		final BDLocation location = new BDLocation();
		if (here != null) {
			location.province = here.province;
			location.city = here.city;
			location.street = here.street;
			location.latitude = here.location.latitude;
			location.longitude = here.location.longitude;
		}
		PlaceList.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener l : listeners) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	/**
	 * Does nothing in this stub. In the Baidu SDK it stops the location updates.
	 */
	public void stop() {
	}
}
