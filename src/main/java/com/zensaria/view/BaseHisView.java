/*
 * Draws a bar chart of mValues with labels, optional grid lines and a line at the average value.
 * initData derives the grid spacing, bar centres, horizontal line positions and average from
 * mValues, mMax and mYSection. onDraw uses those results, so callers who change the public fields
 * must call initData again. onDraw also stores each bar's Rect, which lets a touch be matched to a
 * bar index.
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

public class BaseHisView extends View {

    /**
     * The 720 and 360 defaults are replaced in init by sizes from resources.
     */
    public int mWidth = 720;
    public int mHeight = 360;
    //阴影半径+模糊半径，这里为阴影clip给的边距
    private int mShadeSize = 0;
    /**
     * mShadeSize is declared above and initialised first, so these paddings add 0 and equal the
     * plain dp values.
     */
    private int mLRPadding = UIUtil.dip2px(45) + mShadeSize;
    private int mTPadding = UIUtil.dip2px(20) + mShadeSize;
    private int mBPadding = UIUtil.dip2px(35);
    /**
     * 格子间的距离
     */
    private int mGridHeight;
    private int mGridWidth;
    /**
     * 横坐标描述
     */
    private String[] mYears = {"2015年", "2016年"};
    /**
     * drawBg reads this by bar index, so it needs at least as many entries as mValues.
     */
    public String[] mBotDes = {"6月", "7月", "8月", "9月", "10月", "11月", "12月",
            "1月", "2月", "3月", "4月", "5月"};
    /**
     * 纵坐标值和描述
     */
    public float[] mValues = {23, 14, 26, 21, 15, 26, 6, 34, 26, 31, 15, 36};
    /**
     * y轴的间隔
     */
    public float mYSection = 10;
    /**
     * x轴的间隔
     * 注意 seciton = lineSize - 1
     */
    public int mXSection = mValues.length - 1;
    /**
     * Sets only the number of horizontal grid lines; it is not recomputed from mValues, and bar
     * heights use mUpLimit instead.
     */
    private float mMax = 36.0f;
    /**
     * Cleared and refilled on every onDraw, so it stays empty until the first draw and whichBar
     * returns -1 before then.
     */
    private List<Rect> mBars;
    /**
     * 限制最大值
     */
    private float mUpLimit = 40.0f;
    /**
     * 网格线
     */
    private float[] mGridY;
    /**
     * One x coordinate per value, each the centre of its bar.
     */
    private float[] mGridX;
    /**
     * 平均值
     */
    private float mAve;
    public boolean mIsNeedH;
    public boolean mIsNeedV;
    private Paint mTestP;
    private Paint mBarP;
    private Paint mLineP;
    private Paint mTextP;
    private int mTextSize = UIUtil.dip2px(9);
    private int mBarWidth;
    private int mBarGap;

    /**
     * 是否在上面显示文字
     */
    public boolean mIsTopText;

    public BaseHisView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseHisView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mHeight = getResources().getDimensionPixelSize(R.dimen.ana_chart_height);
        mWidth = MyApplication.mWinWidth - getResources().getDimensionPixelSize(R.dimen.ana_chart_lr_margin);
        mBars = new ArrayList<>();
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
        mXSection = mValues.length - 1;
        // With 12 values, mXSection is 11 and the usable width is split into 11 integer cells. A
        // single value makes mXSection 0, and this division throws ArithmeticException.
        mGridWidth = (mWidth - 2 * mLRPadding) / mXSection;
        // With the defaults, 36 / 10 + 1 = 4.6 truncates to 4 rows, so each row is a quarter of
        // the plotting height.
        mGridHeight = (mHeight - mBPadding - mTPadding) / (int) ((mMax / mYSection + 1));
        // Bars are half a cell wide, centred on the grid x values.
        mBarWidth = mGridWidth / 2;
        mBarGap = mGridWidth / 2;
        mGridY = getLineY();
        mGridX = getLineX();
        calAve();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        drawBg(c);
        mBars.clear();
        for (int i = 0; i < mValues.length; i++) {
            Rect bar = new Rect();
            //mGridX表示第几组的中心点坐标，mBarWidth表示条形图宽度
            bar.left = (int) mGridX[i] - mBarWidth / 2;
            bar.right = bar.left + mBarWidth;
            // The bar height is the value's share of mUpLimit. For example, 20 against 40 puts the
            // top halfway down the plotting area, and values above 40 reach above mTPadding.
            bar.top = (int) ((1 - mValues[i] / mUpLimit) * (mHeight - mBPadding - mTPadding)) + mTPadding;
            bar.bottom = mHeight - mBPadding;
            mBars.add(bar);
            c.drawRect(bar, mBarP);
            if (mIsTopText) {
                // The label sits 2 dp right of the bar's left edge and 2 dp above its top.
                c.drawText(mValues[i] + "", bar.left + UIUtil.dip2px(2), bar.top - UIUtil.dip2px(2), mTextP);
            }
        }

    }

    public void drawBg(Canvas c) {
        //average线要出去，和外侧bar重合
        c.drawLine(mLRPadding - mBarWidth, (1 - mAve / mUpLimit) * (mHeight - mTPadding - mBPadding) + mTPadding
                , mWidth - (mLRPadding - mBarWidth), (1 - mAve / mUpLimit) * (mHeight - mTPadding - mBPadding) + mTPadding
                , mLineP);
        // The label is drawn at x 0, and half the text size is added to the baseline so it sits
        // roughly centred on the average line.
        c.drawText(mAve + "", 0, (1 - mAve / mUpLimit) * (mHeight - mTPadding - mBPadding) + mTPadding + mTextSize / 2, mTextP);

        if (mIsNeedH) {
            for (int i = 0; i < mGridY.length; i++) {
                // Index 0 is the bottom axis: it spans the full width and has no label.
                if (i == 0) {
                    c.drawLine(mShadeSize, mGridY[i], mWidth - mShadeSize, mGridY[i], mLineP);
                } else {
                    //线下方的文字
                    c.drawText(mYSection * i + "km", 0, mGridY[i] + 5, mTextP);
                    c.drawLine(mLRPadding, mGridY[i], mWidth - mLRPadding, mGridY[i], mLineP);
                }
            }
        } else {//需要展示底部线
            // With horizontal lines off, only the bottom axis is drawn.
            c.drawLine(mShadeSize, mGridY[0], mWidth - mShadeSize, mGridY[0], mLineP);
        }
        if (mIsNeedV) {
            // Labels start half a bar width left of each centre, which lines them up with the
            // bar's left edge.
            for (int i = 0; i < mValues.length; i++) {
                //竖线下方的文字
                c.drawText(mBotDes[i], mGridX[i] - mBarWidth / 2
                        , mHeight - mBPadding + UIUtil.dip2px(12), mTextP);
                //竖线
                c.drawLine(mGridX[i], mTPadding, mGridX[i]
                        , mHeight - mBPadding, mLineP);
            }
        } else {
            for (int i = 0; i < mValues.length; i++) {
                c.drawText(mBotDes[i], mGridX[i] - mBarWidth / 2, mHeight - mBPadding + UIUtil.dip2px(12), mTextP);
            }
        }
    }

    /**
     * 根据条形图的个数获取，坐标轴上的点x轴的坐标信息
     *
     * @return
     */
    private float[] getLineX() {
        // Centres run from mLRPadding in steps of mGridWidth. Because of the integer division, the
        // last one can land a few pixels short of mWidth - mLRPadding.
        float[] arrX = new float[mXSection + 1];
        for (int i = 0; i < arrX.length; i++) {
            arrX[i] = mLRPadding + mGridWidth * i;
        }
        return arrX;
    }

    /**
     * 根据条形图的个数获取，坐标轴上的点y坐标信息
     *
     * @return
     */
    private float[] getLineY() {
        // Holds one more entry than the rows counted in initData. With the defaults, (int) (36 /
        // 10 + 2) = 5 lines run from the bottom axis up to near mTPadding.
        float[] arrY = new float[(int) ((mMax / mYSection + 2))];
        for (int i = 0; i < arrY.length; i++) {
            arrY[i] = mHeight - mBPadding - mGridHeight * i;
        }
        return arrY;
    }

    public void calAve() {
        double temp = 0;
        for (int i = 0; i < mValues.length; i++) {
            temp += mValues[i];
        }
        // The mean is truncated to a whole number: the default values sum to 273, and 273 / 12 =
        // 22.75 gives 22. With no values, 0 / 0 gives NaN, which casts to 0.
        mAve = (int) (temp / mValues.length);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("", "x + " + event.getX() + "---y + " + event.getY());
                // Only logs the bar index; nothing is selected or redrawn.
                Log.d("which-------- " + whichBar((int) event.getX(), (int) event.getY()));
                break;

            default:
                break;
        }

        // The base View returns false when the view is not clickable, so the later events of that
        // gesture are then not delivered here.
        return super.onTouchEvent(event);
    }

    /**
     * 通过位置信息，确定点击的是哪种bar
     *
     * @param x
     * @param y
     */
    private int whichBar(int x, int y) {
        // Returns the first stored bar that contains the point, or -1; Rect.contains includes the
        // left and top edges but excludes the right and bottom.
        int index = -1;
        for (int i = 0; i < mBars.size(); i++) {
            if (mBars.get(i).contains(x, y)) {
                index = i;
                break;
            }
        }
        return index;
    }
}
