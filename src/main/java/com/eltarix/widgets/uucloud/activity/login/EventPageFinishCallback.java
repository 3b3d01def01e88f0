/*
 * Action callback that finishes the event page activity when invoked, but only if the activity's
 * eventValid flag is false.
 */
package com.eltarix.widgets.uucloud.activity.login;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class EventPageFinishCallback implements ActionCallback {
	final EventPageActivity activity;
	
	EventPageFinishCallback(EventPageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void invoke() {
		if (!activity.eventValid) {
			activity.finish();
		}
	}	
}
