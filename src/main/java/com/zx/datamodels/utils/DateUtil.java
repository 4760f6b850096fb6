package com.zx.datamodels.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers shared by the beans: the display formats (one SimpleDateFormat per thread, since
 * SimpleDateFormat is not thread-safe) and the formatting they are used with.
 */
public class DateUtil {

	/** 2016-05-20 13:45 */
	public static final ThreadLocal<SimpleDateFormat> ymdHmDash = format("yyyy-MM-dd HH:mm");
	/** 2016-05-20 */
	public static final ThreadLocal<SimpleDateFormat> ymdDash = format("yyyy-MM-dd");
	/** 05-20 */
	public static final ThreadLocal<SimpleDateFormat> mdDash = format("MM-dd");
	/** 05/20 */
	public static final ThreadLocal<SimpleDateFormat> mdSplash = format("MM/dd");
	/** 13:45:09, zero-padded so that the text sorts like the time */
	public static final ThreadLocal<SimpleDateFormat> hmsDash = format("HH:mm:ss");

	private static ThreadLocal<SimpleDateFormat> format(final String pattern) {
		return new ThreadLocal<SimpleDateFormat>() {
			@Override
			protected SimpleDateFormat initialValue() {
				return new SimpleDateFormat(pattern);
			}
		};
	}

	/**
	 * The date as text in the given format; a null date gives null.
	 */
	public static String toString(Date date, DateFormat format) {
		return date == null ? null : format.format(date);
	}

	/**
	 * A new Date the given number of days (may be negative or 0) after date, same time of day;
	 * a null date gives null.
	 */
	public static Date addDay(Date date, int days) {
		if (date == null) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/**
	 * Time line text: "刚刚" under a minute (or in the future), "N分钟前" under an hour, "N小时前"
	 * under a day, then "MM-dd HH:mm" in the current year and "yyyy-MM-dd" before. Null gives null.
	 */
	public static String friendlyFormat(Date date) {
		if (date == null) {
			return null;
		}
		long delta = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (delta < 60) {
			return "刚刚";
		} else if (delta < 3600) {
			return (delta / 60) + "分钟前";
		} else if (delta < 24 * 3600) {
			return (delta / 3600) + "小时前";
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		}
		return ymdDash.get().format(date);
	}
}
