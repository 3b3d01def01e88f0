/*
 * Starts playback once the media player is prepared. When the saved start position is positive, it
 * also seeks to it. Either way it starts the handler's message-0 progress loop, and any exception
 * hides the loading indicator and shows the error popup through message 12.
 */
package com.eltarix.widgets.uucloud.activity.video;

import android.media.MediaPlayer;

import com.eltarix.widgets.uucloud.util.Logger2;

class PreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoPlayerActivity activity;
	private final int startPosition;

	PreparedListener(VideoPlayerActivity activity, int startPosition) {
		this.activity = activity;
		this.startPosition = startPosition;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		try {
			Logger2.debug(new Object[0]);
			// With a resume position the loading indicator is shown during the seek; with 0 it is
			// hidden right away.
			if (this.startPosition > 0) {
				Logger2.debug(new Object[0]);
				this.activity.mediaPlayer.start();
				this.activity.showLoading(true);
				this.activity.mediaPlayer.seekTo(this.startPosition);
				this.activity.handler.sendEmptyMessage(0);
			} else {
				this.activity.showLoading(false);
				Logger2.debug(new Object[0]);
				this.activity.mediaPlayer.start();
				this.activity.handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			this.activity.showLoading(false);
			this.activity.handler.sendEmptyMessage(12);
		}

	}
}
