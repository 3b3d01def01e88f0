/*
 * A RelativeLayout holding one child view, the slider, whose left margin between offMargin and
 * maxMargin is the switch position. Touch events drag the slider by changing that margin. On
 * release or cancel, settleSlider animates it to whichever end lies past or before halfRange. When
 * the animation ends, onAnimationEnd writes the final margin from checked, swaps the background
 * and notifies the listener. setSwitchChange jumps straight to an end with no animation and no
 * callback. The constructors read attributes first and then call init, which creates the slider
 * that every later method uses.
 */
package com.eltarix.widgets.uucloud.common.switchbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.eltarix.widgets.uucloud.reserved.SwitchButtonAttrs;

public class SwitchButton extends RelativeLayout implements
		Animation.AnimationListener {

	/**
	 * checked is the committed state; changed records whether the last setChange call flipped it.
	 */
	boolean checked = false;
	boolean changed = false;
	boolean nearCenter = false;
	/**
	 * Set when an animation starts and cleared when it ends or by setSwitchChange; touches are
	 * ignored while it is true.
	 */
	boolean animating = false;

	public final int animationDuration = 300;

	public final int stateOff = 0;
	public final int stateOn = 1;

	public int offMargin = 0;
	public int topMargin = 0;
	public int thumbWidth = 33;
	public int thumbHeight = 33;
	public int sliderRange = 0;
	/**
	 * These starting values are overwritten by applyLayout during construction.
	 */
	public int maxMargin = offMargin / 1 + thumbWidth / 1;
	public int halfRange = maxMargin;
	int viewWidth = 100;
	int viewHeight = 30;
	
	int thumbBaseWidth = 33;
	int thumbBaseHeight = 33;
	int paddingLeft = 0;
	int paddingTop = 0;

    Drawable onDrawable;
    Drawable offDrawable;
    Drawable thumbDrawable;

	View slider;

	float prevX;
	float currX;
	float downX;

	RelativeLayout.LayoutParams downParams;

	OnSwitchChangeListener listener;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		/** Load Attributes */
		TypedArray a = context.obtainStyledAttributes(attrs,
				SwitchButtonAttrs.switchbtn, 0, 0);

		// Only attributes present in the XML are visited, so any that are missing keep the field
		// defaults (100x30 view, 33x33 thumb).
		final int N = a.getIndexCount();
		for (int i = 0; i < N; ++i) {
			int attr = a.getIndex(i);
			switch (attr) {
            case 0:
            	thumbDrawable = a.getDrawable(attr);
                break;
            case 1:
            	onDrawable = a.getDrawable(attr);
                break;
			case 2:
				offDrawable = a.getDrawable(attr);
				break;
			case 3:
				thumbBaseWidth = a.getDimensionPixelSize(attr, 33);
				break;
			case 4:
				thumbBaseHeight = a.getDimensionPixelSize(attr, 33);
				break;
			case 9:
				viewWidth = a.getDimensionPixelSize(attr, 40);
				break;
			case 10:
				viewHeight = a.getDimensionPixelSize(attr, 40);
				break;
			default:
				break;
			}
		}
		Log.e("draw", "pw is "+ viewWidth);
		Log.e("draw", "ph is "+ viewHeight);
		Log.e("draw", "w is "+ thumbBaseWidth);
		Log.e("draw", "h is "+ thumbBaseHeight);
		// Recycling must come after every read from the TypedArray.
		a.recycle();

		/** initialize the switch */
		init(context);
	}

	/**
	 * No attributes are read here, so all three drawables stay null and the default sizes apply.
	 */
	public SwitchButton(Context context) {
		super(context);

		/** initialize the switch */
		init(context);
	}

	/**
	 * The drag counts as near the centre when its length is at most halfRange/2 (integer
	 * division). For example, halfRange 33 gives a limit of 16 px.
	 */
	private void updateCenterState(float deltaX) {
		float multiplier = (float) deltaX;
		float centerRange = halfRange / 2;

		if (Math.abs(multiplier) > centerRange) {
			nearCenter = false;
		} else {
			nearCenter = true;
		}
	}

	/**
	 * Adds toX to the current margin and clamps the result to [offMargin, maxMargin]. For example,
	 * with margin 60, toX 20 and max 67, the sum 80 is clamped to 67. The same LayoutParams object
	 * is changed and then set again.
	 */
	private void moveSlider(int toX) {
		int minVal = offMargin;
		int maxVal = maxMargin;
		int xPos = minVal;
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) slider
				.getLayoutParams();

		xPos = (p.leftMargin + toX <= minVal) ? minVal : 
			(p.leftMargin + toX >= maxVal) ? maxVal : 
				p.leftMargin + toX;

		p.setMargins(xPos, topMargin, 0, 0);
		slider.setLayoutParams(p);
		updateBackground();
	}

	/**
	 * Runs from both constructors and creates the slider, which every later method dereferences.
	 */
	private void init(Context context) {
		setGravity(Gravity.CENTER_VERTICAL);

		/** Initialize the wrapper */

		setBackgroundDrawable(offDrawable);

		/** Initialize the slider */
		slider = new View(context);
		// The slider must be added before applyLayout, which sets the slider's layout params.
		slider.setBackgroundDrawable(thumbDrawable);
		addView(slider);

		applyLayout();
	}

	/**
	 * Resets the background of the control based on the slider position.
	 */
	private void updateBackground() {
		RelativeLayout.LayoutParams sparams = (RelativeLayout.LayoutParams) slider
				.getLayoutParams();

		// The slider must be strictly past halfRange to show the on drawable, so a margin equal to
		// halfRange shows off.
		if (sparams.leftMargin > halfRange) {
			setBackgroundDrawable(onDrawable);
		} else {
			setBackgroundDrawable(offDrawable);
		}
	}

	/**
	 * Sets this view to a fixed size and recomputes the slider geometry. For example, width 100
	 * with a 33 px thumb and no padding gives sliderRange 67, maxMargin 67 and halfRange 33. The
	 * slider is put back at the left without changing checked.
	 */
	public void applyLayout() {
		RelativeLayout.LayoutParams wparams = new RelativeLayout.LayoutParams(
				viewWidth, viewHeight);

		wparams.width = viewWidth * 1;
		wparams.height = viewHeight * 1;

		setLayoutParams(wparams);

		/** Initialize the slider */

		thumbWidth = thumbBaseWidth * 1;
		thumbHeight = thumbBaseHeight * 1;
		offMargin = paddingLeft * 1;
		topMargin = paddingTop * 1;
		// Padding is subtracted once for each side.
		sliderRange = viewWidth - thumbBaseWidth - paddingLeft * 2;
		maxMargin = sliderRange * 1;
		halfRange = maxMargin / 2;

		RelativeLayout.LayoutParams sparams = new RelativeLayout.LayoutParams(
				thumbWidth, thumbHeight);

		/** Initially the slider will be on the left. */
		sparams.setMargins(offMargin, topMargin, 0, 0);
		slider.setLayoutParams(sparams);
	}

	/**
	 * Translates by the full maxMargin from where the slider is now, so the slider is expected to
	 * rest at an end. onAnimationEnd then sets the real margin from checked.
	 */
	public void animateToState(boolean state) {
		int delta = (state) ? 0 : 1;
		TranslateAnimation anim = null;

		if (delta == stateOff) {
			setChange(false);
			checked = false;
			anim = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
					TranslateAnimation.ABSOLUTE, (-maxMargin),
					TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE,
					0);
		} else if (stateOn == delta) {
			setChange(true);
			checked = true;
			anim = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
					TranslateAnimation.ABSOLUTE, (maxMargin),
					TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE,
					0);
		}

		if (anim != null) {

			// The animation only moves the drawing and not the layout, so the lasting position
			// comes from the margin written in onAnimationEnd.
			anim.setFillBefore(true);
			anim.setFillEnabled(true);
			anim.setDuration(animationDuration);
			anim.setAnimationListener(this);

			slider.startAnimation(anim);
		}
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Chooses the end by comparing the margin with halfRange and animates only the remaining
	 * distance. For example, margin 40 with halfRange 33 picks on and moves 67-40=27 px.
	 */
	public void settleSlider() {
		TranslateAnimation anim = null;
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) slider
				.getLayoutParams();

		int delta = (p.leftMargin > halfRange) ? 1 : 0;
		Log.e("p.topMargin", "val : " + p.leftMargin);

		if (delta == 0) {
			// setChange must run before checked is assigned, because it compares against the old
			// value.
			setChange(false);
			checked = false;
			anim = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
					TranslateAnimation.ABSOLUTE, offMargin - p.leftMargin,
					TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE,
					0);
		} else if (1 == delta) {
			setChange(true);
			checked = true;
			anim = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
					TranslateAnimation.ABSOLUTE, maxMargin - p.leftMargin,
					TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE,
					0);
		}

		if (anim != null) {
			anim.setFillBefore(true);
			anim.setFillEnabled(true);
			anim.setDuration(animationDuration);
			anim.setAnimationListener(this);

			slider.startAnimation(anim);
		}
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		animating = false;
		int xPos = offMargin;
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) slider
				.getLayoutParams();

		if (checked) {
			xPos = maxMargin;
		}

		// The listener runs before the final margin is written, so it still sees the slider where
		// it was before being snapped to an end.
		if (listener != null) {
			listener.onSwitchChanged(this, checked, changed);
		}

		p.setMargins(xPos, topMargin, 0, 0);
		slider.setLayoutParams(p);
		updateBackground();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {
		animating = true;
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed and ignored until the animation ends.
		if (animating) {
			return true;
		}

		int action = event.getAction();
		currX = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			/** Cache X */
			downX = currX;
			/** Cache down x margin */
			downParams = (RelativeLayout.LayoutParams) slider.getLayoutParams();
			break;
		case MotionEvent.ACTION_UP:
			// nearCenter is computed here from the total drag length.
			updateCenterState(downX - currX);

			/** left over delta */
			moveSlider((int) (currX - prevX));

			// A tap whose up X equals its down X leaves the slider where it is and does not
			// toggle.
			if (downX != currX) {
				settleSlider();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			nearCenter = false;
			/** left over delta */
			moveSlider((int) (currX - prevX));

			// A cancelled gesture is always settled, so the slider never stays halfway.
			settleSlider();
			break;
		case MotionEvent.ACTION_MOVE:
			/** Find delta X */

			moveSlider((int) (currX - prevX));

			break;
		}
		// prevX is updated after every action, including DOWN, so each delta covers only one
		// event.
		prevX = currX;

		// Returning true for every event keeps the whole gesture coming to this view.
		return true;
	}

	/**
	 * changed becomes true only when the state differs from the current checked.
	 */
	public void setChange(boolean state) {
		if (checked == state) {
			changed = false;
		} else {
			changed = true;
		}
	}

	public void setOnSwitchChangedListener(OnSwitchChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Puts the slider straight at the chosen end with no animation. The listener is not called and
	 * changed is not updated.
	 */
	public void setSwitchChange(boolean state) {
		int xPos = offMargin;
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) slider
				.getLayoutParams();
		animating = false;
		if (state) {
			checked = true;
		} else {
			checked = false;
		}

		if (checked) {
			xPos = maxMargin;
		}
		p.setMargins(xPos, topMargin, 0, 0);
		slider.setLayoutParams(p);
		updateBackground();
	}

}
