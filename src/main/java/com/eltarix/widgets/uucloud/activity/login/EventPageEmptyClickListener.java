/*
 * Click listener whose onClick does nothing, so a view it is set on takes taps without any effect.
 */
package com.eltarix.widgets.uucloud.activity.login;

import android.view.View;
import android.view.View.OnClickListener;

class EventPageEmptyClickListener implements OnClickListener {
	final EventPageActivity activity;
	
	EventPageEmptyClickListener(EventPageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
	}
}
