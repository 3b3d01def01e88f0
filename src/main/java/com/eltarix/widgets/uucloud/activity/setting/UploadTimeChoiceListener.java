/*
 * Takes the time-standard choice from the list: the index becomes timeType, timeMillis is set to
 * now, and the label is refreshed. Nothing is saved until applySettings runs.
 */
package com.eltarix.widgets.uucloud.activity.setting;

import com.eltarix.widgets.uucloud.common.IndexListener;

class UploadTimeChoiceListener implements IndexListener {
	final AutoUploadActivity owner;
	UploadTimeChoiceListener(AutoUploadActivity owner) {
		this.owner = owner;
	}
	@Override
	public void onIndexChanged(int index) {
		owner.timeType = index;
		owner.timeMillis = System.currentTimeMillis();
		owner.updateStandardText();
	}
	
}
