/*
 * Date helpers built on the yyyy-MM-dd HH:mm:ss pattern and a table of weekday names.
 */
package cn.cyrenia.mcd.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	public static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurDateStr() {
		// A fresh SimpleDateFormat is built on each call, because instances of that class are not
		// thread-safe.
		return new SimpleDateFormat(FORMAT).format(new Date());
	}

	/**
	 * 从time(yyyy-MM-dd HH:mm:ss)到现在相差的分钟数，time无效时为0
	 */
	public static int getTimeDiffent2Min(String time) {
		try {
			Date date = new SimpleDateFormat(FORMAT).parse(time);
			// Integer division truncates, so a time 90 seconds ago gives 1; a future time gives a
			// negative count.
			return (int) ((System.currentTimeMillis() - date.getTime()) / 60000);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 星期几，date为null时为空串
	 */
	public static String getWeekOfDate(Date date) {
		if (date == null) {
			return "";
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes WEEK
		// starting at Sunday.
		return WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
