/*
 * A date and week day, both strings, with that day's DetailTimesVo slots in list order; the list
 * is null if never set.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import java.util.ArrayList;

/**
 * 一天的服务时段
 */
public class ServiceTimesVo {
	private String date;
	private String weekDay;
	private ArrayList<DetailTimesVo> detailTimes;

	public String getDate() {
		return date;
	}

	public String getWeekDay() {
		return weekDay;
	}

	public ArrayList<DetailTimesVo> getDetailTimes() {
		return detailTimes;
	}
}
