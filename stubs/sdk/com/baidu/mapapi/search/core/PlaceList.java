// Stand-in data for the Baidu search and geocode stand-ins (an outside service that can't be had here):
// reads the small place list stubs/places.txt (city|name|address|lat|lng|adcode|province|district|street)
// and answers searches by city and keyword and reverse geocodes by the nearest place.
package com.baidu.mapapi.search.core;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class PlaceList {

	public static class Place extends PoiInfo {
		public int adcode;
		public String province;
		public String district;
		public String street;
	}

	private static List<Place> places;

	public static synchronized List<Place> all() {
		if (places == null) {
			places = new ArrayList<Place>();
			String file = System.getProperty("baidu.places", "stubs/places.txt");
			try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
				String line;
				while ((line = in.readLine()) != null) {
					String[] f = line.split("\\|");
					if (f.length < 9 || line.startsWith("#")) {
						continue;
					}
					Place p = new Place();
					p.city = f[0];
					p.name = f[1];
					p.address = f[2];
					p.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
					p.adcode = Integer.parseInt(f[5]);
					p.province = f[6];
					p.district = f[7];
					p.street = f[8];
					places.add(p);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return places;
	}

	/** Places of the city (a name with or without 市) whose name or address holds the keyword. */
	public static List<PoiInfo> search(String city, String keyword) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		String c = city == null ? "" : city.replace("市", "");
		for (Place p : all()) {
			boolean inCity = c.length() == 0 || p.city.replace("市", "").equals(c);
			boolean matches = keyword == null || p.name.contains(keyword) || p.address.contains(keyword);
			if (inCity && matches) {
				found.add(p);
			}
		}
		return found;
	}

	/** All places ordered by distance from the point, nearest first. */
	public static List<Place> nearest(final LatLng point) {
		List<Place> sorted = new ArrayList<Place>(all());
		Collections.sort(sorted, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(distance(a.location, point), distance(b.location, point));
			}
		});
		return sorted;
	}

	private static double distance(LatLng a, LatLng b) {
		double dLat = a.latitude - b.latitude;
		double dLng = (a.longitude - b.longitude) * Math.cos(Math.toRadians(b.latitude));
		return dLat * dLat + dLng * dLng;
	}

	/** Answers on the main thread later, as the SDK's listeners are called. */
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
