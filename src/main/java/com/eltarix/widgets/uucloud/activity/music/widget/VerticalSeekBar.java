/*
 * Shows a SeekBar upright: the superclass still works in a horizontal frame whose length is the
 * view's height, so measuring, sizing, drawing and touch handling each swap or rotate axes to
 * match.
 */
package com.eltarix.widgets.uucloud.activity.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.eltarix.widgets.uucloud.util.Logger2;

public class VerticalSeekBar extends SeekBar
{
	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VerticalSeekBar(Context context)
	{
		super(context);
	}

	/**
	 * Together the two transforms draw a point at offset x along the track at height minus x, so
	 * the track's start sits at the bottom.
	 */
	@Override
	protected void onDraw(Canvas c)
	{
		// Rotate the canvas and flip the x/y axis
		c.rotate(-90);
		// Change translate for flipped over y-axis (0,0 point)
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec)
	{
		// Flip over the x/y axis
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	// Swap width and height so the bar is laid out vertically
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled())
		{
			return false;
		}
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// The top edge maps to max and the bottom to 0: with max 100, height 200 and y 50,
			// progress is 100 - 25 = 75.
			setProgress(getMax()
					- (int) (getMax() * event.getY() / getHeight()));
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public synchronized void setProgress(int progress)
	{
		super.setProgress(progress);
		try
		{
			// Re-runs the superclass's size-dependent layout through the swapping override, so the
			// thumb is redrawn at the new progress.
			onSizeChanged(getWidth(), getHeight(), 0, 0);
		} catch (Exception e)
		{
			Logger2.error(e);
		}
	}
}
