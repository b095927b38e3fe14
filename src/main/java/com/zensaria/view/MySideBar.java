/*
 * Draws a vertical index of strings, centered in the view, and reports the entry under the finger
 * through OnTouchingLetterChangedListener. The list is held in a static field, so every instance
 * shares it. onDraw and dispatchTouchEvent both give each entry 1/27 of the view height, so hit
 * positions match the drawn rows. The highlighted row is choose, set by touches or by
 * setColorWhenListViewScrolling.
 */
package com.zensaria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zensaria.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class MySideBar extends View {
	private OnTouchingLetterChangedListener touchListener;
	/**
	 * Static, so all MySideBar instances share it; initData replaces it.
	 */
	public static List<String> b = new ArrayList<String>();
	private boolean showBkg = false;
	public int choose = -1;
	int scrollChoose = -1;
	Paint paint = new Paint();
	public int mTextSize = UIUtil.dip2px(11);

	Paint rectPaint = new Paint();
	float rectWidth = 0;

	public MySideBar(Context context) {
		super(context);
		init();
	}

	public MySideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MySideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		rectPaint.setColor(Color.parseColor("#CCCCCC"));
		// Measured with the default paint before any text size is set; it sizes the highlight
		// rectangle.
		rectWidth = paint.measureText("#");
	}

	public void initData(List<String> datas) {
		// The caller's list is stored as is, and an empty one gets a single space entry added, so
		// the passed list itself grows.
		b = datas;
		if (b.size() == 0) {
			b.add(" ");
		}
		invalidate();
	}

	/**
	 * 绘制右侧索引字母
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBkg) {
			canvas.drawColor(Color.parseColor("#CCCCCC"));
		}
		if (b.isEmpty()) {
			return;
		}
		// Example: height 540 with 10 entries gives a 200 px block of 20 px rows, starting at (540
		// - 200) / 2 = 170.
		int height = (int) (getHeight() * b.size() / 27.0);
		int width = getWidth();
		int singleHeight = height / b.size();

		float xRectPos = (width - paint.measureText("#")) / 2 - rectWidth;
		// The highlight spans three rectWidths, starting one to the left of where "#" would be
		// centered.
		float xRectPos2 = xRectPos + 3 * rectWidth;
		for (int i = 0; i < b.size(); i++) {
			paint.setTextSize(mTextSize);
			paint.setColor(Color.parseColor("#333333"));
			paint.setFakeBoldText(true);
			paint.setAntiAlias(true);
			float xPos = (width - paint.measureText(b.get(i))) / 2;
			float yPos = singleHeight * i + singleHeight + (getHeight() - height) / 2;
			if (i == choose) {
				paint.setColor(Color.RED);
				canvas.drawRect(xRectPos, yPos - singleHeight / 2.0f, xRectPos2, yPos + rectWidth, rectPaint);
			}
			canvas.drawText(b.get(i), xPos, yPos, paint);
			// Cleared on each pass; the settings are reapplied at the top of the loop.
			paint.reset();
		}
	}

	/**
	 * 监听事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		// Maps y over the centered block drawn by onDraw. Touches outside the list give indices outside
		// 0..size-1, which doOnActionDown ignores.
		final int blockHeight = (int) (getHeight() * b.size() / 27.0);
		final int singleHeight = b.isEmpty() ? 0 : blockHeight / b.size();
		final int position = singleHeight == 0 ? -1
				: (int) Math.floor((y - (getHeight() - blockHeight) / 2) / singleHeight);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The gray background shows while pressed and is cleared on ACTION_UP.
			showBkg = true;
			if (choose != position && touchListener != null) {
				doOnActionDown(position);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			showBkg = false;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (choose != position && touchListener != null) {
				doOnActionDown(position);
				invalidate();
			}
			break;
		}
		// Always consumes the event and never calls super, so this view's onTouchEvent is not
		// reached through dispatch.
		return true;
	}

	public void setColorWhenListViewScrolling(int position) {
		// Only redraws when the scroll position changes; touches update choose but not
		// scrollChoose.
		if (scrollChoose != position) {
			scrollChoose = position;
			choose = position;
			invalidate();
		}
	}

	private void doOnActionDown(int position) {
		// Out-of-range positions, such as -1 or touches above or below the block, are ignored and
		// choose is left unchanged.
		if (position >= 0 && position < b.size()) {
			touchListener.onTouchingLetterChanged(b.get(position), position);
			choose = position;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener touchListener) {
		this.touchListener = touchListener;
	}

	/**
	 * <p>
	 * Function: SideBarListener
	 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s, int index);
	}
}
