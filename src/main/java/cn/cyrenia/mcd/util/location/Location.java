/*
 * Immutable map point: a latitude, a longitude and a display name, set once in the constructor and
 * only read afterwards. NativeDialog reads the destination's values to build its dialog text and
 * geo: URI.
 */
package cn.cyrenia.mcd.util.location;

import java.io.Serializable;

/**
 * 地图上的一个点：纬度、经度和名称
 */
@SuppressWarnings("serial")
public class Location implements Serializable {
	private double latitude;
	private double longitude;
	private String name;

	public Location(double latitude, double longitude, String name) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.name = name;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}
}
