/*
 * Draws an animated bar chart on a View with the same background, grid and label layout as the
 * line chart. initData derives the layout from mValues, stores each bar's target top in mTops,
 * creates every bar in mBars with zero height on the baseline, and starts mHandler. Each handler
 * message raises unfinished bars by 5px and invalidates, so onDraw shows them growing. mBars is
 * shared by the handler, onDraw and whichBar, which reports the bar under a press.
 */
package com.zensaria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zensaria.R;
import com.zensaria.application.MyApplication;
import com.zensaria.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class CopyOfBaseHisView extends View {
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
	private float mUpLimit = 40f;
	private int mTextSize = UIUtil.dip2px(9);
	public boolean mIsNeedH;
	public boolean mIsNeedV;
	private Paint mTestP;
	public boolean mIsTopText;
	private List<Rect> mBars;
	private int x = 0;
	private List<Integer> mTops;
	/**
	 * 1 while the grow animation runs, 0 once every bar has reached its target; the handler does
	 * nothing while it is 0.
	 */
	private int mAnimType;
	private int mCompN;
	// Grows every bar upward by 5px per tick until all bars reach their target tops
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Example: with a 400px plot a value of 20 has its target 200px above the baseline,
			// reached after 40 steps of 5px, each message sent 10ms after the last. A step that
			// passes the target is clamped to it.
			if (1 == mAnimType) {
				x += 5;
				for (int i = 0; i < mBars.size(); i++) {
					if (mBars.get(i).top <= mTops.get(i)) {
						mBars.get(i).top = mTops.get(i);
						mCompN = 0;
						for (int j = 0; j < mBars.size(); j++) {
							if (mBars.get(j).top == mTops.get(j)) {
								mCompN++;
							}
						}
						// Done when the number of bars sitting on their targets equals
						// mValues.length. Pending messages are removed here, but the send below
						// still queues one more; that message finds mAnimType 0 and sends nothing,
						// which ends the loop.
						if (mCompN == mValues.length) {

							mHandler.removeCallbacksAndMessages(null);
							x = 0;
							mCompN = 0;
							mAnimType = 0;
						}
					} else {
						mBars.get(i).top = mBars.get(i).top - 5;
					}

				}
				mHandler.sendEmptyMessageDelayed(0, 10);
				invalidate();
			}

		};

	};

	public CopyOfBaseHisView(Context context) {
		super(context);
		init();
	}

	public CopyOfBaseHisView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mHeight = getResources().getDimensionPixelSize(R.dimen.ana_chart_height);
		mWidth = MyApplication.mWinWidth - getResources().getDimensionPixelSize(R.dimen.ana_chart_lr_margin);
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
	 * Each call builds new lists, so mBars and mTops match the current mValues; call it after
	 * replacing mValues, because onDraw indexes mValues by bar index. Needs at least two values
	 * for the mGridWidth division.
	 */
	public void initData() {
		mBars = new ArrayList<Rect>();
		mTops = new ArrayList<Integer>();
		mCompN = 0;
		mXSection = mValues.length - 1;
		mGridWidth = (mWidth - mLRPadding * 2) / mXSection;
		mGridHeight = (mHeight - mBPadding - mTPadding) / (int) (mMax / mYSection + 1);
		mBarWidth = mGridWidth / 2;
		mBarGap = mGridWidth / 2;
		mGridY = getLineY();
		mGridX = getLineX();
		calAve();
		for (int i = 0; i < mValues.length; i++) {
			mTops.add((int) ((1 - mValues[i] / mUpLimit) * (mHeight - mBPadding - mTPadding)) + mTPadding);
		}
		for (int i = 0; i < mValues.length; i++) {
			Rect rect = new Rect();
			// Each bar is half a grid cell wide, centered on its x position, and starts with top
			// equal to bottom, an empty rectangle on the baseline.
			rect.left = (int) mGridX[i] - mBarWidth / 2;
			rect.right = rect.left + mBarWidth;
			rect.bottom = mHeight - mBPadding;
			rect.top = rect.bottom;
			if (mBars.size() == mValues.length)
				mBars.clear();
			mBars.add(rect);
		}
		mAnimType = 1;
		// Clearing pending messages first keeps a single message chain; two chains would each move
		// the bars 5px per tick.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.sendEmptyMessage(0);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBg(canvas);
		for (int i = 0; i < mBars.size(); i++) {
			canvas.drawRect(mBars.get(i), mBarP);
			if (mIsTopText) {
				// The value label rides 2dip above the current top, so it rises with the bar; its
				// x is the bar's left plus half of the bar width less 10dip.
				canvas.drawText(mValues[i] + "", mBars.get(i).left + (mBarWidth - UIUtil.dip2px(10)) / 2, mBars.get(i).top - UIUtil.dip2px(2), mTextP);
			}
		}
	}

	public void drawBg(Canvas canvas) {
		canvas.drawLine(mLRPadding - mBarWidth, mTPadding + (1 - mAve / mUpLimit) * (mHeight - mTPadding - mBPadding), mWidth - (mLRPadding - mBarWidth), mTPadding + (1 - mAve / mUpLimit)
				* (mHeight - mTPadding - mBPadding), mLineP);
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
			Log.d("which-------- ", whichBar((int) event.getX(), (int) event.getY()) + "");
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Tests the current, possibly still growing, rectangles; a bar that has not started growing is
	 * empty and matches nothing.
	 */
	private int whichBar(int x, int y) {
		for (int i = 0; i < mBars.size(); i++) {
			if (mBars.get(i).contains(x, y))
				return i;
		}
		return -1;
	}
}
