/*
 * Configures a line chart built on BaseLineView. initConf sets the base class's layout fields by
 * mode, stores the bottom labels and values, then calls initData. Mode 0 takes the analysis chart
 * size from resources, and mode 1 sets its own paddings, a fixed background size, background
 * offsets and mIsExAnim. Any other mode changes only the flags, labels and values before initData
 * runs.
 */
package com.zensaria.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zensaria.R;
import com.zensaria.application.MyApplication;
import com.zensaria.util.UIUtil;

public class AllLine extends BaseLineView {

    /**
     * Set only by the four-argument constructor, and null when any other constructor is used.
     */
    private String[] mDesOri;

    public AllLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllLine(Context context) {
        super(context);
    }

    public AllLine(Context context, int mode) {
        super(context, mode);
    }

    public AllLine(Context context, int mode, String[] desOri) {
        super(context, mode, desOri);
        mDesOri = desOri;
    }

    /**
     * Both grid flags are turned off and top text is turned on whatever the mode. botDes and
     * values are assigned before initData so it works on the new data.
     */
    public void initConf(String[] botDes, String[] values, int mode) {
        mIsNeedH = false;
        mIsNeedV = false;//默认不打开坐标
        mIsTopText = true;
        if (mode == 0) {
            mLTextMargin = UIUtil.dip2px(15);
            mHeight = getResources().getDimensionPixelSize(R.dimen.ana_chart_height);
            mWidth = MyApplication.mWinWidth - getResources().getDimensionPixelSize(R.dimen.ana_chart_lr_margin);
        } else if (1 == mode) {
            mLPadding = UIUtil.dip2px(65);
            mRPadding = UIUtil.dip2px(55);
            mTPadding = UIUtil.dip2px(45);
            mBPadding = UIUtil.dip2px(60);
            mLTextMargin = UIUtil.dip2px(30);
            mHeight = getResources().getDimensionPixelSize(R.dimen.ana_hchart_bg_height);
            mWidth = getResources().getDimensionPixelSize(R.dimen.ana_hchart_bg_width);
            mBackLeft = UIUtil.dip2px(26);
            mBackTop = UIUtil.dip2px(40);
            mIsExAnim = true;
        }
        mBotDes = botDes;
        mValues = values;
        initData();
    }

}
