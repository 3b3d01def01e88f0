/*
 * Confirmation action for stopping auto-upload: it applies keepOn to the option rows' visibility,
 * then runs applySettings, which with the switch off resets the preferences and finishes.
 */
package com.eltarix.widgets.uucloud.activity.setting;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class StopUploadCallback implements ActionCallback {
	final AutoUploadActivity owner;
	private final boolean keepOn;
	StopUploadCallback(AutoUploadActivity owner, boolean keepOn) {
		this.owner = owner;
		this.keepOn = keepOn;
	}
	@Override
	public void invoke() {
		owner.setLayoutsVisible(keepOn);
		owner.applySettings();
	}
}
