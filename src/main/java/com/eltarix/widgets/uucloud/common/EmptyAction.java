/*
 * Callback that does nothing; it serves as the mobile-data warning's confirm action.
 */
package com.eltarix.widgets.uucloud.common;

class EmptyAction implements ActionCallback {
	final DownloadHelper helper;

	EmptyAction(DownloadHelper helper) {
		this.helper = helper;
	}

	@Override
	public void invoke() {

	}
}
