/*
 * Dialog action that restarts playback of movieInfo.directory at the position captured when the
 * callback was built.
 */
package com.eltarix.widgets.uucloud.activity.video;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class SeekCallback implements ActionCallback {
	final VideoPlayerActivity activity;
	private final int position;

	SeekCallback(VideoPlayerActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void invoke() {
		this.activity.startPlayback(this.activity.movieInfo.directory, this.position);
	}
}
