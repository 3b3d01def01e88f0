/*
 * Dialog action with no effect, for a button that needs a callback but should do nothing.
 */
package com.eltarix.widgets.uucloud.activity.setting;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class NoopCallback implements ActionCallback {
	final AutoUploadActivity owner;
	NoopCallback(AutoUploadActivity owner) {
		this.owner = owner;
	}
	@Override
	public void invoke() {
		//noop
	}
}
