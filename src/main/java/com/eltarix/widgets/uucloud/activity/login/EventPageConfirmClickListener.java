/*
 * Click handler for an event page's confirm button. When the given check box is ticked it asks the
 * activity to hide that event through hideEventUntil, and in either case it then finishes the
 * activity.
 */
package com.eltarix.widgets.uucloud.activity.login;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import com.eltarix.widgets.uucloud.network.response.info.EventInfo;

class EventPageConfirmClickListener implements OnClickListener {
	final EventPageActivity activity;
	private final CheckBox checkBox;
	private final EventInfo event;
	
	EventPageConfirmClickListener(EventPageActivity activity, CheckBox checkBox, EventInfo event) {
		this.activity = activity;
		this.checkBox = checkBox;
		this.event = event;
	}
	
	@Override
	public void onClick(View v) {
		if (checkBox.isChecked()) {
			activity.hideEventUntil(event);
		}
		activity.finish();
	}
}
