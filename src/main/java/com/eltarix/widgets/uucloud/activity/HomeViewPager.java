/*
 * A ViewPager whose touch handling is narrowed by setters. When interception is on, it takes
 * gestures only inside a strip along one edge, and it can refuse touches altogether. It passes
 * scroll progress to an optional listener and swallows exceptions thrown while drawing or handling
 * touches.
 */
package com.eltarix.widgets.uucloud.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HomeViewPager extends ViewPager {
	/**
	 * The edge strip is one sixth of getRight(), using integer division. For getRight() 720, the
	 * left strip is x below 120 and the right strip is x above 600 (720*5/6).
	 */
	final int edgeDivisor = 6;
	boolean interceptEnabled = false;
	boolean interceptLeftOnly = true;
	boolean touchEnabled = true;
	PageScrollListener scrollListener;

	public HomeViewPager(Context context) {
		super(context);
	}

	public HomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The listener sees each scroll step before the base class processes it.
		if(scrollListener != null)
			scrollListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	/**
	 * dispatchDraw 중 발생하는 Exception을 잡아 출력한다.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {		
		try {
			super.dispatchDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// The base class's own interception is never called, so with this flag off the pager gets
		// only the gestures its children leave unhandled.
		if (interceptEnabled == true)
		{
			try {
				if (interceptLeftOnly)
				{
					if (event.getX() < getRight() / edgeDivisor)
						return true;
				}
				else
				{
					// In right-edge mode, interception also depends on touchEnabled, so a pager
					// with touches turned off does not take right-edge gestures.
					if (event.getX() > (getRight() * (edgeDivisor-1)) / edgeDivisor)
						return touchEnabled;
				}

			} catch (Exception e) { }
		}
        
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(touchEnabled){
			try {
				return isEnabled() && super.onTouchEvent(event);
			} catch (Exception e) {
				return false;
			}
		}
		else
			return false;
	}

	public void setInterceptionTouchDirectLeft(boolean isLeftDirect)
	{
		interceptLeftOnly = isLeftDirect;
	}
    
	public void setInterceptionTouchEnable(boolean enable)
	{
		interceptEnabled = enable;
	}

	public void setOnPageScrollListener(PageScrollListener listener)
	{
		scrollListener = listener;
	}
	
	public void setTouchable(boolean touchable){
		touchEnabled = touchable;
	}
}
