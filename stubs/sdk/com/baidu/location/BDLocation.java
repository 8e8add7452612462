// Stand-in for the Baidu location SDK's location result (an outside SDK that can't be had here):
// a plain holder of the members the app calls.
package com.baidu.location;

public class BDLocation {
	String province;
	String city;
	String street;
	double latitude;
	double longitude;

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getStreet() {
		return street;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
