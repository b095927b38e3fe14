/*
 * Draws a line chart of string values with a gradient-filled area under the line, optional grid
 * lines, axis labels, an average line and per-point value text. initData turns mValues into pixel
 * positions (mGridX, mTops, mGridY), a closed fill path and one hit rectangle per point, and
 * onDraw and drawBg paint from those cached results. When mIsExAnim is set, touches highlight a
 * point's rectangle, a release drills into the next time level through a network fetch, and a
 * touch on the back icon fetches the previous level. mTimeType, mDesOri and mBackTime carry the
 * level and key between these calls, and every successful fetch ends in initData.
 */
package com.zensaria.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.activity.HorChartActivity;
import com.zensaria.application.MyApplication;
import com.zensaria.bean.DayStatisticsBean;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.util.StatisticsUtil;
import com.zensaria.util.TimeUtil;
import com.zensaria.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 类说明：折线图
 *
 */
public class BaseLineView extends View {
    private Paint mBarP;
    private Context mContext;
    /**
     * 柱子
     */
    private List<Rect> mBars;
    /**
     * 线的重点
     */
    private List<Integer> mTops;
    /**
     * X轴标签
     */
    public String[] mBotDes = {
        "6月",
        "7月",
        "8月",
        "9月",
        "10月",
        "11月",
        "12月",
        "1月",
        "2月",
        "3月",
        "4月",
        "5月"
    };
    /**
     * 线
     */
    private Path mPath;
    /**
     * Half-width of each hit and highlight rectangle; a rectangle spans mBarW on each side of its
     * point's x.
     */
    private float mBarW = UIUtil.dip2px(5);
    private Paint mLineP;
    private Paint mTextP;
    public int mWidth, mHeight;
    private float[] mGridX, mGridY;
    public float mYSection = 10;
    /**
     * Recomputed in initData as one less than the value count, so this starting value is replaced
     * before any drawing.
     */
    public int mXSection = mBotDes.length - 1;
    private int mGridWidth, mGridHeight;
    /**
     * Turns on the touch handling in dispatchTouchEvent and the level fetches in extendData and
     * backData; when false, every event goes to the default View dispatch.
     */
    public boolean mIsExAnim = false;
    private Paint mZLineP;
    /**
     * Index into mBars of the highlighted rectangle, or -1 when none is drawn; initData and each
     * ACTION_UP reset it to -1.
     */
    private int mWhichB;
    /**
     * Top-left corner of the back icon bitmap, also the centre of the square isTouchBack tests.
     */
    public int mBackLeft = UIUtil.dip2px(6), mBackTop = UIUtil.dip2px(30);
    /**
     * Chooses which StatisticsUtil series the fetches load (0 to 4); 0 also makes drawBg append
     * "km" to the Y labels.
     */
    private int mDataType;
    private String mBackTime;
    /**
     * Keys for each X position that extendData passes to the next fetch; it must be set and at
     * least as long as mValues before a point is tapped with drilling enabled.
     */
    private String[] mDesOri;
    public boolean mIsNeedH = false;
    public boolean mIsNeedV = false;
    public boolean mIsTopText = true;
    public int mShadeSize = 0;
    /**
     * Field initializers run in declaration order, so mShadeSize is read here once; changing it
     * later does not move the paddings.
     */
    public int mLPadding = UIUtil.dip2px(45) + mShadeSize,
            mRPadding = UIUtil.dip2px(45) + mShadeSize, mTPadding = UIUtil.dip2px(20) + mShadeSize, mBPadding = UIUtil
                    .dip2px(35), mLTextMargin = UIUtil.dip2px(15);
    /**
     * Level of the data on screen: 0 after getAllData, 1 after getMonthData, 2 after getWeekData
     * and 3 after getDayData. It picks the drill and back targets and, when not 0, the unit text
     * and back icon in onDraw.
     */
    private int mTimeType;

    /**
     * Every entry must parse as a float, since calExtreme and initData call Float.parseFloat on
     * it; mBotDes needs at least as many entries, because drawBg indexes it by value position.
     */
    public String[] mValues = { "23", "14", "26", "21", "15", "26", "6", "34", "26", "31", "15", "36" };

    /**
     * Starting values only; calExtreme overwrites all three from mValues before they are used.
     */
    private float mMax = 36, mMin = 36, mUpLimit = 40;
    private int mTextSize = UIUtil.dip2px(10);
    private int mLineWidth = UIUtil.dip2px(2);
    /**
     * 平均线
     */
    private float mAve;
    private Paint mDotP;

    public BaseLineView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BaseLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * @param context
     * @param type    数据类型
     */
    public BaseLineView(Context context, int type) {
        super(context);
        mContext = context;
        mDataType = type;
        init();
    }

    /**
     * Sets the data type and drill keys before init, because init ends in initData and a later tap
     * reads mDesOri.
     */
    public BaseLineView(Context context, int type, String[] desOri) {
        super(context);
        mContext = context;
        mDataType = type;
        mDesOri = desOri;
        init();
    }


    /**
     * Vertical gradient for the area fill, rebuilt by each initData so it follows the current
     * padding and height.
     */
    @SuppressWarnings("deprecation")
    LinearGradient mLinearGradient;

    /**
     * Creates every Paint before initData runs, since initData attaches the gradient to mContentP.
     * The width comes from MyApplication.mWinWidth and the height is a fixed 240dp, so layout is
     * computed from these, not from the measured view size.
     */
    private void init() {
        mWidth = MyApplication.mWinWidth;
        mHeight = UIUtil.dip2px(240);
        mBarP = new Paint();
        mLineP = new Paint();
        mTextP = new Paint();

        /**
         * 背景填充
         */
        mContentP = new Paint();

        mZLineP = new Paint();
        mZLineP.setColor(getResources().getColor(R.color.me_beat_text));
        mZLineP.setAntiAlias(true);// 去除锯齿
        mZLineP.setStyle(Paint.Style.FILL);// 充满
        mZLineP.setStrokeWidth(mLineWidth);

        mDotP = new Paint();
        mDotP.setColor(getResources().getColor(R.color.me_beat_text));
        mDotP.setStrokeWidth(mLineWidth * 2);
        mDotP.setStrokeJoin(Paint.Join.ROUND);
        mDotP.setStrokeCap(Paint.Cap.ROUND);

        mAP = new Paint();
        mAP.setColor(Color.parseColor("#9903B0E0"));
        mAP.setTextSize(UIUtil.dip2px(12));

        mBarP.setColor(Color.parseColor("#01B3E3"));
        mBarP.setAntiAlias(true);// 去除锯齿
        mBarP.setStyle(Paint.Style.FILL);// 充满

        mLineP.setColor(Color.LTGRAY);
        mTextP.setColor(Color.BLACK);
        mContentP.setColor(Color.parseColor("#6CDDFB"));
        mContentP.setStrokeWidth(2);

        mTextP.setTextSize(mTextSize);

        initData();
    }

    private Paint mContentP;
    /**
     * Index from whichBar at the last ACTION_UP that extendData reads to pick the key in mDesOri.
     */
    private int mSelI;
    private Paint mAP;

    /**
     * Recomputes all derived drawing state from mValues and must run again after mValues changes.
     * The order matters: calExtreme sets mMax, mMin and mUpLimit, getYSection reads mMax and mMin,
     * the grid sizes read mYSection, and getLineX and getLineY read the grid sizes. It fails on an
     * empty mValues, because calExtreme and mPath.moveTo read index 0.
     */
    public void initData() {
        mWhichB = -1;
        mPath = new Path();
        mBars = new ArrayList<Rect>();
        mTops = new ArrayList<Integer>();
        calExtreme();
        mXSection = mValues.length - 1;
        mYSection = getYSection();

        // With one value mXSection is 0, and this branch keeps the division from dividing by zero;
        // the single point then sits at mLPadding.
        if (mXSection < 1) {
            mGridWidth = mWidth - mLPadding - mRPadding;
        } else {
            mGridWidth = (mWidth - mLPadding - mRPadding) / mXSection;
        }

        if (0 == mYSection) {
            mGridHeight = (mHeight - mBPadding - mTPadding) / 1;
        } else {
            // Each row spans mYSection on the same scale as the points. The defaults give
            // mYSection (36 - 6) / 5 = 6. When all values are equal, mYSection is 0 and the whole
            // plot height is one row.
            mGridHeight = (int) ((mHeight - mBPadding - mTPadding) * mYSection / mUpLimit);
        }
        // X positions, one per value: with 12 values each step is the plot width divided by 11.
        mGridX = getLineX();
        mGridY = getLineY();

        // The path starts on the baseline at the first x, so the filled shape reaches down to the
        // axis.
        mPath.moveTo(mGridX[0], mGridY[0]);
        for (int i = 0; i < mValues.length; i++) {
            // A zero value sits on the baseline. When every value is 0, mUpLimit is 0 and the
            // formula would divide 0 by 0, which this branch avoids. Otherwise the y is scaled so
            // that mUpLimit lands on mTPadding. With the defaults, mUpLimit is 36, so 36 maps to
            // the top and 18 maps to half the plot height below it.
            if (0 == Float.parseFloat(mValues[i])) {
                mTops.add(mHeight - mBPadding);
            } else {
                mTops.add((int) ((1.0f - Float.parseFloat(mValues[i]) / mUpLimit) * (mHeight - mBPadding - mTPadding)) + mTPadding);
            }
            mPath.lineTo(mGridX[i], mTops.get(i));

            // Rectangle for point i: 2 * mBarW wide around its x, from y = mGridHeight down to the
            // baseline mGridY[0]; whichBar and the highlight in onDraw use it.
            Rect r = new Rect((int) (mGridX[i] - mBarW), mGridHeight, (int) (mGridX[i] + mBarW), (int) mGridY[0]);
            mBars.add(r);

        }

        // Drops back to the baseline at the last x; a filled Path closes the shape itself, so the
        // area under the line is filled.
        mPath.lineTo(mGridX[mValues.length - 1], mGridY[0]);

        // Fades from the me_beat_text color at the top padding to white at the baseline, with
        // CLAMP keeping the end colors outside that span.
        mLinearGradient = new LinearGradient(mLPadding, mTPadding, mLPadding, mHeight - (mBPadding),
                new int[] {getResources().getColor(R.color.me_beat_text), Color.WHITE},
                null,
                Shader.TileMode.CLAMP);
        mContentP.setShader(mLinearGradient);
        invalidate();
    }

    /**
     * Painting order sets the layering: grid and labels from drawBg first, then the fill, then the
     * line segments, dots and value texts, then the highlight and the level label with the back
     * icon on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawBg(canvas);
        /**
         * 背景填充
         */
        canvas.drawPath(mPath, mContentP);

        // Each pass draws the segment from point i to i + 1 with a dot and a label on point i, so
        // a single value draws no line at all.
        for (int i = 0; i < (mTops.size() - 1); i++) {
            canvas.drawLine(mGridX[i], mTops.get(i), mGridX[i + 1], mTops.get(i + 1), mZLineP);
            canvas.drawPoint(mGridX[i], mTops.get(i), mDotP);
            if (mIsTopText) {
                canvas.drawText(mValues[i] + "", mGridX[i] - mTextSize, mTops.get(i) - (mTextSize / 2), mTextP);

                // The loop never reaches the last point as i, so its label and dot are drawn here
                // on the last pass; this happens only when mIsTopText is true.
                if (i == (mTops.size() - 2)) {
                    canvas.drawText(mValues[i + 1] + "", mGridX[i + 1] - mTextSize, mTops.get(i + 1) - (mTextSize / 2), mTextP);
                    canvas.drawPoint(mGridX[i + 1], mTops.get(i + 1), mDotP);
                }
            }
        }
        // mWhichB is set only from whichBar results, so it is always a valid index into mBars or
        // -1.
        if (-1 != mWhichB) {
            canvas.drawRect(mBars.get(mWhichB), mAP);
        }

        // The unit label is chosen from mTimeType: 1 draws "月", 2 draws "周" and 3 draws "天". Level
        // 0 draws neither label nor icon.
        if (0 != mTimeType) {
            switch (mTimeType) {
                case 1:
                    canvas.drawText("月", getResources().getDimensionPixelSize(R.dimen.ana_hchart_bg_width) - UIUtil.dip2px(25),
                            mBackTop + UIUtil.dip2px(10), mAP);
                    break;
                case 2:
                    canvas.drawText("周", getResources().getDimensionPixelSize(R.dimen.ana_hchart_bg_width) - UIUtil.dip2px(25),
                            mBackTop + UIUtil.dip2px(10), mAP);
                    break;
                case 3:
                    canvas.drawText("天", getResources().getDimensionPixelSize(R.dimen.ana_hchart_bg_width) - UIUtil.dip2px(25),
                            mBackTop + UIUtil.dip2px(10), mAP);
                    break;

                default:
                    break;
            }
            // Decodes the back icon from resources on every draw while mTimeType is not 0; it is
            // drawn with its top-left at (mBackLeft, mBackTop).
            canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.statics_back), mBackLeft, mBackTop, mAP);
        }

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }


    };

    private void drawAnimLine(Canvas canvas) {

        for (int i = 0; i < (mTops.size() - 1); i++) {
            mHandler.sendEmptyMessageDelayed(0, 10);
        }
    }

    private void drawScrollLine(Canvas canvas) {
        Point startp = new Point();
        Point endp = new Point();
        for (int i = 0; i < (mTops.size() - 1); i++) {
            startp = new Point((int) mGridX[i], mTops.get(i));
            endp = new Point((int) mGridX[i + 1], mTops.get(i + 1));

            int wt = (startp.x + endp.x) / 2;
            Point p3 = new Point();
            Point p4 = new Point();
            p3.y = startp.y;
            p3.x = wt;
            p4.y = endp.y;
            p4.x = wt;

            Path path = new Path();
            path.moveTo(startp.x, startp.y);
            path.quadTo(startp.x, startp.y, endp.x, endp.x);
            canvas.drawPath(path, mContentP);
        }

    }

    private void drawValue(Canvas canvas, String value, int x, int y) {
        canvas.drawText(value, x, y, mTextP);
    }


    /**
     * The average line and its label use the same scaling as the points, so with the defaults mAve
     * 22 sits (1 - 22/36) of the plot height below the top padding and is labelled "22.0". The
     * baseline and average line start at x = mRPadding, which equals mLPadding with the default
     * paddings.
     */
    public void drawBg(Canvas canvas) {
        if (0 != mAve) {
            canvas.drawLine(mRPadding, mTPadding + (1.0f - mAve / mUpLimit) * (mHeight - mTPadding - mBPadding),
                    mWidth - mRPadding, mTPadding + (1.0f - mAve / mUpLimit) * (mHeight - mTPadding - mBPadding), mLineP);
            canvas.drawText(mAve + "", mLTextMargin, mTPadding + (1.0f - mAve / mUpLimit) * (mHeight - mTPadding - mBPadding), mTextP);
        }

        // Row 0 is the baseline and gets no label. Each higher row i is labelled i * mYSection, so
        // with the defaults and data type 0 the labels read "6.0km", "12.0km" and so on.
        if (mIsNeedH) {
            for (int i = 0; i < mGridY.length; i++) {
                if (0 == i) {
                    canvas.drawLine(mRPadding, mGridY[i], mWidth - mRPadding, mGridY[i], mLineP);
                } else {
                    canvas.drawText((i * mYSection) + (0 == mDataType ? "km" : ""), mLTextMargin, mGridY[i] + 5, mTextP);
                    canvas.drawLine(mLPadding, mGridY[i], mWidth - mRPadding, mGridY[i], mLineP);
                }

            }
        } else {
            canvas.drawLine(mRPadding, mGridY[0], mWidth - mRPadding, mGridY[0], mLineP);
        }
        // X labels are drawn in both branches, shifted left by one text size and placed below the
        // baseline; only the vertical grid lines depend on mIsNeedV.
        if (mIsNeedV) {
            for (int i = 0; i < mValues.length; i++) {

                canvas.drawText(mBotDes[i], mGridX[i] - mTextSize, mGridY[0] + mTextSize + (mTextSize / 2), mTextP);
                canvas.drawLine(mGridX[i], mTPadding, mGridX[i], mHeight - mBPadding, mLineP);
            }
        } else {
            for (int i = 0; i < mValues.length; i++) {
                canvas.drawText(mBotDes[i], mGridX[i] - mTextSize, mGridY[0] + mTextSize + (mTextSize / 2), mTextP);

            }
        }
    }


    /**
     * Returns mXSection + 1 positions spaced by mGridWidth from mLPadding; mGridWidth is
     * integer-divided, so leftover pixels end up at the right edge.
     */
    private float[] getLineX() {
        float[] arrX = new float[mXSection + 1];
        for (int i = 0; i < arrX.length; i++) {
            arrX[i] = mLPadding + (mGridWidth) * i;
        }

        return arrX;
    }

    /**
     * Returns rows going up from the baseline, mGridHeight apart. With the defaults, 36 / 6 + 2
     * gives 8 rows, each a sixth of the plot height apart. With mYSection 0 it returns 2 rows, the
     * baseline and one full plot height above it.
     */
    private float[] getLineY() {
        float[] arrY = null;
        if (0 == mYSection) {
            arrY = new float[2];
        } else {
            arrY = new float[(int) ((mMax / mYSection) + 2)];
        }
        for (int i = 0; i < arrY.length; i++) {
            arrY[i] = mHeight - mBPadding - (mGridHeight) * i;
        }
        return arrY;
    }

    /**
     * Scans mValues once, parsing each entry, and throws NumberFormatException on text that is not
     * a number. mValues[0] seeds min and max, so an empty array throws before the loop.
     */
    public void calExtreme() {
        float total = 0;
        float min = Float.parseFloat(mValues[0]);
        float max = Float.parseFloat(mValues[0]);
        for (int i = 0; i < mValues.length; i++) {
            total += Float.parseFloat(mValues[i]);
            if (Float.parseFloat(mValues[i]) < min) {
                min = Float.parseFloat(mValues[i]);
            }
            if (Float.parseFloat(mValues[i]) > max) {
                max = Float.parseFloat(mValues[i]);
            }
        }
        // The average is truncated to a whole number before it is stored: the defaults total 273
        // over 12 values, which is 22.75 and becomes 22.
        mAve = (int) (total / mValues.length);
        mMax = max;
        mMin = min;
        // Scaling to the maximum puts the highest point exactly on the top padding.
        mUpLimit = mMax;
    }


    private boolean isNum(String num) {
        for (int i = 0; i < num.length(); i++) {
            if (num.charAt(i) < 48 || num.charAt(i) > 57) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true for down and move events it handles itself, so this view keeps getting the rest
     * of the gesture. Up events, and events in the back-icon area, also go through the default
     * dispatch so normal click handling still runs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean eaten = true;
        if (mIsExAnim) {
            // The back area only counts once the chart has left level 0, and only ACTION_DOWN
            // starts the fetch, so a single tap triggers backData once.
            if (0 != mTimeType && isTouchBack((int) event.getX(), (int) event.getY())) {
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    backData();
                }
                eaten = super.dispatchTouchEvent(event);
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops the parent and the grandparent from taking over the gesture while
                        // a finger moves across the points; ACTION_UP gives this control back.
                        // Both must exist as ViewParents.
                        this.getParent().requestDisallowInterceptTouchEvent(true);
                        this.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        if (-1 != whichBar((int) event.getX(), (int) event.getY())) {
                            mWhichB = whichBar((int) event.getX(), (int) event.getY());
                            invalidate();
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        this.getParent().requestDisallowInterceptTouchEvent(false);
                        this.getParent().getParent().requestDisallowInterceptTouchEvent(false);
                        // Clears the highlight before any drill fetch, so the old chart is not
                        // shown with a stale rectangle while the request runs.
                        mWhichB = -1;
                        invalidate();

                        // Level 3 has no deeper level, so a tap at day level only clears the
                        // highlight.
                        if (3 != mTimeType) {
                            mSelI = whichBar((int) event.getX(), (int) event.getY());
                            if (-1 != mSelI) {
                                extendData();
                            }
                        }
                        eaten = super.dispatchTouchEvent(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A move that leaves every rectangle keeps the last highlight, because
                        // mWhichB is only replaced by a hit.
                        if (-1 != whichBar((int) event.getX(), (int) event.getY())) {
                            mWhichB = whichBar((int) event.getX(), (int) event.getY());
                            invalidate();
                        }
                        break;
                }

            }

        } else {
            eaten = super.dispatchTouchEvent(event);
        }

        return eaten;
    }

    /**
     * Drills one level down from the tapped point, passing mDesOri[mSelI] as the time key. It also
     * keeps that key in mBackTime, the only key backData can use later.
     */
    private void extendData() {
        if (mIsExAnim) {
            mBackTime = mDesOri[mSelI];
            switch (mTimeType) {
                case 0:
                    getMonthData(mDataType, mDesOri[mSelI]);
                    break;
                case 1:
                    getWeekData(mDataType, mDesOri[mSelI]);
                    break;
                case 2:
                    getDayData(mDataType, mDesOri[mSelI]);
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Goes one level up. Level 1 reloads the full range with no key, and levels 2 and 3 refetch
     * with mBackTime, which holds the key of the most recent drill.
     */
    private void backData() {
        if (mIsExAnim) {
            switch (mTimeType) {
                case 1:
                    getAllData(mDataType);
                    break;
                case 2:
                    getMonthData(mDataType, mBackTime);
                    break;
                case 3:
                    getWeekData(mDataType, mBackTime);
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Splits the value range into five steps: values 6 to 36 give 6, and equal values give 0,
     * which initData and getLineY treat as a special case.
     */
    public float getYSection() {
        return (mMax - mMin) / 5;
    }

    /**
     * Returns the first index whose widened rectangle contains the point, or -1. Index 0 is tested
     * against a rectangle from its x to x + mBarW. Other indexes extend their stored rectangle by
     * a third of mGridWidth on each side, making them easier to hit.
     */
    private int whichBar(int x, int y) {
        for (int i = 0; i < mBars.size(); i++) {
            if (0 == i) {
                Rect rect = new Rect((int) mGridX[i], mGridHeight, (int) (mGridX[i] + mBarW), (int) mGridY[0]);
                if (rect.contains(x, y)) {
                    return 0;
                }
            } else {
                Rect rect = new Rect(mBars.get(i).left - (mGridWidth / 3), mBars.get(i).top, mBars.get(i).right + (mGridWidth / 3),
                        mBars.get(i).bottom);
                if (rect.contains(x, y)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Hit square reaches 20dp on each side of (mBackLeft, mBackTop), with all bounds exclusive.
     */
    private boolean isTouchBack(int x, int y) {
        boolean bSel = false;
        if (x > (mBackLeft - UIUtil.dip2px(20)) && x < (mBackLeft + UIUtil.dip2px(20))) {
            if (y > (mBackTop - UIUtil.dip2px(20)) && y < (mBackTop + UIUtil.dip2px(20))) {
                Log.d("---------------------", "back");
                bSel = true;
            }
        }
        return bSel;
    }


    /**
     * 根据新的时间刷新数据
     */
    private void getAllData(final int dataType) {
        // The user code is the cached "token" value, or empty when nothing is cached;
        // actionCode=all asks for the whole range with no dates.
        String url = URLConstant.REQPERSONREPORT + "?userCode="
                + CacheUtils.getString(mContext, "token", "")
                + "&actionCode=all";

        // The response must carry a non-null meta, since a parsed bean is checked through
        // bean.meta.success. mContext must be a HorChartActivity, or each setStatic cast throws
        // ClassCastException. Errors are ignored, so a failed request leaves the chart unchanged.
        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {

            @Override
            public void onResponse(String json) {
                DayStatisticsBean bean = new Gson().fromJson(json, DayStatisticsBean.class);
                if (null != bean && bean.meta.success) {
                    mBotDes = StatisticsUtil.getDes(bean.tList);
                    mDesOri = StatisticsUtil.getDesOri(bean.tList);
                    // Labels, keys and level are replaced before the series. With a data type
                    // outside 0 to 4, mValues keeps its old series under the new labels.
                    mTimeType = 0;
                    switch (dataType) {
                        case 0:
                            mValues = StatisticsUtil.getDistances(bean.tList);
                            ((HorChartActivity) mContext).setStatic(StatisticsUtil.sAvgDis, StatisticsUtil.sTotalDis, dataType);
                            break;
                        case 1:
                            mValues = StatisticsUtil.getSteps(bean.tList);
                            ((HorChartActivity) mContext).setStatic(StatisticsUtil.sAvgSte, StatisticsUtil.sTotalSte, dataType);
                            break;
                        case 2:
                            mValues = StatisticsUtil.getCals(bean.tList);
                            ((HorChartActivity) mContext).setStatic(StatisticsUtil.sAvgCal, StatisticsUtil.sTotalCal, dataType);
                            break;
                        case 3:
                            mValues = StatisticsUtil.getWeights(bean.tList, mContext);
                            ((HorChartActivity) mContext).setStatic(StatisticsUtil.sAvgWei, StatisticsUtil.sTotalWei, dataType);
                            break;
                        case 4:
                            mValues = StatisticsUtil.getAwakes(bean.tList);
                            ((HorChartActivity) mContext).setStatic(StatisticsUtil.sAvgAwk, StatisticsUtil.sTotalAwk, dataType);
                            break;

                        default:
                            break;
                    }
                    // Rebuilds the layout from the new series and redraws it.
                    initData();

                }

            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }


    /**
     * 根据新的时间刷新数据
     */
    private void getMonthData(final int dataType, final String timeStamp) {
        // The range runs from TimeUtil.getMonthBef4 to TimeUtil.getMonthEnd of the key. The reply
        // is handled as in getAllData, but sets level 1.
        String url = URLConstant.REQPERSONREPORT + "?userCode="
                + CacheUtils.getString(mContext, "token", "") +
                "&actionCode=month" +
                "&startDate=" + TimeUtil.getMonthBef4(timeStamp) +
                "&endDate=" + TimeUtil.getMonthEnd(timeStamp);

        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {

            @Override
            public void onResponse(String json) {
                DayStatisticsBean bean = new Gson().fromJson(json, DayStatisticsBean.class);
                if (null != bean && bean.meta.success) {
                    mBotDes = StatisticsUtil.getDes(bean.tList);
                    mDesOri = StatisticsUtil.getDesOri(bean.tList);
                    // Level 1 makes a tap drill into getWeekData and the back icon return to
                    // getAllData.
                    mTimeType = 1;
                    switch (dataType) {
                        case 0:
                            mValues = StatisticsUtil.getDistances(bean.tList);
                            ((HorChartActivity) mContext).setStatic(StatisticsUtil.sAvgDis, StatisticsUtil.sTotalDis, dataType);
                            break;
                        case 1:
                            mValues = StatisticsUtil.getSteps(bean.tList);
                            ((HorChartActivity) mContext).setStatic(StatisticsUtil.sAvgSte, StatisticsUtil.sTotalSte, dataType);
                            break;
                        case 2:
                            mValues = StatisticsUtil.getCals(bean.tList);
                            ((HorChartActivity) mContext).setStatic(StatisticsUtil.sAvgCal, StatisticsUtil.sTotalCal, dataType);
                            break;
                        case 3:
                            mValues = StatisticsUtil.getWeights(bean.tList, mContext);
                            ((HorChartActivity) mContext).setStatic(StatisticsUtil.sAvgWei, StatisticsUtil.sTotalWei, dataType);
                            break;
                        case 4:
                            mValues = StatisticsUtil.getAwakes(bean.tList);
                            ((HorChartActivity) mContext).setStatic(StatisticsUtil.sAvgAwk, StatisticsUtil.sTotalAwk, dataType);
                            break;

                        default:
                            break;
                    }
                    initData();

                }

            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }


    /**
     * 根据新的时间刷新数据
     */
    private void getWeekData(final int dataType, final String timeStamp) {
        // Both dates come from the month of the key, TimeUtil.getMonth and TimeUtil.getMonthEnd,
        // and the reply sets level 2.
        String url = URLConstant.REQPERSONREPORT + "?userCode="
                + CacheUtils.getString(mContext, "token", "") +
                "&actionCode=week" +
                "&startDate=" + TimeUtil.getMonth(timeStamp) + "&endDate=" + TimeUtil.getMonthEnd(timeStamp)
                ;

        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {

            @Override
            public void onResponse(String json) {
                DayStatisticsBean bean = new Gson().fromJson(json, DayStatisticsBean.class);
                if (null != bean && bean.meta.success) {
                    mBotDes = StatisticsUtil.getDes(bean.tList);
                    mDesOri = StatisticsUtil.getDesOri(bean.tList);
                    // Level 2 makes a tap drill into getDayData and the back icon refetch the
                    // month with mBackTime.
                    mTimeType = 2;
                    switch (dataType) {
                        case 0:
                            mValues = StatisticsUtil.getDistances(bean.tList);
                            ((HorChartActivity) mContext).setStatic(StatisticsUtil.sAvgDis, StatisticsUtil.sTotalDis, dataType);
                            break;
                        case 1:
                            mValues = StatisticsUtil.getSteps(bean.tList);
                            ((HorChartActivity) mContext).setStatic(StatisticsUtil.sAvgSte, StatisticsUtil.sTotalSte, dataType);
                            break;
                        case 2:
                            mValues = StatisticsUtil.getCals(bean.tList);
                            ((HorChartActivity) mContext).setStatic(StatisticsUtil.sAvgCal, StatisticsUtil.sTotalCal, dataType);
                            break;
                        case 3:
                            mValues = StatisticsUtil.getWeights(bean.tList, mContext);
                            ((HorChartActivity) mContext).setStatic(StatisticsUtil.sAvgWei, StatisticsUtil.sTotalWei, dataType);
                            break;
                        case 4:
                            mValues = StatisticsUtil.getAwakes(bean.tList);
                            ((HorChartActivity) mContext).setStatic(StatisticsUtil.sAvgAwk, StatisticsUtil.sTotalAwk, dataType);
                            break;

                        default:
                            break;
                    }
                    initData();

                }

            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }


    /**
     * 根据新的时间刷新数据
     */
    private void getDayData(final int dataType, final String timeStamp) {
        // Uses the day bounds from TimeUtil for the key; this is the deepest level, so the reply
        // sets level 3.
        String url = URLConstant.REQPERSONREPORT + "?userCode="
                + CacheUtils.getString(mContext, "token", "") +
                "&actionCode=day" +
                "&startDate=" + TimeUtil.getDayStart(timeStamp) + "&endDate=" + TimeUtil.getDayEnd(timeStamp)
                ;

        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {

            @Override
            public void onResponse(String json) {
                DayStatisticsBean bean = new Gson().fromJson(json, DayStatisticsBean.class);
                if (null != bean && bean.meta.success) {
                    mBotDes = StatisticsUtil.getDes(bean.tList);
                    mDesOri = StatisticsUtil.getDesOri(bean.tList);
                    // Level 3 turns off drilling in dispatchTouchEvent, leaving only the back
                    // icon, which refetches the week with mBackTime.
                    mTimeType = 3;
                    switch (dataType) {
                        case 0:
                            mValues = StatisticsUtil.getDistances(bean.tList);
                            ((HorChartActivity) mContext).setStatic(StatisticsUtil.sAvgDis, StatisticsUtil.sTotalDis, dataType);
                            break;
                        case 1:
                            mValues = StatisticsUtil.getSteps(bean.tList);
                            ((HorChartActivity) mContext).setStatic(StatisticsUtil.sAvgSte, StatisticsUtil.sTotalSte, dataType);
                            break;
                        case 2:
                            mValues = StatisticsUtil.getCals(bean.tList);
                            ((HorChartActivity) mContext).setStatic(StatisticsUtil.sAvgCal, StatisticsUtil.sTotalCal, dataType);
                            break;
                        case 3:
                            mValues = StatisticsUtil.getWeights(bean.tList, mContext);
                            ((HorChartActivity) mContext).setStatic(StatisticsUtil.sAvgWei, StatisticsUtil.sTotalWei, dataType);
                            break;
                        case 4:
                            mValues = StatisticsUtil.getAwakes(bean.tList);
                            ((HorChartActivity) mContext).setStatic(StatisticsUtil.sAvgAwk, StatisticsUtil.sTotalAwk, dataType);
                            break;

                        default:
                            break;
                    }
                    // As in the other fetches, initData runs only after a successful reply, so
                    // mValues and mGridX stay in step for onDraw.
                    initData();

                }

            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

}
