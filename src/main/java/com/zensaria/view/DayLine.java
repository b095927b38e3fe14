/*
 * Sets up an inherited line chart by layout type, then hands it labels and string values and calls
 * initData.
 */
package com.zensaria.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zensaria.R;
import com.zensaria.application.MyApplication;
import com.zensaria.util.UIUtil;

public class DayLine extends BaseLineView {

	public DayLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DayLine(Context context) {
		super(context);
	}

	public void initConf(String[] botDes, String[] values, int type) {
		mIsNeedH = false;
		mIsNeedV = false;
		mIsTopText = true;
		// Type 0 sets only a 15dip text margin and the standard chart size; type 1 sets wider
		// paddings, a 30dip margin and the larger chart's size; any other type changes only the
		// flags and data.
		if (type == 0) {
			mLTextMargin = UIUtil.dip2px(15);
			mHeight = getResources().getDimensionPixelSize(R.dimen.ana_chart_height);
			mWidth = MyApplication.mWinWidth - getResources().getDimensionPixelSize(R.dimen.ana_chart_lr_margin);
		} else if (1 == type) {
			mLPadding = UIUtil.dip2px(65);
			mRPadding = UIUtil.dip2px(55);
			mTPadding = UIUtil.dip2px(45);
			mBPadding = UIUtil.dip2px(60);
			mLTextMargin = UIUtil.dip2px(30);
			mHeight = getResources().getDimensionPixelSize(R.dimen.ana_hchart_bg_height);
			mWidth = getResources().getDimensionPixelSize(R.dimen.ana_hchart_bg_width);
		}
		mBotDes = botDes;
		mValues = values;
		initData();
	}
}
