/*
 * Decides whether a bulletin shows by checking a registration time against the bulletin's start
 * and end, all in yyyy-MM-dd HH:mm:ss.
 */
package com.cs.csgamesdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 公告显示时间判断
 */
public class DateCompareUtil {

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 注册时间在公告的开始与结束时间之间时显示; 开始或结束为空或无法解析时, 那一边不限
	 */
	public static boolean isShowBulletin(String start, String end, String registerTime) {
		Date register = parse(registerTime);
		// An unknown registration time shows the bulletin.
		if (register == null) {
			return true;
		}
		Date startDate = parse(start);
		Date endDate = parse(end);
		if (startDate != null && register.before(startDate)) {
			return false;
		}
		// Both ends are inclusive: a time equal to the start or the end still shows.
		return endDate == null || !register.after(endDate);
	}

	private static Date parse(String time) {
		if (time == null || time.trim().length() == 0) {
			return null;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.CHINA);
			// Strict parsing rejects out-of-range fields instead of rolling them over, so such a
			// bound counts as open.
			format.setLenient(false);
			return format.parse(time.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
