/*
 * Deferred check that releases the media player if one still exists and the activity is not
 * already exiting.
 */
package com.eltarix.widgets.uucloud.activity.video;

class PlayCheckRunnable implements Runnable {
	final VideoPlayerActivity activity;

	PlayCheckRunnable(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (this.activity.mediaPlayer != null && !this.activity.exiting) {
			this.activity.releasePlayer();
		}

	}
}
