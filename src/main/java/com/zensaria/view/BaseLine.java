/*
 * Draws a line chart on a View: values as 5px dots joined by segments, over a baseline, an average
 * line and optional grid lines and labels. init takes the chart size from resources and calls
 * initData, which turns mValues into grid spacing, x and y line positions and the average that
 * onDraw and drawBg then read. Each draw rebuilds one hit rectangle per point, and whichBar
 * matches a press against them for logging.
 */
package com.zensaria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.umeng.socialize.utils.Log;
import com.zensaria.R;
import com.zensaria.application.MyApplication;
import com.zensaria.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseLine extends View {

	public int mWidth = 720;
	public int mHeight = 360;
	private int mShadeSize = 0;
	private int mLRPadding = UIUtil.dip2px(45) + mShadeSize;
	private int mTPadding = UIUtil.dip2px(20) + mShadeSize;
	private int mBPadding = UIUtil.dip2px(35);
	private String[] mYears = new String[] { "2015年", "2016年" };
	public String[] mBotDes = new String[] { "6月", "7月", "8月", "9月", "10月",
			"11月", "12月", "1月", "2月", "3月", "4月", "5月" };
	public float[] mValues = new float[] { 23f, 14f, 26f, 21f, 15f, 26f, 6f,
			34f, 26f, 31f, 15f, 36f, };
	public float mYSection = 10f;
	/**
	 * Count of gaps between points, one less than the number of values; initData recomputes it
	 * from mValues.
	 */
	public int mXSection = mValues.length - 1;
	private Paint mBarP;
	private int mGridHeight;
	private int mGridWidth;
	private int mBarWidth;
	private int mBarGap;
	private float[] mGridY;
	private float[] mGridX;
	private float mAve;
	private Paint mLineP;
	private Paint mTextP;
	private float mMax = 36f;
	/**
	 * Value drawn at the top of the plot area, while mMax only sets how many grid rows exist;
	 * larger values draw above mTPadding.
	 */
	private float mUpLimit = 40f;
	private int mTextSize = UIUtil.dip2px(9);
	public boolean mIsNeedH;
	public boolean mIsNeedV;
	private Paint mTestP;
	public boolean mIsTopText;
	private List<Rect> mRects;

	public BaseLine(Context context) {
		super(context);
		init();
	}

	public BaseLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mHeight = getResources().getDimensionPixelSize(R.dimen.ana_chart_height);
		mWidth = MyApplication.mWinWidth - getResources().getDimensionPixelSize(R.dimen.ana_chart_lr_margin);
		mRects = new ArrayList<Rect>();
		initData();
		mBarP = new Paint();
		mLineP = new Paint();
		mTextP = new Paint();
		mTestP = new Paint();
		mTestP.setColor(0xff0000ff);

		mBarP.setColor(Color.parseColor("#01B3E3"));
		mBarP.setAntiAlias(true);
		mBarP.setStyle(Paint.Style.FILL);
		mLineP.setColor(0xffcccccc);
		mTextP.setColor(Color.BLACK);
		mTextP.setTextSize(mTextSize);
	}

	/**
	 * Needs at least two values, since mGridWidth divides by mXSection, and needs final mWidth and
	 * mHeight. Example: a 630px span between the side paddings and 12 values give mXSection 11 and
	 * mGridWidth 57 after integer division.
	 */
	public void initData() {
		mXSection = mValues.length - 1;
		mGridWidth = (mWidth - mLRPadding * 2) / mXSection;
		// With the defaults mMax / mYSection + 1 is 4.6, truncated to 4 rows.
		mGridHeight = (mHeight - mBPadding - mTPadding) / (int) (mMax / mYSection + 1);
		mBarWidth = mGridWidth / 2;
		mBarGap = mGridWidth / 2;
		mGridY = getLineY();
		mGridX = getLineX();
		calAve();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBg(canvas);
		// Rebuilt on every draw, so whichBar sees the last frame and returns -1 before the first
		// one.
		mRects.clear();
		// Each point gets a touch area of 8dp around it, used by whichBar
		for (int i = 0; i < mValues.length - 1; i++) {
			// y = (1 - v / mUpLimit) * plotHeight + mTPadding: with mUpLimit 40, v 20 lands
			// halfway down and v 0 on the baseline. The loop stops one short because each pass
			// also draws the segment to the next point.
			canvas.drawCircle(mGridX[i], (int) ((1 - mValues[i] / mUpLimit) * (mHeight - mBPadding - mTPadding)) + mTPadding, 5, mBarP);
			Rect rect = new Rect((int) mGridX[i] - UIUtil.dip2px(8), (int) ((1 - mValues[i] / mUpLimit) * (mHeight - mBPadding - mTPadding)) + mTPadding - UIUtil.dip2px(8),
					(int) mGridX[i] + UIUtil.dip2px(8), (int) ((1 - mValues[i] / mUpLimit) * (mHeight - mBPadding - mTPadding)) + mTPadding + UIUtil.dip2px(8));
			mRects.add(rect);
			canvas.drawLine(mGridX[i], (int) ((1 - mValues[i] / mUpLimit) * (mHeight - mBPadding - mTPadding)) + mTPadding, mGridX[i + 1],
					(int) ((1 - mValues[i + 1] / mUpLimit) * (mHeight - mBPadding - mTPadding)) + mTPadding, mBarP);

		}
		// The last dot and its rectangle come after the loop, which keeps each mRects index equal
		// to its mValues index.
		canvas.drawCircle(mGridX[mValues.length - 1], (int) ((1 - mValues[mValues.length - 1] / mUpLimit) * (mHeight - mBPadding - mTPadding)) + mTPadding, 5, mBarP);
		int last = mValues.length - 1;
		mRects.add(new Rect((int) mGridX[last] - UIUtil.dip2px(8), (int) ((1 - mValues[last] / mUpLimit) * (mHeight - mBPadding - mTPadding)) + mTPadding - UIUtil.dip2px(8),
				(int) mGridX[last] + UIUtil.dip2px(8), (int) ((1 - mValues[last] / mUpLimit) * (mHeight - mBPadding - mTPadding)) + mTPadding + UIUtil.dip2px(8)));

	}

	public void drawBg(Canvas canvas) {
		canvas.drawLine(mLRPadding - mBarWidth, mTPadding + (1 - mAve / mUpLimit) * (mHeight - mTPadding - mBPadding), mWidth - (mLRPadding - mBarWidth), mTPadding + (1 - mAve / mUpLimit)
				* (mHeight - mTPadding - mBPadding), mLineP);
		// The default values sum to 273, so mAve is 22 (22.75 truncated) and the label reads 22.0.
		canvas.drawText(mAve + "", 0, mTPadding + (1 - mAve / mUpLimit) * (mHeight - mTPadding - mBPadding) + mTextSize / 2, mTextP);
		if (mIsNeedH) {
			for (int i = 0; i < mGridY.length; i++) {
				if (i == 0) {
					canvas.drawLine(mShadeSize, mGridY[i], mWidth - mShadeSize, mGridY[i], mLineP);
				} else {
					canvas.drawText(i * mYSection + "km", 0, mGridY[i] + 5, mTextP);
					canvas.drawLine(mLRPadding, mGridY[i], mWidth - mLRPadding, mGridY[i], mLineP);
				}
			}
		} else {

			canvas.drawLine(mShadeSize, mGridY[0], mWidth - mShadeSize, mGridY[0], mLineP);
		}
		if (mIsNeedV) {
			for (int j = 0; j < mValues.length; j++) {
				// mBotDes needs at least as many entries as mValues; each label starts a quarter
				// cell left of its point.
				canvas.drawText(mBotDes[j], mGridX[j] - mBarWidth / 2, mHeight - mBPadding + UIUtil.dip2px(12), mTextP);
				canvas.drawLine(mGridX[j], mTPadding, mGridX[j], mHeight - mBPadding, mLineP);
			}
		} else {
			for (int j = 0; j < mValues.length; j++) {
				canvas.drawText(mBotDes[j], mGridX[j] - mBarWidth / 2, mHeight - mBPadding + UIUtil.dip2px(12), mTextP);
			}
		}
	}

	private float[] getLineX() {
		float[] arrX = new float[mXSection + 1];
		for (int i = 0; i < arrX.length; i++) {
			arrX[i] = mLRPadding + mGridWidth * i;
		}
		return arrX;
	}

	private float[] getLineY() {
		float[] arrY = new float[(int) (mMax / mYSection + 2)];
		for (int i = 0; i < arrY.length; i++) {
			arrY[i] = mHeight - mBPadding - mGridHeight * i;
		}

		return arrY;

	}

	public void calAve() {
		double sum = 0;
		for (int i = 0; i < mValues.length; i++) {
			sum += mValues[i];
		}

		mAve = (int) (sum / mValues.length);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			Log.d("", "x + " + event.getX() + "---y + " + event.getY());
			Log.d("which-------- " + whichBar((int) event.getX(), (int) event.getY()));
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The first matching rectangle wins, so where two 16dip areas overlap the lower index is
	 * returned.
	 */
	private int whichBar(int x, int y) {
		for (int i = 0; i < mRects.size(); i++) {
			if (mRects.get(i).contains(x, y))
				return i;
		}
		return -1;
	}
}
