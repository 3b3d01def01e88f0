/*
 * Content observer that keeps the player's volume seek bar in line with the music stream volume.
 * It reads that volume at construction. On each change notification it reads the volume again,
 * moves the seek bar if the value differs, and always asks the activity to show its volume bar.
 */
package com.eltarix.widgets.uucloud.activity.music;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

public class VolumeObserver extends ContentObserver {
    AudioManager audioManager;
    Context context;
    int lastVolume;
    final MusicPlayerActivity activity;

    public VolumeObserver(MusicPlayerActivity paramMPActivity, Context context, Handler handler) {
        super(handler);
        this.activity = paramMPActivity;
        this.context = context;
        this.audioManager = ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE));
        this.lastVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        int currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Both signs of delta are handled the same way. Only a zero delta differs: it leaves
        // lastVolume and the bar unchanged, though the bar is still shown.
        int delta = this.lastVolume - currentVolume;
        if (delta > 0) {
            this.lastVolume = currentVolume;
            this.activity.volumeSeekBar.setProgress(this.lastVolume);
        } else if (delta < 0) {
            this.lastVolume = currentVolume;
            this.activity.volumeSeekBar.setProgress(this.lastVolume);
        }
        this.activity.showVolumeBar();
    }
}
