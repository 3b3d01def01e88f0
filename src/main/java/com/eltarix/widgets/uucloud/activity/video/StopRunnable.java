/*
 * Stops playback: clears the path, releases the player, then posts message 10 so the handler
 * either finishes or streams the current file.
 */
package com.eltarix.widgets.uucloud.activity.video;

class StopRunnable implements Runnable {
	final VideoPlayerActivity activity;

	StopRunnable(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.path = null;
		this.activity.releasePlayer();
		this.activity.handler.sendEmptyMessage(10);
	}
}
