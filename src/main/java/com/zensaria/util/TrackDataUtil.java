/*
 * Computes live running figures (goal progress, calories, distance, elapsed and remaining time,
 * pace) and writes them into TextViews. Most of these updates are posted through
 * Activity.runOnUiThread. showCal, showTime, showResidualTime, showSegSpeed and showSpeed accept a
 * null view, in which case they only compute, and they return the value as text. Pace text takes
 * the form minutes'seconds'' with the seconds truncated and unpadded.
 */
package com.zensaria.util;

import android.app.Activity;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TrackDataUtil {
	//根据目标跑步类型获取当前目标进展进度
	public static int getProgress(int targetRun, double wolf, double target){
		int progress = 0;
		switch (targetRun) {
			case 0:
				// Cases 0 and 2 reduce to 100 * wolf / target, so 2.5 of 5 gives 50. Case 1 takes
				// target in minutes and wolf in seconds, so 900 of 30 gives 90000 / 1800 = 50.
				// Other types give 0; the int cast truncates and nothing caps the result at 100.
				progress = (int)(1000*100*wolf/(target*1000));
				break;
			case 1:
				progress = (int)(wolf*100/(target*60));
				break;
			case 2:
				progress = (int)(1000*100*wolf/(target*1000));
				break;
			case 3:
				break;
			default:
				break;
		}
		return progress;
	}
	//卡路里
	public static String showCal(final TextView txtCal, final double distance, final Activity act, double weight, int currsec){
		double cal = 0;
		//计算消耗的热量
		if (0 != distance && distance > 0.02) {
			//平均分钟数
			double avg = (currsec/60.0)/((distance*1000)/400);
			//配速
			double vel = 30 / avg;
			//时间转成h
			double h = (double)currsec/(double)3600;

			cal = (double) (h * weight * vel);
		}
		String calStr = null;
		double tempCal = cal;
		// Without a view the text is rounded to two places. With a view only the display is
		// rounded, and the returned text is the raw double, such as "375.0".
		if (txtCal == null) {
			calStr = new DecimalFormat("0.00").format(cal);
		} else {
			act.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					txtCal.setText(String.format("%.2f", tempCal));
				}
			});
			calStr = cal + "";
		}
		return calStr;
	}
	//热量剩余
	public static void showResidualCal(final TextView txtResidualCal, final double distance, final Activity act, double weight, int currsec, double cal){
		double finalCal = cal;
		//计算消耗的热量
		if (0 != distance && distance > 0.01) {
			//平均分钟数
			double avg = (currsec/60.0)/((distance*1000)/400);
			//配速
			double vel = 30 / avg;
			//时间转成h
			double h = (double)currsec/(double)3600;
			// This uses the same burn formula as showCal. With its example run and cal 500 the
			// remainder is 125, and it goes negative once the burn exceeds cal.
			finalCal = cal - (double)(h * weight * vel);
		}
		final double finalCal2 = finalCal;
		act.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Zero distance shows the full cal; a distance up to 0.01 skips the subtraction
				// and also shows the full cal.
				if (0 == distance) {
					txtResidualCal.setText(String.format("%.2f", cal));
				} else {
					txtResidualCal.setText(new DecimalFormat("0.00").format(finalCal2));
				}
				
			}
		});
	}
	//距离
	public static void showDistance(final TextView txtDistance, final double distance, final Activity act){
		act.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				txtDistance.setText(String.format("%.2f", distance));
			}
		});
	}
	//距离剩余
	public static void showResidualDistance(final TextView txtResidualDistance, final double distance, final Activity act, double targetDistance){
		act.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				txtResidualDistance.setText(String.format("%.2f", targetDistance-distance));
			}
		});
	}
	//时间
	public static String showTime(final TextView txtTime, int second, final Activity act) {
		// Elapsed seconds become a Date formatted in GMT, so the value reads as a duration: 3725
		// shows "01:02:05". HH wraps after 24 hours.
		final Date date = new Date(second * 1000);
		final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.CHINESE);
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		if (txtTime != null) {
			act.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					txtTime.setText(formatter.format(date));
				}
			});
		}
		return formatter.format(date);
	}
	//时间剩余
	public static String showResidualTime(final TextView txtResidualTime, int second, final Activity act, final int targetTime) {
		// targetTime is in minutes and the remainder is clamped at 0: 30 minutes after 600 s shows
		// "00:20:00", and an overrun shows "00:00:00".
		final Date date = new Date(Math.max(0, targetTime*60*1000 - second * 1000));
		final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.CHINESE);
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		if (txtResidualTime != null) {
			act.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					txtResidualTime.setText(formatter.format(date));
				}
			});
		}
		return formatter.format(date);
	}
	//只记录单段配速
	public static String showSegSpeed(final TextView txtSegSpeed, int segTime, double segDistance, Double segBef, final Activity act) {
		String segSpeed = null;
		String sppedStart = "00'00''";
		if (segBef <= 0) {
			if (txtSegSpeed != null) {
				txtSegSpeed.setText(sppedStart);
			}
			segSpeed = sppedStart;
		}else{
			double segTime2 = segTime/60.0;
			// Pace is minutes per distance unit: 330 s over 1 gives 5.5, or "5'30''". The view
			// changes only for a pace strictly between 4 and 19, but the string is returned in
			// every case.
			final double segSpeed2 = segTime2/segDistance;
			if (txtSegSpeed != null) {
				act.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if (segSpeed2 > 4 && segSpeed2 < 19) {//正常配速范围，才使用
							txtSegSpeed.setText((int)segSpeed2 + "'" + (int)(60*(segSpeed2-((int)segSpeed2))) + "''");
						}
					}
				});
			}
			segSpeed = (int)segSpeed2 + "'" + (int)(60*(segSpeed2-((int)segSpeed2))) + "''";
		}
		return segSpeed;
	}
	//只记录目标速度
	public static String showSpeed(final TextView txtSpeed, int currSec, double distance, final Activity act) {
		String sppedStart = null;
		if (distance < 0.02) {
			sppedStart = "00'00''";
			if (txtSpeed != null) {
				txtSpeed.setText(sppedStart);
			}
		}else{
			//配速为时间除以距离，speed已经得到分钟单位，不需要乘以60
			final double speed = currSec/60.0/distance;
			if (txtSpeed != null) {
				act.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						txtSpeed.setText((int)speed + "'" + (int)(60*(speed-((int)speed))) + "''");
					}
				});
			}
			sppedStart = (int)speed + "'" + (int)(60*(speed-((int)speed))) + "''";
		}
		return sppedStart;
	}
	//返回每段累计超过阈值时的位置
	public static List<Integer> getPace(List<Double> totalDistanceSegment, List<Integer> lists_BreakDistance, int i_altitude ){
		// Each index not in lists_BreakDistance adds its segment to an int sum that is truncated
		// at every step, so segments of 0.6 keep it at 0. Passing calMeterBef records index*step
		// and resets the sum.
		int step = i_altitude;//间距
		List<Integer> lists_speedValue = new ArrayList<Integer>();
		double calMeterBef = 1;//累计阈值
		int perKMTime = 0;
		for (int j = 0; j < totalDistanceSegment.size(); j++) {
			if (!lists_BreakDistance.contains(j)) {
				int perKMTimeBef = perKMTime;
				perKMTime = (int) (totalDistanceSegment.get(j).doubleValue() + perKMTime);
				if (perKMTime > calMeterBef) {
					// The second test reduces to perKMTimeBef < perKMTime. When a positive sum
					// came before this segment, the previous position is recorded and j steps back
					// so this segment starts the next sum: [1, 1, 3] with step 10 gives [0, 10,
					// 20].
					if (perKMTimeBef > 0 && perKMTimeBef - calMeterBef < perKMTime - calMeterBef) {
						lists_speedValue.add((j-1)*step);
						j--;
					} else {
						lists_speedValue.add(j*step);
					}
					
					perKMTime = 0;
				}
			}
		}
		
		return lists_speedValue;
	}
	//获取最小配速位置
	public static int getMinPotition(List<Integer> list_pace){
		
		int minPotition = 0;
		// The first position of the smallest pace: {5, 3, 4, 2} gives 3.
		for (int i = 0; i < list_pace.size()-1; i++) {
			int curr2 = list_pace.get(minPotition);
			int after2 = list_pace.get(i+1);
			if (after2 < curr2) minPotition = i + 1;
		}
		return minPotition;
	}
	
}
