/*
 * Turns a list of day records into string arrays for a statistics chart, date labels plus one
 * value per metric, and fills the static total and average fields as it goes. Each metric method
 * resets its total and sums one record field while collecting its text. It divides by the list
 * size only when the list is non-empty, so an empty list leaves the average from an earlier call.
 * Distance and calories are scaled down by 1000 and rounded to two decimals, and the weight method
 * replaces its total with a BMI from cached profile values. The fields are shared static state, so
 * each later call overwrites them.
 */
package com.zensaria.util;

import android.content.Context;

import com.zensaria.bean.DayStatisticsBean;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Totals and averages are outputs of the get* methods, read after those calls; each method starts
 * its total from 0.
 */
public class StatisticsUtil {
	//公里数
	public static float sTotalDis;
	public static float sAvgDis;
	//步数
	public static int sTotalSte;
	public static int sAvgSte;
	//卡路里
	public static float sTotalCal;
	public static float sAvgCal;
	//体重
	public static float sTotalWei;
	public static float sAvgWei;
	//时间
	public static int sTotalAwk;
	public static int sAvgAwk;
	//原始日期字符串，用于统计界面
	public static String[] getDesOri(List<DayStatisticsBean.TList> lists){
		List<String> weeks = new ArrayList<String>();
		for(int i=0; i<lists.size(); i++) {
			weeks.add(lists.get(i).timeStamp);
		}
		return weeks.toArray(new String[0]);
	}
	//日期转为 月/日，用于统计界面
	public static String[] getDes(List<DayStatisticsBean.TList> lists){
		List<String> weeks = new ArrayList<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for(int i=0; i<lists.size(); i++) {
			Date myDate;
			try {
				// An entry whose timestamp does not parse as "yyyy-MM-dd HH:mm:ss" is printed and
				// skipped, so this array can be shorter than the value arrays built from the same
				// list.
				myDate = sdf.parse(lists.get(i).timeStamp);
				Calendar cd = Calendar.getInstance(); 
				cd.setTime(myDate); 
				cd.get(Calendar.YEAR);
				// Calendar months count from 0, hence the +1. The label has no leading zeros, so
				// month index 2 and day 7 give "3/7".
				int month = cd.get(Calendar.MONTH) + 1;
				int day = cd.get(Calendar.DAY_OF_MONTH);
				String dateDes = month+"/"+day;
				weeks.add(dateDes);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return weeks.toArray(new String[0]);
	}
	//处理公里数
	public static String[] getDistances(List<DayStatisticsBean.TList> lists){
		sTotalDis = 0;
		List<String> distances = new ArrayList<String>();
		for(int i=0; i<lists.size(); i++) {
			distances.add(String.valueOf(lists.get(i).distance));
			sTotalDis += lists.get(i).distance;
		}
		if (lists.size() != 0) {
			sAvgDis = sTotalDis/lists.size();
		}
		//保留两位小数
		sTotalDis = Float.parseFloat(new DecimalFormat("0.00").format(sTotalDis/1000.0f));
		sAvgDis = Float.parseFloat(new DecimalFormat("0.00").format(sAvgDis/1000.0f));
		return distances.toArray(new String[0]);
	}
	//处理步数
	public static String[] getSteps(List<DayStatisticsBean.TList> lists){
		sTotalSte = 0;
		List<String> steps = new ArrayList<String>();
		for(int i=0; i<lists.size(); i++) {
			steps.add(String.valueOf(lists.get(i).pedometer));
			sTotalSte += lists.get(i).pedometer;
		}
		if (lists.size() != 0) {
			// Integer division truncates: 10001 steps over 3 days give an average of 3333.
			sAvgSte = sTotalSte/lists.size();
		}
		return steps.toArray(new String[0]);
	}
	//处理卡路里
	public static String[] getCals(List<DayStatisticsBean.TList> lists) {
		sTotalCal = 0;
		List<String> cals = new ArrayList<String>();
		for(int i=0; i<lists.size(); i++) {
			cals.add(String.valueOf(lists.get(i).kCalories));
			sTotalCal += lists.get(i).kCalories;
		}
		if (lists.size() != 0) {
			sAvgCal = sTotalCal/lists.size();
		}
		//保留两位小数
		sTotalCal = Float.parseFloat(new DecimalFormat("0.00").format(sTotalCal/1000.0f));
		sAvgCal = Float.parseFloat(new DecimalFormat("0.00").format(sAvgCal/1000.0f));
		return cals.toArray(new String[0]);
	}
	//处理体重，sTotalWei 存放 BMI：体重（公斤）÷身高（米）的平方
	public static String[] getWeights(List<DayStatisticsBean.TList> lists, Context ct){
		sTotalWei = 0;
		List<String> weis = new ArrayList<String>();
		for(int i=0; i<lists.size(); i++) {
			weis.add(String.valueOf(lists.get(i).weight));
			sTotalWei += lists.get(i).weight;
		}
		if (lists.size() != 0) {
			sAvgWei = sTotalWei/lists.size();
		}
		// The BMI is computed only when both cached values are numbers; otherwise it is 0.
		String defaultWeight = CacheUtils.getString(ct, "weight", "");
		String defaultHeight = CacheUtils.getString(ct, "height", "");
		try {
			// The cached height is read in centimetres, hence the factor 10000: weight 70 and
			// height 175 give 70 / 30625 * 10000, about 22.86 after rounding. The average above
			// still comes from the record weights.
			sTotalWei = Float.parseFloat(defaultWeight)/(Float.parseFloat(defaultHeight)*Float.parseFloat(defaultHeight))*10000.0f;
		} catch (NumberFormatException e) {
			sTotalWei = 0;
		}
		sTotalWei = Float.parseFloat(new DecimalFormat("0.00").format(sTotalWei));
		sAvgWei = Float.parseFloat(new DecimalFormat("0.00").format(sAvgWei));
		return weis.toArray(new String[0]);
	}
	//处理清醒时间 获取质量
	public static String[] getAwakes(List<DayStatisticsBean.TList> lists) {
		sTotalAwk = 0;
		List<String> awk = new ArrayList<String>();
		for(int i=0; i<lists.size(); i++) {
			awk.add(String.valueOf(lists.get(i).activeTime));
			sTotalAwk += lists.get(i).activeTime;
		}
		if (lists.size() != 0) {
			// The total is converted first and the average is taken from the converted total, both
			// by integer division: 3700 over 2 records gives a total of 61 and an average of 30.
			sTotalAwk = sTotalAwk/60;//除以60换算时间单位
			sAvgAwk = sTotalAwk/lists.size();
		}
		return awk.toArray(new String[0]);
	}
}
