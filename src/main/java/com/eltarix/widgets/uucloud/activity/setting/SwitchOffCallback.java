/*
 * Dialog action that animates AutoUploadActivity's auto-upload switch to off; it writes no
 * preference itself.
 */
package com.eltarix.widgets.uucloud.activity.setting;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class SwitchOffCallback implements ActionCallback {
	final AutoUploadActivity owner;
	SwitchOffCallback(AutoUploadActivity owner) {
		this.owner = owner;
	}
	@Override
	public void invoke() {
		owner.autoSwitch.animateToState(false);
	}
}
