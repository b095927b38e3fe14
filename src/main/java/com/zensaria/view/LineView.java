/*
 * Draws a seven-point line chart on a fixed 720 by 456 area, with horizontal grid lines, kg
 * labels, day captions, and dots joined by segments. init derives the grid cell sizes, the y of
 * each point and the average. onDraw builds the column and row coordinate arrays on each frame and
 * hands them to drawBg before it plots the points. Point heights follow the labels' scale, which
 * starts at 50 and rises 5 per row, not mUpLimit.
 */
package com.zensaria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LineView extends View {
	private final int mYSection = 5;
	private final int mXSection = 7;
	private int mWidth = 720;
	private int mHeight = 456;
	private int mMax;
	/** 网格横向和纵向的高度 */
	private int mGridWidth, mGridHeight;
	/** 底部描述 */
	private String[] mBotDes = { "周六", "周日", "周一", "周二", "周三", "周四", "周五" };
	/** 底部描述距离左端的距离 */
	private int[] mDesXPos = new int[7];
	/** 折线图的值 */
	private double[] mValues = { 53, 54, 56, 61, 55, 50, 57 };
	/**
	 * 坐标上界限
	 */
	private int mUpLimit = 15;
	/** 折线图水平状态的值在坐标的y坐标 */
	private int[] mDesYPos = new int[7];
	private int mShadeSize = 20;
	/**
	 * Both paddings include mShadeSize, so the labels drawn at mShadeSize + 10 sit left of the
	 * grid lines.
	 */
	private int mLRPadding = mShadeSize + 70;
	private int mTBPadding = mShadeSize + 40;
	private int mTextSize = 20;

	private Paint mBarP;
	private Paint mLineP;
	private Paint mTextP;
	private int mAve;
	private float mAveY;

	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LineView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// mMax only sets the row count: 7 / 5 + 1 = 2 grid rows, which getLineY turns into three
		// lines.
		mMax = mXSection;

		// Integer division: (720 - 180) / 7 = 77, and mGridHeight = (456 - 120) / 2 = 168.
		mGridWidth = (mWidth - mLRPadding * 2) / mXSection;
		mGridHeight = (mHeight - mTBPadding * 2) / (mMax / mYSection + 1);

		calDesXPos();
		calDesYPos();
		calAve();
		mAveY = (mHeight - mTBPadding)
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
		// arrX holds 8 column boundaries and arrY holds mMax / mYSection + 2 = 3 row positions.
		float[] arrX = getLineX();
		float[] arrY = getLineY();

		drawBg(canvas, arrX, arrY);
		// Stops one short so that i + 1 stays in range; the last dot is drawn after the loop.
		for (int i = 0; i < mValues.length - 1; i++) {
			// 画数据点和连线
			canvas.drawCircle(arrX[i] + mGridWidth / 2, mDesYPos[i],
					5f, mBarP);
			// Points sit at column centers: the first is at 90 + 77 / 2 = 128.
			canvas.drawLine(arrX[i] + mGridWidth / 2, mDesYPos[i], arrX[i + 1]
					+ mGridWidth / 2, mDesYPos[i + 1], mBarP);
		}
		// 画最后一个点
		canvas.drawCircle(arrX[mValues.length - 1] + mGridWidth / 2,
				mDesYPos[mValues.length - 1], 5f, mBarP);
	}

	/** 绘制横线和底部描述 */
	public void drawBg(Canvas canvas, float[] arrX, float[] arrY) {
		// 画横线和纵轴刻度
		for (int i = 0; i < arrY.length; i++) {
			// The bottom line spans almost the full width from mShadeSize and has no label. Upper
			// lines run only between the paddings.
			if (i == 0) {
				canvas.drawLine(mShadeSize, arrY[i], mWidth - mShadeSize,
						arrY[i], mLineP);
			} else {
				// Example: i = 1 gives "55kg" at y 228 + 5; i = 2 gives "60kg".
				canvas.drawText((i * 5 + 50) + "kg", mShadeSize + 10, arrY[i]
						+ 5, mTextP);
				canvas.drawLine(mLRPadding, arrY[i], mWidth - mLRPadding,
						arrY[i], mLineP);
			}
		}

		// 画底部描述
		for (int i = 0; i < mValues.length; i++) {
			// Captions sit on the baseline mHeight - mShadeSize = 436 and are shifted 10 px left
			// of the column center.
			canvas.drawText(mBotDes[i], arrX[i] + mGridWidth / 2 - 10, mHeight
					- mShadeSize, mTextP);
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
		float[] arrY = new float[mMax / mYSection + 2];
		for (int i = 0; i < arrY.length; i++) {
			// With the fixed sizes this gives 396, 228 and 60.
			arrY[i] = mHeight - mTBPadding - mGridHeight * i;
		}
		return arrY;
	}

	/** 计算平均值 */
	public void calAve() {
		double total = 0;
		for (int i = 0; i < mValues.length; i++) {
			total += mValues[i];
		}
		mAve = (int) (total / mValues.length);
	}

	/** 计算折线图水平线对应的y坐标 */
	public void calDesYPos() {
		for (int i = 0; i < mValues.length; i++) {
			// Same base 50 and step of 5 per row as the kg labels. Example: 53 gives
			// 396 - 3 / 5 * 168 = 295 after truncation, and 60 maps to the 60kg line.
			mDesYPos[i] = (int) (mHeight - mTBPadding - (mValues[i] - 50) / 5 * mGridHeight);
		}
	}

	/** 计算底部描述的x坐标 */
	public void calDesXPos() {
		for (int i = 0; i < mValues.length; i++) {
			// Column centers without the left padding: i = 1 gives 77 + 38 = 115.
			mDesXPos[i] = mGridWidth * i + mGridWidth / 2;
		}
	}
}
