/*
 * Draws a bar chart from the public arrays mValues and mBotDes, with an average line, labelled
 * horizontal grid lines and vertical lines under the labels. init sizes the chart from resources
 * and the screen width, then initData derives grid spacing, bar width and line positions. initData
 * must run again after the arrays or sizes change, because onDraw reads only these derived values.
 * Each onDraw rebuilds the bar rectangles, which whichBar hit-tests on touch, only to log the
 * result.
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

public class WeekHis extends View{


   //for test
	private Paint mTestP;
	
	//横向之间的间隔
	private float mGridWidth;
	private float mGridHeight;

	private float mBarWidth;
	private float mBarGap;
	private float mAve;
	private Paint mBarP;

   private Paint mLineP;
   private List<Rect> mBars;
   public int mWidth = 720;
   public int mHeight = 360;
	//装饰效果边宽
	private int mShadeSize  = 0;
   private int mLRPadding = mShadeSize + UIUtil.dip2px(45);
   private int mTPadding = mShadeSize + UIUtil.dip2px(20);
   private int mBPadding = UIUtil.dip2px(35);
   
   private float[] mGridX;
   private float[] mGridY;
   private Paint mTextP;
   public String[] mBotDes = {"4/3","4/10","4/17","4/24","5/1"};
   public float[] mValues = {23f,14f,26f,21f,15f,
		   					26f,6f,34f,26f,31f,
		   					15f,36f,3f,24f,33f,6f};
   
   public float mYSection = 10f;
   public int mXSection = mValues.length - 1;
   
   
   public boolean mIsTopText;
   private float mMax = 36f;
   private float mUpLimit = 40f;
   private int mTextSize = UIUtil.dip2px(10);

   public WeekHis(Context context, AttributeSet attrs) {
       super(context, attrs);
       init();
   }

   public WeekHis(Context context) {
       super(context);
       init();
   }

   private void init(){
	   mHeight = getResources().getDimensionPixelSize(R.dimen.ana_chart_height);
       mWidth = MyApplication.mWinWidth - getResources()
				.getDimensionPixelSize(R.dimen.ana_chart_lr_margin);

      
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
   
   public void initData(){
	   mXSection = mValues.length - 1;
		// 横向之间的间隔
		mGridWidth = (mWidth - mLRPadding * 2) / (mBotDes.length - 1);
		// (int)(36 / 10 + 1) = 4 rows, and the plot height is integer-divided by that count.
		mGridHeight = (mHeight - mBPadding - mTPadding) / ((int)(mMax / mYSection + 1));
		
		// 16 values over 4 label intervals give 4 bars per interval, so the width is 135 / 4 / 2 =
		// 16.875, half of each slot.
		mBarWidth = mGridWidth / (mValues.length / (mBotDes.length - 1)) / 2;
		mBarGap = mGridWidth / (mValues.length / (mBotDes.length - 1)) / 2;
		
		//calc each grid x,y
		mGridY = getLineY();
		mGridX = getLineX();
		
		calAve();
	}
  
   @Override
   protected void onDraw(Canvas canvas) {
       super.onDraw(canvas);
       
       drawBg(canvas);
       
       mBars.clear();
       for (int i = 0; i < mValues.length; i++) {
           Rect rect = new Rect();
           rect.left = (int)mGridX[i];
           rect.right = (int)(rect.left + mBarWidth);
           // Scaled to mUpLimit rather than mMax: a value of 20 against 40 puts the top halfway
           // down the plot area.
           rect.top = (int)((1.0f - mValues[i] / mUpLimit) * (mHeight - mBPadding - mTPadding)) + mTPadding;
           rect.bottom = mHeight - mBPadding;
           mBars.add(rect);
           canvas.drawRect(rect, mBarP);
           if(mIsTopText ){
        	   canvas.drawText(mValues[i] + "", rect.left + (mBarWidth - UIUtil.dip2px(6)) / 2, rect.top - UIUtil.dip2px(2), mTextP);
           }
       }
   }

   /**
    * The average line uses the same scale as the bars. Row 0, the baseline, spans the full width
    * without a label; higher rows get an i * 10 km label at x 0 and stop at the side padding.
    */
   public void drawBg(Canvas canvas){
	   //平均线
	   canvas.drawLine(mLRPadding - mBarWidth / 2, mTPadding + (mHeight -  mTPadding  - mBPadding) * (1.0f - mAve / mUpLimit ),
			   mWidth - (mLRPadding-mBarWidth/2), mTPadding + (mHeight -  mTPadding  - mBPadding) *(1.0f - mAve / mUpLimit), mLineP);
	   //横线
	   for(int i = 0; i < mGridY.length; i++){
		   if(i == 0){
			   canvas.drawLine(mShadeSize, mGridY[i], mWidth - mShadeSize, mGridY[i], mLineP);
		   }else{
			   canvas.drawText(i * mYSection + "" + "km", 0, mGridY[i] + mTextSize / 2, mTextP);
			   canvas.drawLine(mLRPadding, mGridY[i], mWidth - mLRPadding, mGridY[i], mLineP);
		   }
	   }
	   //豎线
	   for(int i = 0; i < mBotDes.length; i++){
		   canvas.drawText(mBotDes[i], mGridX[0] + (mGridWidth * i) - mBarWidth / 2 - UIUtil.dip2px(8), mHeight - mBPadding + mTextSize, mTextP);
		   canvas.drawLine(mGridX[0] + (mGridWidth * i), mTPadding, mGridX[0]
           		+ (mGridWidth * i), mHeight - mBPadding, mLineP);
	   }
   }
   
   private float[] getLineX(){
	   float[] arrX = new float[mXSection + 1];
	   for(int i = 0; i < arrX.length; i++){
		   // Steps by width / mValues.length, integer-divided; e.g. 540 / 16 = 33 px between bar
		   // starts.
		   arrX[i] = mLRPadding + (mWidth - mLRPadding * 2) / mValues.length * i;
	   }
	   return arrX;
   }
   
   private float[] getLineY(){
	   // (int)(36 / 10 + 2) = 5 lines: the baseline plus one per grid row, stepping up by
	   // mGridHeight.
	   float[] arrY = new float[(int)(mMax / mYSection + 2)];
	   for(int i = 0; i < arrY.length; i++){
		   arrY[i] = mHeight - mBPadding - i * mGridHeight;
	   }
	   return arrY;
   }

   public void calAve(){
	   double tem = 0f;
	   for(int i = 0; i < mValues.length; i++){
		   tem += mValues[i];
	   }
	   // Truncated: the sample values sum to 339, averaging 21.19, which is stored as 21.
	   mAve = (int)(tem / mValues.length);
   }
   
   
    @Override
   public boolean onTouchEvent(MotionEvent event) {
      switch(event.getAction())
      {
      case MotionEvent.ACTION_DOWN:
          Log.d("","x + " + event.getX() + "---y + " + event.getY());
          Log.d("which-------- "+ whichBar((int)event.getX(), (int)event.getY()));
          
          break;
      }
      return  super.onTouchEvent(event);
   }

    /**
     * Index of the first bar containing the point, or -1 when none does, including before the
     * first draw.
     */
    private int whichBar(int x, int y){
   	 int ret = -1;
   	 for(int i = 0; i < mBars.size(); i++){
   		 if(mBars.get(i).contains(x, y)){
   			ret = i;
   			break;
   		 }
   	 }
		return ret;
   }
}
