/*
 * A SeekBar that lays out, draws and takes touches vertically. onMeasure and onSizeChanged swap
 * width and height before calling the base class, so the base class builds a horizontal bar as
 * long as the view is tall. onDraw then turns the canvas a quarter turn so that bar shows upright.
 * onTouchEvent maps the vertical touch position to progress, and setProgress feeds the swapped
 * sizes back in after each change.
 */
package com.eltarix.widgets.uucloud.activity.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.eltarix.widgets.uucloud.util.Logger2;

public class MovieVerticalSeekBar extends SeekBar {

    public MovieVerticalSeekBar(Context context) {
        super(context);
    }
    
    public MovieVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public MovieVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating by -90 degrees swings the drawing above the view, and the translate by minus
        // the height brings it back inside the bounds; the two calls work as a pair.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        
        super.onDraw(canvas);
    }
    
    @Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
		// The specs go in swapped, so the base class measures a horizontal bar whose length is
		// this view's height.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passing height as width lets the base class size its track along the vertical axis.
		super.onSizeChanged(h, w, oldh, oldw);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    if (!isEnabled()) {
	        return false;
	    }
	    
	    switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        case MotionEvent.ACTION_MOVE:
	        case MotionEvent.ACTION_UP:
	            // The top maps to the maximum and the bottom to zero: with max 100 and height 400,
	            // a touch at y 100 gives 100 - 25 = 75.
	            setProgress(getMax() - (int)(getMax() * event.getY() / getHeight()));
	            Log.i("Progress", getProgress() + "");
	            break;
	        case MotionEvent.ACTION_CANCEL:
	            break;
	    }
	    return true;
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		try {
			// Re-running the size logic after the base update makes the base class lay out again
			// for the new value; any exception is only logged.
			onSizeChanged(getWidth(), getHeight(), 0, 0);
		} catch (Exception ex) {
			Logger2.logException(ex);
		}
	}
}
