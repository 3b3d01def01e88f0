/*
 * Dialog action that closes the player screen directly with finish(), without going through
 * exitPlayer.
 */
package com.eltarix.widgets.uucloud.activity.video;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class FinishCallback implements ActionCallback {
	final VideoPlayerActivity activity;

	FinishCallback(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void invoke() {
		this.activity.finish();
	}
}
