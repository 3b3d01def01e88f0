/*
 * Dialog action that animates AutoUploadActivity's mobile-data switch back to on; it changes only
 * the view, not a preference.
 */
package com.eltarix.widgets.uucloud.activity.setting;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class MobileSwitchOnCallback implements ActionCallback {
	final AutoUploadActivity owner;
	MobileSwitchOnCallback(AutoUploadActivity owner) {
		this.owner = owner;
	}
	@Override
	public void invoke() {
		owner.mobileSwitch.animateToState(true);
	}
}
