package com.entropy.slidingmenu2.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * The home screen's sliding menu: a DrawerLayout whose menu can be closed, asked whether it is
 * open, and turned off with setEnabled(false).
 */
public class DrawerLayout extends android.support.v4.widget.DrawerLayout {

	public DrawerLayout(Context context) {
		super(context);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Closes the drawers on both sides, whichever is open.
	 */
	public void closeDrawer() {
		closeDrawers();
	}

	/**
	 * True when either side's drawer is open.
	 */
	public boolean isDrawerOpen() {
		return isDrawerOpen(Gravity.START) || isDrawerOpen(Gravity.END);
	}

	/** A disabled menu stays closed and cannot be dragged open. */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// LOCKED_CLOSED also closes a drawer that is open at the moment it is disabled.
		setDrawerLockMode(enabled ? LOCK_MODE_UNLOCKED : LOCK_MODE_LOCKED_CLOSED);
	}
}
