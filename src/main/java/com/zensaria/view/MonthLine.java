/*
 * Configures the inherited chart fields for one of two layouts chosen by type, stores the captions
 * and values, and then calls initData to recompute the layout.
 */
package com.zensaria.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zensaria.R;
import com.zensaria.application.MyApplication;
import com.zensaria.util.UIUtil;

public class MonthLine extends BaseLineView {

	public MonthLine(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MonthLine(Context context) {
		super(context);

	}

	public void initConf(String[] botDes, String[] values,int type) {
		mIsNeedH = false;
		mIsNeedV = false;
		mIsTopText = true;
		// Type 0 takes its height from a chart dimension and its width from the window width minus
		// a margin. Type 1 sets fixed paddings and background dimensions. Any other type leaves
		// the size fields unchanged.
		if (type ==0) {
			mLTextMargin = UIUtil.dip2px(15);
			mHeight = getResources().getDimensionPixelSize(R.dimen.ana_chart_height);
			mWidth = MyApplication.mWinWidth
					- getResources().getDimensionPixelSize(R.dimen.ana_chart_lr_margin);
		}else if (1==type) {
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
		
		// Runs last so that it sees the new sizes and data.
		initData();
	}
}
