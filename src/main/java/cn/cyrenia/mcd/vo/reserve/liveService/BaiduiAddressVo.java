/*
 * A place result with name, address and coordinates, all settable; the coordinates are doubles
 * that default to 0.0, so an unset place reads as the point 0,0 rather than as missing.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import java.io.Serializable;

/**
 * 百度检索得到的地址（名称、地址、经纬度）
 */
public class BaiduiAddressVo implements Serializable {

	/**
	 * Fixed at 1 so that serialized instances stay readable after fields are added.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String address;
	private String location;
	private double latitude;
	private double longtitude;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(double longtitude) {
		this.longtitude = longtitude;
	}
}
