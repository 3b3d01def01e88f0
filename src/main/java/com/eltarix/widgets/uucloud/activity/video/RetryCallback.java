/*
 * Retry action for the error dialog. It increments navigationCount and, while the count stays
 * within VideoPlayerActivity.initialState, releases the player and posts restart message 14; past
 * that limit it exits. Example: with a limit of 2, the third retry exits.
 */
package com.eltarix.widgets.uucloud.activity.video;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.util.Logger2;

class RetryCallback implements ActionCallback {
	final VideoPlayerActivity activity;

	RetryCallback(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void invoke() {
		this.activity.navigationCount += 1;
		Logger2.debug(new Object[] { "m_nRetryCount = "
				+ this.activity.navigationCount });
		if (this.activity.navigationCount <= VideoPlayerActivity.initialState) {
			this.activity.releasePlayer();
			this.activity.handler.sendEmptyMessage(14);
		} else {
			this.activity.exitPlayer();
		}

		// The dialog reference is cleared in both branches.
		this.activity.dialog = null;
	}
}
