/*
 * Draws a bar chart sized from dimension resources and the window width. It places one bar per
 * entry of mValues across the gaps between the month captions in mBotDes. initData derives the
 * grid sizes, bar width, bar x positions, grid line y positions and the average from the public
 * fields, so it has to be called again after those fields change. onDraw rebuilds mBars from the
 * rectangles it draws, and onTouchEvent uses them to find the bar under a press and log its index.
 * Bar heights scale against mUpLimit between the top and bottom paddings.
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

public class MonthHis extends View {
	private float mBarWidth;
	private float mBarGap;
	/** 网格横向和纵向的高度 */
	private float mGridWidth, mGridHeight;
	/** 底部描述 */
	public String[] mBotDes = { "6月", "7月", "8月", "9月", "10月", };
	/** 每个柱形图的x坐标 */
	private float[] mGridX;
	/** 横向网格线的y坐标 */
	private float[] mGridY;
	/** 条形图的值 */
	public float[] mValues = { 23, 14, 26, 21, 15, 26, 6, 34, 26, 31, 15, 36,3, 24, 33, 6 };
	/**
	 * 左右、顶部、底部的内边距
	 */
	private int mLRPadding, mTPadding, mBPadding;
	/**
	 * y轴刻度间隔和x轴分段数
	 */
	public float mYSection = 10;
	public int mXSection;
	private float mMax = 36;
	/**
	 * 坐标上界限
	 */
	private float mUpLimit = 40;
	private int mTextSize = UIUtil.dip2px(10);
	/**
	 * y轴文本阴影宽度和高度
	 */
	private int mShadeSize = 0;
	/**
	 * These defaults are overwritten in init from resources.
	 */
	public int mWidth = 720;
	public int mHeight = 456;

	private Paint mBarP;
	private Paint mLineP;
	private Paint mTextP;
	private Paint mTestP;
	private List<Rect> mBars;

	/** 是否显示顶部文本值 */
	public boolean mIsTopText;

	private float mAve;

	public MonthHis(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MonthHis(Context context) {
		super(context);
		init();
	}

	private void init() {
		mLRPadding = mShadeSize + UIUtil.dip2px(45);
		mTPadding = mShadeSize + UIUtil.dip2px(20);
		mBPadding = UIUtil.dip2px(35);
		// The sizes must be set before initData runs, because every grid measure derives from
		// them.
		mHeight = getResources().getDimensionPixelSize(R.dimen.ana_chart_height);
		mWidth = MyApplication.mWinWidth
				- getResources().getDimensionPixelSize(R.dimen.ana_chart_lr_margin);

		mBars = new ArrayList<Rect>();
		initData();

		mBarP = new Paint();
		mLineP = new Paint();
		mTextP = new Paint();
		mTestP = new Paint();
		mTestP.setColor(Color.BLUE);

		mBarP.setColor(Color.parseColor("#01B3E3"));
		mBarP.setAntiAlias(true);
		mBarP.setStyle(Paint.Style.FILL);

		mLineP.setColor(Color.LTGRAY);
		mTextP.setColor(Color.BLACK);
		mTextP.setTextSize(mTextSize);
	}

	public void initData() {
		// One x position per value, since getLineX allocates mXSection + 1 entries.
		mXSection = mValues.length - 1;
		// Needs at least two captions. The gap count is the caption count minus 1, so 5 captions
		// give 4 gaps.
		mGridWidth = (mWidth - mLRPadding * 2) / (mBotDes.length - 1);
		// The int numerator is divided by int rows: 36 / 10 + 1 = 4.6, truncated to 4.
		mGridHeight = (mHeight - mBPadding - mTPadding) / (int) (mMax / mYSection + 1);

		// Bars per caption gap = 16 / 4 = 4, by int division. Bar width and gap are each an eighth
		// of a grid cell. There must be at least as many values as gaps.
		mBarWidth = (mGridWidth / (mValues.length / (mBotDes.length - 1)) / 2);
		mBarGap = (mGridWidth / (mValues.length / (mBotDes.length - 1)) / 2);

		mGridY = getLineY();
		mGridX = getLineX();
		calAve();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBg(canvas);

		// 画条形图
		mBars.clear();
		for (int i = 0; i < mValues.length; i++) {
			Rect rect = new Rect();
			rect.left = (int) mGridX[i];
			rect.right = (int) (rect.left + mBarWidth);
			// Offset by mTPadding, so value 20 with limit 40 puts the top halfway down the area
			// between the paddings.
			rect.top = (int) ((1 - mValues[i] / mUpLimit) * (mHeight - mBPadding - mTPadding)) + mTPadding;
			rect.bottom = mHeight - mBPadding;
			// Kept so whichBar can hit-test the rectangles as last drawn.
			mBars.add(rect);
			canvas.drawRect(rect, mBarP);
			if (mIsTopText) {
				// The label is roughly centered over the bar and raised 2 dp above its top.
				canvas.drawText(mValues[i] + "", rect.left + (mBarWidth - UIUtil.dip2px(6)) / 2, rect.top - UIUtil.dip2px(2), mTextP);
			}
		}
	}

	/** 绘制平均线、网格线和底部描述 */
	public void drawBg(Canvas canvas) {

		// 画平均值
		canvas.drawLine(mLRPadding - mBarWidth / 2, (1 - mAve / mUpLimit) * (mHeight - mTPadding - mBPadding) + mTPadding, mWidth
				- (mLRPadding - mBarWidth / 2), (1 - mAve / mUpLimit) * (mHeight - mTPadding - mBPadding) + mTPadding, mLineP);
		// 画横线和y轴文本
		for (int i = 0; i < mGridY.length; i++) {

			// The bottom line spans nearly the full width and has no label; upper lines run
			// between the paddings.
			if (i == 0) {
				canvas.drawLine(mShadeSize, mGridY[i], mWidth - mShadeSize, mGridY[i], mLineP);
			} else {
				// mYSection is a float, so labels read "10.0km", "20.0km" and so on.
				canvas.drawText((i * mYSection) + "km", 0, mGridY[i] + 5, mTextP);
				canvas.drawLine(mLRPadding, mGridY[i], mWidth - mLRPadding, mGridY[i], mLineP);
			}
		}

		// 画纵线和底部描述
		for (int i = 0; i < mBotDes.length; i++) {
			// Each caption is shifted left by half a bar plus 8 dp from its vertical grid line.
			canvas.drawText(mBotDes[i], mGridX[0] + mGridWidth * i - mBarWidth/2 - UIUtil.dip2px(8), mHeight - mBPadding + mTextSize, mTextP);
			canvas.drawLine(mGridX[0] + mGridWidth * i, mTPadding, mGridX[0] + mGridWidth * i, mHeight - mBPadding, mLineP);
		}
	}

	private float[] getLineX() {
		float[] arrX = new float[mXSection + 1];
		for (int i = 0; i < arrX.length; i++) {

			// The step is computed entirely in ints: a usable width of 600 with 16 values gives 37
			// px per bar.
			arrX[i] = mLRPadding + (mWidth - mLRPadding * 2) / (mValues.length) * i;
		}
		return arrX;
	}

	private float[] getLineY() {
		// 36 / 10 + 2 = 5.6, truncated to 5 horizontal lines.
		float[] arrY = new float[(int) (mMax / mYSection + 2)];
		for (int i = 0; i < arrY.length; i++) {
			arrY[i] = mHeight - mBPadding - mGridHeight * i;
		}
		return arrY;
	}

	/** 计算平均值 */
	public void calAve() {
		double total = 0;
		for (int i = 0; i < mValues.length; i++) {
			total += mValues[i];
		}
		// Truncated to a whole number; drawBg then divides it by mUpLimit as a float.
		mAve = (int) (total / mValues.length);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press only logs its position and the bar hit; the result of super is returned
			// unchanged.
			Log.d("", "x + " + event.getX() + "---y + " + event.getY());
			Log.d("which-------- " + whichBar((int) event.getX(), (int) event.getY()));
			break;

		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	private int whichBar(int x, int y) {
		for (int i = 0; i < mBars.size(); i++) {
			// The first rectangle containing the point wins. The result is -1 if none does or if
			// nothing has been drawn yet.
			if (mBars.get(i).contains(x, y)) {
				return i;
			}
		}
		return -1;
	}
}
