/*
 * Runs the video player's message loop, dispatching on msg.what to refresh play state and the seek
 * bar, hide controls, repeat rewind and forward holds, exit, restart, or move on to another file,
 * and show error dialogs. Message 0 reschedules itself every 500 ms while a player exists, so the
 * seek bar keeps updating for as long as the player exists.
 */
package com.eltarix.widgets.uucloud.activity.video;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.util.Logger2;

class PlayerHandler extends Handler {
	final VideoPlayerActivity activity;

	PlayerHandler(VideoPlayerActivity activity2) {
		this.activity = activity2;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// With no player, the toggle shows stopped and no further tick is queued, which ends
			// the 500 ms loop until something sends 0 again.
			if (this.activity.mediaPlayer == null) {
				this.activity.playToggle.setChecked(false);
			} else {
				this.activity.playToggle.setChecked(this.activity.mediaPlayer
						.isPlaying());
			}

			if (this.activity.movieInfo != null) {
				if (this.activity.mediaPlayer != null) {
					// kind receives the duration and position receives the current offset, both in
					// milliseconds from MediaPlayer; updateSeekBar reads them from movieInfo.
					this.activity.movieInfo.kind = this.activity.mediaPlayer
							.getDuration();
					this.activity.movieInfo.position = this.activity.mediaPlayer
							.getCurrentPosition();
					this.activity.handler.sendEmptyMessageDelayed(0, 500L);
				}

				this.activity.updateSeekBar(this.activity.movieInfo);
			}
			break;
		case 6:
			this.activity.setControlsVisible(false);
			break;
		case 7:
			this.activity.rewindHold();
			break;
		case 8:
			this.activity.forwardHold();
			break;
		case 9:
			Logger2.debug(new Object[] { "MSG_PROGRESS_FINISH" });
			this.activity.exitPlayer();
			break;
		case 10:
			Logger2.debug(new Object[] { "MSG_PLAY_STOP_FINISHED" });
			// After a stop, an exiting activity finishes; otherwise streaming is requested for
			// fileList entry currentIndex, so currentIndex is expected to point at the file to
			// play next.
			if (this.activity.exiting) {
				this.activity.finish();
			} else {
				this.activity.requestStreaming((FileInfo) this.activity.fileList
						.get(this.activity.currentIndex));
			}
			break;
		case 11:
			this.activity.showUnsupportedDialog();
			break;
		case 12:
			this.activity.showErrorPopup();
			break;
		case 14:
			Logger2.debug(new Object[] { "MSG_PLAYER_RESTART" });
			Logger2.debug(new Object[] { "m_bReleasing = "
					+ this.activity.releasing });
			// While a release is still running, the restart is retried every 3000 ms; after a
			// network drop, playback resumes from the saved position, and otherwise it starts
			// again from 0.
			if (this.activity.releasing) {
				this.activity.handler.sendEmptyMessageDelayed(14, 3000L);
			} else if (!TextUtils.isEmpty(this.activity.path)
					&& this.activity.networkDown) {
				this.activity.networkDown = false;
				this.activity.startPlayback(this.activity.path,
						this.activity.movieInfo.position);
			} else {
				this.activity.startPlayback(this.activity.path, 0);
			}
		}

		super.handleMessage(msg);
	}
}
