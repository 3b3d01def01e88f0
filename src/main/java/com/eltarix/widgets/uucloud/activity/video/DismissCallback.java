/*
 * Dialog action that leaves the video player by calling the activity's exitPlayer.
 */
package com.eltarix.widgets.uucloud.activity.video;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class DismissCallback implements ActionCallback {
	final VideoPlayerActivity activity;

	DismissCallback(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void invoke() {
		this.activity.exitPlayer();
	}
}
