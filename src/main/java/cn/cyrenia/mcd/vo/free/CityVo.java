/*
 * A city or one of its districts, with a city code, city name and area name.
 */
package cn.cyrenia.mcd.vo.free;

/**
 * 城市切换页面的一个城市（或城市下的区）
 */
public class CityVo
{
	private String cityCode;
	private String cityName;
	private String areaName;

	public String getCityCode() {
		return cityCode;
	}
	public String getCityName() {
		return cityName;
	}
	public String getAreaName() {
		return areaName;
	}
}
