/*
 * Dialog action that restarts playback from the beginning of the source stored in
 * movieInfo.directory.
 */
package com.eltarix.widgets.uucloud.activity.video;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class ReloadCallback implements ActionCallback {
	final VideoPlayerActivity activity;

	ReloadCallback(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void invoke() {
		this.activity.startPlayback(this.activity.movieInfo.directory, 0);
	}
}
