/*
 * Sets the bar chart up for a week: no grid lines, value labels on bars, seven weekday labels and
 * seven sample values.
 */
package com.zensaria.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zensaria.R;
import com.zensaria.application.MyApplication;

public class DayHis extends CopyOfBaseHisView {

	public DayHis(Context context, AttributeSet attrs) {
		super(context, attrs);
		initConf();
	}

	public DayHis(Context context) {
		super(context);
		initConf();
	}

	public void initConf() {
		mIsNeedH = false;
		mIsNeedV = false;
		mIsTopText = true;
		mHeight = getResources().getDimensionPixelSize(R.dimen.ana_chart_height);
		mWidth = MyApplication.mWinWidth - getResources().getDimensionPixelSize(R.dimen.ana_chart_lr_margin);
		mBotDes = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六", };
		mValues = new float[] { 23f, 14f, 26f, 6f, 15f, 26f, 8f };
		// The superclass constructor already ran initData with the twelve defaults; this call
		// rebuilds the bars for seven values and restarts the animation.
		initData();
	}
}
