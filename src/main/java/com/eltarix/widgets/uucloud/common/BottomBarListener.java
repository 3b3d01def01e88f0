/*
 * Callback that receives the flag bit of a tapped BottomBar button.
 */
package com.eltarix.widgets.uucloud.common;

public interface BottomBarListener {
	public void onBottomBarClick(int tag);
}
