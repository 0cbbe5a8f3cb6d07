/*
 * Formats and parses timestamps for display. checkDate turns a millisecond time into a relative
 * Chinese label (just now, minutes ago, yesterday, the day before) or a dated string, and its
 * String overloads first normalise input through changeDateType, which accepts slash-formatted
 * dates or second or millisecond counts. Other methods build today's date strings in the GMT+8
 * zone, parse English or Chinese date texts, and test whether a location time is more than four
 * hours old. The static fields mYear, mMonth, mDay and mWay are shared scratch that each
 * date-string method overwrites before reading.
 */
package com.calnerix.mcsthdyhd.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

	private static String mYear, mMonth, mDay, mWay;

	/**
	 * 传时间戳判断年月日时分显示,时间戳单位是毫秒
	 */
	public static String checkDate(long date, boolean isShowMin) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINESE);
		// Times that are not before now skip the whole branch below and return this label.
		String str = "刚刚";
		Calendar cal_now = Calendar.getInstance();
		Calendar cal_in = Calendar.getInstance();
		cal_in.setTime(new Date(date));
		if (cal_in.before(cal_now)) {
			// Whole calendar days between the two dates in the local zone, so the 31st of last
			// month versus the 1st of today gives 1, "yesterday".
			TimeZone zone = cal_now.getTimeZone();
			// Adding the zone offset before dividing by 86400000 turns each instant into a local
			// day number, so in UTC+8 a time of 23:30 and one of 00:10 the next morning get
			// consecutive numbers even though they are only 40 minutes apart.
			int date_before = (int) ((cal_now.getTimeInMillis() + zone.getOffset(cal_now.getTimeInMillis())) / 86400000L
					- (cal_in.getTimeInMillis() + zone.getOffset(cal_in.getTimeInMillis())) / 86400000L);
			// When minutes are hidden, a same-day time is forced to -1 so it reaches the default
			// branch and prints the full month-day form instead of a relative label.
			if (!isShowMin && date_before == 0) {
				date_before = -1;
			}
			switch (date_before) {
			case 0:// 当天
				// Only the hour fields are compared, so 10:59 against 11:01 counts as one hour
				// apart and shows the clock time rather than minutes ago.
				int hours_before = Math.abs(cal_now.get(Calendar.HOUR_OF_DAY)
						- cal_in.get(Calendar.HOUR_OF_DAY));
				if (hours_before < 1) {// 一个小时以内
					int minute_before = Math.abs(cal_now.get(Calendar.MINUTE)
							- cal_in.get(Calendar.MINUTE));
					if (minute_before <= 1) {// 前一分钟以内
						str = "刚刚";
					} else {
						// Two or three minutes gives a label like "3分钟前"; four or more within the
						// same hour falls through to plain HH:mm, so 10:05 seen at 10:50 prints
						// 10:05.
						if (minute_before > 1 && minute_before <= 3) {
							str = minute_before + "分钟前";
						} else {
							str = sdf.format(cal_in.getTimeInMillis());
						}
					}
				} else {
					str = sdf.format(cal_in.getTimeInMillis());
				}
				break;
			case 1:// 昨天
				str = "昨天" + sdf.format(cal_in.getTimeInMillis());
				break;
			case 2:// 前天
				str = "前天" + sdf.format(cal_in.getTimeInMillis());
				break;
			// Reached for three or more days back, or for the same day when minutes are hidden.
			default:
				// Dates from an earlier year carry the year.
				if (cal_now.get(Calendar.YEAR) - cal_in.get(Calendar.YEAR) > 0) {
					sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm",
							Locale.CHINESE);
				} else {
					sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINESE);
				}
				str = sdf.format(cal_in.getTimeInMillis());
				break;
			}
		}
		return str;
	}

	/**
	 * 传时间戳判断月日时分显示,时间戳单位是秒或毫秒
	 */
	public static String checkDate(String date) {
		return checkDate(changeDateType(date), true);
	}

	/**
	 * 返回周几
	 */
	public static String weekDate() {
		Calendar cal_in = Calendar.getInstance();
		String str[] = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		int this_day = cal_in.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
		// array, which starts at 周日.
		return str[this_day - 1];

	}

	/**
	 * 传时间戳判断年月日时分显示,时间戳单位是秒或毫秒
	 */
	public static String checkDateWithOutMin(String date) {
		return checkDate(changeDateType(date), false);
	}

	/**
	 * Unlike checkDateWithOutMin, this keeps the relative same-day labels.
	 */
	public static String checkDateWithOutMin2(String date) {
		return checkDate(changeDateType(date), true);
	}

	/**
	 * 转换时间戳为毫秒类型
	 */
	private static Long changeDateType(String date) {
		// A slash selects the yyyy/MM/dd HH:mm:ss parser; text that fails to parse is logged and
		// yields 0.
		if (date.contains("/")) {
			Long lon = 0L;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss", Locale.CHINESE);
				lon = sdf.parse(date).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return lon;
		} else {
			// Up to eleven digits is taken as seconds, so 1500000000 becomes 1500000000000 ms;
			// longer text is taken as milliseconds already, and non-numeric text makes
			// Long.parseLong throw NumberFormatException.
			if (date.length() <= 11) {// 单位是秒数,要转换成毫秒
				date += "000";
			}
			return Long.parseLong(date);
		}
	}

	/**
	 * 判断经纬度的更新时间距离现状距离是不是超过4个小时了
	 */
	public static boolean checkLocationDate(String date) {
		boolean is_now = false;
		Calendar cal_now = Calendar.getInstance();
		Calendar cal_in = Calendar.getInstance();
		// The input must be a decimal millisecond count; Long.valueOf throws NumberFormatException
		// on anything else.
		cal_in.setTime(new Date(Long.valueOf(date)));
		// A time at or after now never counts as stale.
		if (cal_in.before(cal_now)) {
			// The time passed since the update, across days and months too.
			if (cal_now.getTimeInMillis() - cal_in.getTimeInMillis() > 4 * 3600 * 1000L) {// 大于当前4小时以外
				is_now = true;
			}
		}
		return is_now;
	}

	/**
	 * 英文格式的时间转换为long
	 * 
	 * @param gmtTime
	 * @throws ParseException
	 */
	public static long getLongByGMT(String gmtTime) throws ParseException {
		SimpleDateFormat Gmt = new SimpleDateFormat(
				"EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
		return Gmt.parse(gmtTime).getTime();
	}

	/**
	 * 中文格式的时间转换为long
	 * 
	 * @param gmtTime
	 * @throws ParseException
	 */
	public static long getLongByChinese(String gmtTime) throws ParseException {
		SimpleDateFormat Gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINESE);
		return Gmt.parse(gmtTime).getTime();
	}

	/**
	 * 得到星期数
	 */
	public static String StringDataWeek() {
		Calendar c = Calendar.getInstance();

		// The zone is fixed at GMT+8 before any field is read, so the date does not depend on the
		// device's default zone.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

		mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取年份
		mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取月份
		mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取日
		mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));// 获取星期

		// DAY_OF_WEEK 1 is Sunday, written 天 to form 星期天.
		if ("1".equals(mWay)) {
			mWay = "天";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";
		}

		return mYear + "年" + mMonth + "月" + mDay + "日" + "    星期" + mWay;
	}

	/**
	 * 得到 * - * - * String类型
	 */
	public static String StringData_Day() {
		Calendar c = Calendar.getInstance();

		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

		mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取年份
		mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取月份
		mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取日
		// Month and day are not zero-padded, so the fifth of March gives year-3-5.
		return mYear + "-" + mMonth + "-" + mDay; // 当前日期
	}

	/**
	 * 得到 * 年 * 月 * 日 String类型
	 */
	public static String StringDataDay() {
		Calendar c = Calendar.getInstance();

		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

		mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取年份
		mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取月份
		mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取日
		return mYear + "年" + mMonth + "月" + mDay + "日"; // 当前日期
	}

	/**
	 * 得到 * 年 * 月String类型
	 */
	public static String StringDataMonth() {
		Calendar c = Calendar.getInstance();

		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

		mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取年份
		mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取月份
		return mYear + "年" + mMonth + "月"; // 当前日期
	}

	/**
	 * 得到 * - * (月份补零) String类型
	 */
	public static String StringData_Month() {
		Calendar c = Calendar.getInstance();

		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String data;

		mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取年份
		mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取月份

		// Only the month is padded, so month 3 becomes 03.
		if (mMonth.length() == 1) {
			String nMonth = "0" + mMonth;
			data = mYear + "-" + nMonth;
		} else {
			data = mYear + "-" + mMonth;
		}

		return data; // 当前日期
	}

	/*******************************************************************************
	 * 格式化时间
	 ******************************************************************************/
	public static String getDateToString(long time) {
		Date d = new Date(time);
		// Uses the device's default zone and locale, unlike the GMT+8 methods above.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
		return sf.format(d);
	}

	public static long getStringToDate(String time) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		try {
			// If parsing fails, the Date created above is kept, so the current time is returned
			// instead.
			date = sf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}
}
