/*
 * Two requests a list screen can make: a reload and a refresh.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

public interface ListRefreshListener {
	public void onReloadRequested();
	
	public void onRefreshRequested();
}
