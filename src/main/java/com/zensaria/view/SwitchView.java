/*
 * Draws and animates a two-position toggle: a rounded track filled green or grey, a white inner
 * track that grows or collapses, and a white ball with a soft shadow that slides between the ends.
 * The integer state moves OFF(1) to OFF2(2) to ON(4), or ON(4) to ON2(3) to OFF(1). A tap sets the
 * intermediate state and calls the listener, whose default implementation finishes the move
 * through toggleSwitch. onSizeChanged must run before onDraw because it derives every shape and
 * the shadow gradient from the view size, and each onDraw lowers the animation values until they
 * reach 0.
 */
package com.zensaria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class SwitchView extends View {

	// stable states
	public static final int STATE_SWITCH_OFF = 1;
	/**
	 * The values 1 to 4 order off, off-pressed, on-pressed and on; calcBTranslate branches on the
	 * difference state - lastState, so renumbering changes which branch runs.
	 */
	public static final int STATE_SWITCH_ON = 4;

	// temporary states while switching
	public static final int STATE_SWITCH_OFF2 = 2; // close->open
	public static final int STATE_SWITCH_ON2 = 3; // open->close

	private int mWidth;
	private int mHeight;

	// switch background
	private float sTop;
	private float sLeft;
	private float sRight;
	private float sBottom;
	private float sWidth;
	private float sHeight;
	private float sCenterX;
	private float sCenterY;
	private float sScale;
	/**
	 * Left edge of the ball when on: track width minus ball width, e.g. 200 - 118.3 = 81.7 for a
	 * 200x130 view.
	 */
	private float bOnLeftX;
	private float bWidth;
	private float bRadius;

	// switch ball
	private float bTop;
	private float bLeft;
	private float bRight;
	private float bBottom;
	private float bStrokeWidth;
	private float bOnLeftX2;
	private float bOffLeftX;
	private float bOffLeftX2;
	private float shadowHeight;
	private final Path sPath = new Path();
	private final Path bPath = new Path();
	private final RectF bRectF = new RectF();
	private final Paint paint = new Paint();
	private final AccelerateInterpolator aInterpolator = new AccelerateInterpolator(2f);
	/**
	 * Ball animation progress: 1 at the start of a move, 0 when settled, eased by aInterpolator
	 * before use.
	 */
	private float bAnim;
	/**
	 * Inner white track progress, set to 1 only when the switch crosses from the off side to the
	 * on side or back.
	 */
	private float sAnim;
	private RadialGradient shadowGradient;

	private int state = STATE_SWITCH_OFF;
	private int lastState = state;
	private boolean isOpened = false;
	/**
	 * The default listener completes each tap by moving the intermediate state to its stable end;
	 * a replacement must call toggleSwitch(boolean) itself, or the view stays in OFF2 or ON2 and
	 * ignores touches.
	 */
	private OnStateChangedListener listener = new OnStateChangedListener() {

		@Override
		public void toggleToOn(View view) {
			toggleSwitch(STATE_SWITCH_ON);

		}

		@Override
		public void toggleToOff(View view) {
			toggleSwitch(STATE_SWITCH_OFF);
		}
	};
	private float bOffset;

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Software rendering
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Height always follows width at 65% and ignores the height spec, so a 200 px wide view is
		// 130 px tall.
		int heightSize = (int) (widthSize * 0.65f);
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;

		// switch background
		sTop = 0;
		sLeft = 0;
		sRight = mWidth;
		// Track takes the top 91% of the height; h = 130 gives sBottom 118.3 and a shadow strip of
		// 11.7 below it.
		sBottom = mHeight * 0.91f;
		sWidth = sRight - sLeft;
		sHeight = sBottom - sTop;
		sCenterX = (sRight + sLeft) / 2;
		sCenterY = (sBottom + sTop) / 2;
		shadowHeight = mHeight - sBottom;

		// switch ball
		bTop = 0;
		bLeft = 0;
		bRight = bBottom = sBottom;
		bWidth = bRight - bLeft;
		float halfHeightOfS = (sBottom - sTop) / 2.0f;
		// With sBottom 118.3: half height 59.15, bRadius 56.19, bOffset 11.24, and bStrokeWidth
		// 5.92, which is 5% of the track height.
		bRadius = halfHeightOfS * 0.95f;
		bOffset = bRadius * 0.2f;
		// (halfHeightOfS - bRadius) 表示阴影部分
		//bStrokeWidth 表示阴影部分相加
		bStrokeWidth = (halfHeightOfS - bRadius) * 2;
		bOnLeftX = sWidth - bWidth;
		//向左 bOffset
		bOnLeftX2 = bOnLeftX - bOffset;
		bOffLeftX = 0;
		bOffLeftX2 = 0;

		// Always 0.95, since bStrokeWidth is 5% of sHeight, so the white inner track at rest
		// leaves a thin rim of the coloured track.
		sScale = 1.0f - bStrokeWidth / sHeight;
		// rebuild switch background
		sPath.reset();
		// Left half-arc in the square at the left end, then the right half-arc in the square at
		// the right end; arcTo joins them with straight lines into a stadium.
		RectF sRectF = new RectF(sLeft, sTop, sBottom, sBottom);
		sPath.arcTo(sRectF, 90, 180);
		sRectF.left = sRight - sBottom;
		sRectF.right = sRight;
		sPath.arcTo(sRectF, 270, 180);
		sPath.close();

		bRectF.left = bLeft;
		bRectF.right = bRight;
		bRectF.top = bTop + bStrokeWidth / 2;
		bRectF.bottom = bBottom - bStrokeWidth / 2;
		shadowGradient = new RadialGradient(bWidth / 2, bWidth / 2, bWidth / 2, 0xFF000000, 0x00000000, Shader.TileMode.CLAMP);
	}

	/**
	 * Rebuilds the ball outline: the left half-arc stays at rest and the right half-arc moves
	 * right by bOffset * percent, so percent 0 gives a round ball and 1 a pill bOffset wider; top
	 * and bottom come from onSizeChanged.
	 */
	private void calcBPath(float percent) {
		bPath.reset();
		bRectF.left = bLeft + bStrokeWidth / 2;
		bRectF.right = bRight - bStrokeWidth / 2;
		bPath.arcTo(bRectF, 90, 180);
		//+ 梯形向右
		//- 梯形向左
		bRectF.left = bLeft + bOffset*percent + bStrokeWidth / 2;
		bRectF.right = bRight + bOffset*percent - bStrokeWidth / 2;
		bPath.arcTo(bRectF, 270, 180);
		bPath.close();
	}

	/*
	 * Horizontal ball offset for the transition from lastState to state.
	 */
	private float calcBTranslate(float percent) {
		float ret = 0;

		// A tap from off first gives lastState 1 and state 2 (case 1, offset 0), then toggleSwitch
		// gives lastState 2 and state 4 (case 2), so as percent falls from 1 to 0 the ball moves
		// from 0 to bOnLeftX; percent 0.5 with bOnLeftX 81.7 gives 40.85.
		int wich = state - lastState;
		switch (wich) {
		case 3:
			//向左
			ret = bOnLeftX - (bOnLeftX - bOffLeftX) * percent;
			break;
		case -3:
			//向右
			ret = bOffLeftX + (bOnLeftX - bOffLeftX) * percent;
			break;
		case 2:
			if (state == STATE_SWITCH_ON)
				ret = bOnLeftX - (bOnLeftX - bOffLeftX2) * percent;
			else if (state == STATE_SWITCH_ON)
				ret = bOnLeftX2 - (bOnLeftX2 - bOffLeftX) * percent;
			break;
		case -2:
			if (state == STATE_SWITCH_OFF)
				ret = bOffLeftX + (bOnLeftX2 - bOffLeftX) * percent;
			else if (state == STATE_SWITCH_OFF2)
				ret = bOffLeftX2 + (bOnLeftX - bOffLeftX2) * percent;
			break;
		case 1:
			if (state == STATE_SWITCH_OFF2)
				ret = bOffLeftX2 - (bOffLeftX2 - bOffLeftX) * percent;
			else if (state == STATE_SWITCH_ON)
				ret = bOnLeftX - (bOnLeftX - bOnLeftX2) * percent;
			break;
		case -1:
			if (state == STATE_SWITCH_ON2)
				ret = bOnLeftX2 + (bOnLeftX - bOnLeftX2) * percent;
			else if (state ==  STATE_SWITCH_OFF)
				ret = bOffLeftX + (bOffLeftX2 - bOffLeftX) * percent;
			break;

		}
		return ret - bOffLeftX;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setAntiAlias(true);

		boolean isOn = (state == STATE_SWITCH_ON || state == STATE_SWITCH_ON2) ? true : false;
		// background
		paint.setStyle(Style.FILL);
		paint.setColor(isOn ? 0xFF4BD763 : 0xFFE3E3E3);
		canvas.drawPath(sPath, paint);

		// background animation
		sAnim = (sAnim - 0.1f > 0) ? (sAnim - 0.1f) : (0);
		// ball animation
		bAnim = (bAnim - 0.1f > 0) ? (bAnim - 0.1f) : (0);

		float dsAnim = aInterpolator.getInterpolation(sAnim);
		float dbAnim = aInterpolator.getInterpolation(bAnim);
		// When on, the white track shrinks from 0.95 to 0 to reveal the green; when off, it grows
		// from 0 to 0.95 over the grey.
		float scale = sScale * ((isOn) ? (dsAnim) : (1.0f - dsAnim));
		// Moves the scaling pivot toward the centre of the ball's on position, so the white track
		// collapses into, or grows out of, the right end.
		float scaleOffset = (bOnLeftX + bRadius - sCenterX) * ((isOn) ? (1.0f - dsAnim) : ( dsAnim));
		canvas.save();
		canvas.scale(scale, scale, sCenterX + scaleOffset, sCenterY);
		paint.setColor(Color.WHITE);
		canvas.drawPath(sPath, paint);
		canvas.restore();

		canvas.save();
		float tx = calcBTranslate(dbAnim);
		canvas.translate(tx, shadowHeight);

		boolean isState2 = (state == STATE_SWITCH_ON2 || state == STATE_SWITCH_OFF2) ? true : false;
		// In intermediate states the stretch grows as the animation runs; in stable states it
		// shrinks back, so the ball stretches on a press and relaxes when the move ends.
		dbAnim = (isState2) ? (1.0f - dbAnim) : (dbAnim);
		calcBPath(dbAnim);

		// shadow
		paint.setStyle(Style.FILL);
		paint.setColor(0xFF333333);
		paint.setShader(shadowGradient);
		canvas.drawPath(bPath, paint);
		paint.setShader(null);
		canvas.translate(0, -shadowHeight);
		//下沉效果
		canvas.scale(0.98f, 0.98f, bWidth / 2, bWidth / 2);

		paint.setStyle(Style.FILL);
		paint.setColor(0xFFFFFFFF);
		canvas.drawPath(bPath, paint);

		// stroke
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(bStrokeWidth * 0.5f);
		paint.setColor(isOn ? 0xFF4ADA60 : 0xFFBFBFBF);
		//bPath取公共属性，用translate 实现
		canvas.drawPath(bPath, paint);

		canvas.restore();

		// Clears the shader, style and colour shared between frames; this is why anti-aliasing is
		// set again at the top.
		paint.reset();

		// Roughly ten frames per move, since each frame lowers the values by 0.1 and clamps them
		// at 0.
		if (sAnim > 0 || bAnim > 0) {
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Taps count only in a stable state and once at least one of the two animations has
		// finished.
		if ((state == STATE_SWITCH_ON || state == STATE_SWITCH_OFF) && sAnim * bAnim == 0) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Claiming ACTION_DOWN is what makes the view receive the matching ACTION_UP.
				return true;
			case MotionEvent.ACTION_UP:
				lastState = state;
				if (state == STATE_SWITCH_OFF) {
					refreshState(STATE_SWITCH_OFF2);
				} else if (state == STATE_SWITCH_ON) {
					refreshState(STATE_SWITCH_ON2);
				}
				bAnim = 1;
				invalidate();
				
				if (state == STATE_SWITCH_OFF2)
					listener.toggleToOn(this);
				else if (state == STATE_SWITCH_ON2)
					listener.toggleToOff(this);
			}
		}
		return super.onTouchEvent(event);
	}

 private void refreshState(int newState) {
	 if (!isOpened && newState == STATE_SWITCH_ON) {
		 isOpened = true;
	 }else if (isOpened && newState == STATE_SWITCH_OFF) {
		 isOpened = false;
	 }

	 lastState = state;
	 state = newState;
	 postInvalidate();
 }

	/**
	 * Checks whether the internal switch is turned on.
	 * 
	 * @return true if the internal switch is turned on.
	 */
	public boolean isOpened() {
		return isOpened;
	}

	/**
	 * Sets the switch to on or off without animation.
	 * No callback when user switch upon to this.
	 * 
	 * @param isOpened
	 */
	public void setOpened(boolean isOpened) {
		// Animation values are left untouched, so once they are 0, calcBTranslate at percent 0
		// puts the ball straight at its end; no listener is called.
		refreshState(isOpened ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
	}

	/**
	 * Sets the switch to on or off; according animation will be applied.
	 * 
	 * @param isOpened
	 *            whether to turn the switch on
	 */
	public void toggleSwitch(final boolean isOpened) {
		// isOpened changes at once, while the visible move starts 300 ms later on the UI thread.
		this.isOpened = isOpened;
		postDelayed(new Runnable() {
			@Override
			public void run() {
				toggleSwitch(isOpened ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
			}
		}, 300);
	}

	private synchronized void toggleSwitch(int wich) {

		if ((wich == STATE_SWITCH_ON || wich == STATE_SWITCH_OFF)) {
			// sAnim restarts only when the switch crosses sides, e.g. lastState OFF2 to ON; the
			// ball animation restarts on every call.
			if ((wich == STATE_SWITCH_ON && (lastState == STATE_SWITCH_OFF || lastState == STATE_SWITCH_OFF2))
					|| (wich == STATE_SWITCH_OFF && (lastState == STATE_SWITCH_ON || lastState == STATE_SWITCH_ON2))) {
				// refresh
				sAnim = 1;
			}
			bAnim = 1;
			refreshState(wich);
		}
	}
	
	 /**
	  * Register a callback to be invoked when the internal switch state is changing.
	  * @param listener {@link OnStateChangedListener}
	  */
	 public void setOnStateChangedListener(OnStateChangedListener listener) {
	  if(listener == null){
		  throw new IllegalArgumentException("empty listener");
	  }
	  
	  this.listener = listener;
	 }
	 
	 /**
	  * Listener used to dispatch state changed events
	  */
	 public interface OnStateChangedListener {
	  /**
	   * Called when internal switch turn on.
	   * @param view the switch view
	   */
	  void toggleToOn(View view);
	  /**
	   * Called when internal switch turn off.
	   * @param view the switch view
	   */
	  void toggleToOff(View view);
	 }

	static final class SavedState extends BaseSavedState {

		private boolean isOpened;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			isOpened = 1 == in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt((isOpened) ? (1) : (0));
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.isOpened = isOpened;
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Expects the SavedState made by onSaveInstanceState and restores straight to a stable
		// state with no animation.
		SavedState ss = (SavedState) state;
	    super.onRestoreInstanceState(ss.getSuperState());
	    isOpened = ss.isOpened;
	    this.state = (isOpened) ? (STATE_SWITCH_ON) : (STATE_SWITCH_OFF);
	}

}
