/*
 * Configures the inherited line chart with one of two layouts and the caller's labels and values.
 */
package com.zensaria.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zensaria.R;
import com.zensaria.application.MyApplication;
import com.zensaria.util.UIUtil;

public class WeekLine extends BaseLineView {

	public WeekLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeekLine(Context context) {
		super(context);
	}

	/**
	 * Type 0 uses the regular chart height from resources and the screen width with a 15dp left
	 * text margin; type 1 uses the larger chart resources and its own paddings; any other type
	 * keeps the current sizes. Values arrive as strings.
	 */
	public void initConf(String[] desArr, String[] valueArr,
			int type) {
		mIsNeedH = false;
		mIsNeedV = false;
		mIsTopText = true;
		if (type == 0) {
			mLTextMargin = UIUtil.dip2px(15);
			mHeight = getResources().getDimensionPixelSize(
					R.dimen.ana_chart_height);
			mWidth = MyApplication.mWinWidth
					- getResources().getDimensionPixelSize(
							R.dimen.ana_chart_lr_margin);
		} else if (1 == type){
					mLPadding = UIUtil.dip2px(65);
					mRPadding = UIUtil.dip2px(55);
					mTPadding = UIUtil.dip2px(45);
					mBPadding = UIUtil.dip2px(60);
					mLTextMargin = UIUtil.dip2px(30);
					mHeight = getResources().getDimensionPixelSize(
							R.dimen.ana_hchart_bg_height);
					mWidth = getResources().getDimensionPixelSize(
							R.dimen.ana_hchart_bg_width);
		}
		mBotDes = desArr;
		mValues = valueArr;
		initData();
	}

}
