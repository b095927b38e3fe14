/*
 * Builds timestamp strings in "yyyy-MM-dd HH:mm:ss" form that bound statistics ranges: the start
 * of a week, month or year, a day seven days back, and the end of a day or month. It also looks up
 * a zodiac sign and splits a timestamp into year, month and day. Each range method takes a date,
 * either now or parsed from the "yyyy-MM-dd" prefix of its argument, and moves one Calendar field.
 * It then formats the date back and appends " 00:00:00" for a start or " 23:59:59" for an end. If
 * parsing throws, the exception is printed and cal stays null, so the return line throws
 * NullPointerException.
 */
package com.zensaria.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 时间工具类，可以获得一些系统时间以及偏移时间
 */
public class TimeUtil {
	private static final String[] constellationArr = {"摩羯座", "水瓶座", "双鱼座", "白羊座",
		"金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };   
	/**
	 * For each month, the first day of the following sign. constellationArr has 13 entries, so
	 * December can reach the wrap-around entry at index 12.
	 */
	private static final int[] dayArr = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
	
	//根据日期返回星座
	public static String getConstellation(int month, int day) {
		// Month is 1-based: (1, 19) picks constellationArr[0] because 19 < 20, while (1, 20) picks
		// constellationArr[1]. A month outside 1 to 12 throws ArrayIndexOutOfBoundsException.
		return day < dayArr[month-1] ? constellationArr[month-1] : constellationArr[month];
	}
	
	//获取当前周星期一日期，用于统计
	public static String getMonday() {
		Calendar cal = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			cal = Calendar.getInstance(Locale.CHINA);
			cal.setTimeInMillis(System.currentTimeMillis()); //得到当前时间
			// Calendar.MONDAY is 2; the week is set to start on Monday so the current week's
			// Monday results.
			cal.setFirstDayOfWeek(Calendar.MONDAY);
			cal.set(Calendar.DAY_OF_WEEK, 2); //设置为星期一
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sdf.format(cal.getTime())+" 00:00:00";
	}
	
	//获取某日期对应所在周星期一日期
	public static String getMonday(String dateBase){
		Calendar cal = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// SimpleDateFormat.parse(String) stops at the end of the pattern, so an argument that
			// also carries a time, such as a string this class returns, is accepted and its time
			// ignored.
			Date myDate = sdf.parse(dateBase);
			cal = Calendar.getInstance(Locale.CHINA);
			cal.setTime(myDate);
			cal.setFirstDayOfWeek(Calendar.MONDAY);
			cal.set(Calendar.DAY_OF_WEEK, 2); //设置为星期一
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sdf.format(cal.getTime())+" 00:00:00";
	}

	//获取当前月1日，用于统计
	public static String getMonth(){
		Calendar cal = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			cal = Calendar.getInstance(Locale.CHINA);
			cal.setTimeInMillis(System.currentTimeMillis()); //得到当前时间
			cal.set(Calendar.DATE, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sdf.format(cal.getTime())+" 00:00:00";
	}
	
	//获取某日期对应所在月1日
	public static String getMonth(String dateBase){
		Calendar cal = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date myDate = sdf.parse(dateBase);
			cal = Calendar.getInstance(Locale.CHINA);
			cal.setTime(myDate);
			cal.set(Calendar.DATE, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sdf.format(cal.getTime())+" 00:00:00";
	}

	//获取某日期对应所在月份的前4个月第1天
	public static String getMonthBef4(String dateBase){
		Calendar cal = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date myDate = sdf.parse(dateBase);
			cal = Calendar.getInstance(Locale.CHINA);
			cal.setTime(myDate);
			// Calendar.add carries across years, so a base date in February gives the 1st of
			// October of the previous year.
			cal.add(Calendar.MONTH, -4);
			cal.set(Calendar.DATE, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sdf.format(cal.getTime())+" 00:00:00";
	}
	
	

	//获取某日期对应所在月最后1日
	public static String getMonthEnd(String dateBase){
		Calendar cal = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date myDate = sdf.parse(dateBase);
			cal = Calendar.getInstance(Locale.CHINA);
			cal.setTime(myDate);
			// getMonthDay returns the real length of the month, 29 for February in a leap year, so
			// the result is the last second of the month's final day.
			cal.set(Calendar.DATE, TimeUtil.getMonthDay(myDate));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sdf.format(cal.getTime())+" 23:59:59";
	}

	//获取当前年1月1日，用于统计
	public static String getYear(){
		Calendar cal = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			cal = Calendar.getInstance(Locale.CHINA);
			cal.setTimeInMillis(System.currentTimeMillis()); //得到当前时间
			cal.set(Calendar.DAY_OF_YEAR, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sdf.format(cal.getTime())+" 00:00:00";
	}
	
	//获取某日期对应所在日最后时刻
	public static String getDayEnd(String dateBase){
		Calendar cal = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date myDate = sdf.parse(dateBase);
			cal = Calendar.getInstance(Locale.CHINA);
			// No field is moved; only the date is kept, and the last second of that day is
			// appended.
			cal.setTime(myDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sdf.format(cal.getTime())+" 23:59:59";
	}
	
	
	//获取某日期7天前那一日的起始时刻
	public static String getDayStart(String dateBase){
		Calendar cal = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date myDate = sdf.parse(dateBase);
			cal = Calendar.getInstance(Locale.CHINA);
			cal.setTime(myDate);
			// The lenient Calendar carries a day below 1 into the previous month: on the 3rd, day
			// -4 becomes the 27th if the previous month has 31 days.
			cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 7);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sdf.format(cal.getTime())+" 00:00:00";
	}
	
	//获取指定时间的月份的天数
	public static int getMonthDay(Date date){
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		cal.setTime(date);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	//获取日期的年月日数组
	public static String[] getYMD(String timeStamp){
		List<String> days = new ArrayList<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date myDate;
		try {
			// Year, month and day come back as unpadded strings, with the month again shifted from
			// 0-based. A timestamp that fails to parse yields an empty array, so check the length
			// before indexing.
			myDate = sdf.parse(timeStamp);
			Calendar cd = Calendar.getInstance(); 
			cd.setTime(myDate);
			int year = cd.get(Calendar.YEAR);
			int month = cd.get(Calendar.MONTH) + 1;
			int day = cd.get(Calendar.DAY_OF_MONTH);
			days.add(String.valueOf(year));
			days.add(String.valueOf(month));
			days.add(String.valueOf(day));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return days.toArray(new String[0]);
	}
}
