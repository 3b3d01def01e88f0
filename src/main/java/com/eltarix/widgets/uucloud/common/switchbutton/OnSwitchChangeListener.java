/*
 * Callback that receives the switch view, its new checked state and whether that state flipped.
 */
package com.eltarix.widgets.uucloud.common.switchbutton;

import android.view.View;

public interface OnSwitchChangeListener {
	public void onSwitchChanged(View view, boolean checked, boolean changed);
}
