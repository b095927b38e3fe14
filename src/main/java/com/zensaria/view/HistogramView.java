/*
 * Draws a fixed seven-bar chart on a 720 by 456 pixel area, with a gray baseline, a labelled
 * average line and two caption rows under the bars. init computes the bar x positions and the
 * integer average once, at construction, and then sets up the three paints. onDraw reads those
 * cached values on every frame. Bar heights are scaled against mUpLimit, so a value of 20 reaches
 * the top edge.
 */
package com.zensaria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class HistogramView extends View {
	/**
	 * The drawing size is fixed in pixels; the measured size of the view is never read.
	 */
	private int mWidth = 720;
	private int mHeight = 456;

	private int mBarWidth;
	private int mBarGap;
	/** 底部描述 */
	private String[] mBotDes = { "周六", "周日", "周一", "周二", "周三", "周四", "周五" };
	private String[] mBotDes2 = { "4/3", "4/4", "4/5", "4/6", "4/7", "4/8",
			"4/9" };
	/** 底部描述距离左端的距离 */
	private int[] mDesXPos = new int[7];
	/** 条形图的值 */
	private double[] mValues = { 3, 4, 6, 1, 15, 6, 7 };
	/**
	 * 坐标上界限
	 */
	private int mUpLimit = 20;
	/**
	 * mBLRPadding is the left and right inset; mLBPadding is the space left below the baseline for
	 * the two caption rows.
	 */
	private int mBLRPadding = 46;
	private int mLBPadding = 64;
	private int mTextSize = 20;

	private Paint mBarP;
	private Paint mLineP;
	private Paint mTextP;
	private int mAve;
	private float mAveY;

	public HistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HistogramView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mBarWidth = 45;
		mBarGap = 55;
		// Must run after the bar width and gap are set, because it multiplies them.
		calDesXPos();
		calAve();
		// With the sample values the average is 42 / 7 = 6, so mAveY = (456 - 64) * (1 - 6 / 20) =
		// 274.4.
		mAveY = (mHeight - mLBPadding)
				* (1 - mAve * 1.0f / mUpLimit);

		mBarP = new Paint();
		mLineP = new Paint();
		mTextP = new Paint();

		mBarP.setColor(Color.parseColor("#01B3E3"));
		mBarP.setAntiAlias(true);
		mBarP.setStyle(Paint.Style.FILL);

		mLineP.setColor(Color.LTGRAY);
		mTextP.setColor(Color.BLACK);
		mTextP.setTextSize(mTextSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 画坐标线
		canvas.drawLine(mBLRPadding, mHeight - mLBPadding, mWidth
				- mBLRPadding, mHeight - mLBPadding, mLineP);
		// 画平均值
		canvas.drawText(mAve + "km", 12, mAveY + 4, mTextP);
		canvas.drawLine(mBLRPadding, mAveY, mWidth - mBLRPadding, mAveY,
				mLineP);
		// 画底部描述
		for (int i = 0; i < mBotDes.length; i++) {
			canvas.drawText(mBotDes[i], mDesXPos[i], mHeight - mLBPadding
					+ mTextSize, mTextP);
			canvas.drawText(mBotDes2[i], mDesXPos[i], mHeight - mLBPadding
					+ mTextSize * 2, mTextP);
		}
		// 画条形图
		for (int i = 0; i < mBotDes.length; i++) {
			Rect rect = new Rect();
			rect.left = mDesXPos[i];
			rect.right = rect.left + mBarWidth;
			// Example: value 15 gives (1 - 15 / 20) * 392 = 98. A value above mUpLimit gives a
			// negative top, above the view.
			rect.top = (int) ((1 - mValues[i] / mUpLimit) * (mHeight - mLBPadding));
			rect.bottom = mHeight - mLBPadding;
			canvas.drawRect(rect, mBarP);
			// The value label sits 3 px above the bar top and 8 px right of its left edge.
			canvas.drawText(mValues[i] + "", rect.left + 8, rect.top - 3,
					mTextP);
		}
	}

	/** 计算平均值 */
	public void calAve() {
		double total = 0;
		for (int i = 0; i < mValues.length; i++) {
			total += mValues[i];
		}
		// Truncated to an int, so an average of 6.9 is shown as 6.
		mAve = (int) (total / mValues.length);
	}

	/** 计算底部描述的x坐标 */
	public void calDesXPos() {
		for (int i = 0; i < mBotDes.length; i++) {
			// Example: i = 2 gives (45 + 55) * 2 + 46 = 246.
			mDesXPos[i] = (mBarWidth + mBarGap) * i + mBLRPadding;
		}
	}
}
