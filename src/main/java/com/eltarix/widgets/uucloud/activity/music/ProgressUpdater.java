/*
 * Runnable that refreshes the player's seek bar, elapsed and total time labels, and play button
 * from PlaylistManager's current item. While the seek bar is pressed, its progress and the time
 * labels are not touched, so the user's drag is not overwritten. The secondary progress and the
 * play button are updated either way. Nothing happens while the activity has no seek bar.
 */
package com.eltarix.widgets.uucloud.activity.music;

import com.eltarix.widgets.uucloud.service.MusicInfo;
import com.eltarix.widgets.uucloud.service.playback.PlaylistManager;

class ProgressUpdater implements Runnable {
    final MusicPlayerActivity activity;

    ProgressUpdater(MusicPlayerActivity paramMPActivity) {
        this.activity = paramMPActivity;
    }

    @Override
    public void run() {
        if (this.activity.playSeekBar != null) {

            MusicInfo playInfo = PlaylistManager.getCurrentItem();
            if (!this.activity.playSeekBar.isPressed()) {
                // Seeking is enabled only when totalSize is positive and equals completedSize.
                // Progress then comes from position over kind, for example 45000 of 180000 gives
                // 25.
                if ((playInfo.totalSize > 0L) && (playInfo.totalSize == playInfo.completedSize)) {
                    this.activity.playSeekBar.setEnabled(true);
                    if (playInfo.kind > 0) {
                        this.activity.playSeekBar.setProgress((int) (100L * playInfo.position / playInfo.kind));
                    }
                } else {
                    this.activity.playSeekBar.setEnabled(false);
                    this.activity.playSeekBar.setProgress(0);
                }

                // Values are divided by 1000 and shown as minutes and seconds, with the elapsed
                // value capped at the total. For example, position 125000 gives 125 seconds, shown
                // as 02:05.
                int seconds = playInfo.position / 1000;
                int totalSeconds = playInfo.kind / 1000;
                if (seconds > totalSeconds) {
                    seconds = totalSeconds;
                }
                this.activity.currentTimeView.setText(String.format("%02d:%02d", new Object[]{Integer.valueOf(seconds / 60), Integer.valueOf(seconds % 60)}));
                if ((playInfo.totalSize > 0L) && (playInfo.totalSize == playInfo.completedSize) && (totalSeconds > 0)) {
                    this.activity.endTimeView.setText(String.format("%02d:%02d", new Object[]{Integer.valueOf(totalSeconds / 60), Integer.valueOf(totalSeconds % 60)}));
                }
            }
            // The completedSize check keeps the divisor positive. For example, totalSize 30 and
            // completedSize 120 set the secondary progress to 25.
            if (playInfo.completedSize > 0L) {
                this.activity.playSeekBar.setSecondaryProgress((int) (100L * playInfo.totalSize / playInfo.completedSize));
            }
            // The play button is usable only while the two sizes are equal.
            this.activity.playButton.setEnabled(playInfo.totalSize == playInfo.completedSize);
        }
    }
}
