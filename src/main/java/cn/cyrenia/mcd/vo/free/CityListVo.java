/*
 * Wraps the list of cities; the getter returns the stored list, or null when none was set.
 */
package cn.cyrenia.mcd.vo.free;

import java.util.ArrayList;

/**
 * 城市列表
 */
public class CityListVo
{
	private ArrayList<CityVo> cityList;

	public ArrayList<CityVo> getCityList() {
		return cityList;
	}
}
