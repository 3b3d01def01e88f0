/*
 * On each content change, reads the music stream volume and moves the activity's volume bar to it
 * when it differs from the last value seen. It then shows the controls and the volume bar and
 * schedules message 6 to hide the controls after 5000 ms. currentVolume starts at the volume read
 * at construction.
 */
package com.eltarix.widgets.uucloud.activity.video;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

public class SettingsObserver extends ContentObserver {
	final VideoPlayerActivity activity;

	Context context;
	AudioManager audioManager;
	int currentVolume;

	public SettingsObserver(VideoPlayerActivity activity, Context context,
			Handler handler) {
		super(handler);
		this.activity = activity;
		this.context = context;
		this.audioManager = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);
		this.currentVolume = this.audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public boolean deliverSelfNotifications() {
		return super.deliverSelfNotifications();
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		int volume = this.audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		// Both branches do the same thing, so any change in level updates the bar and an unchanged
		// level leaves it alone; the controls are shown either way.
		int delta = this.currentVolume - volume;

		if (delta > 0) {
			this.currentVolume = volume;
			this.activity.volumeBar.setProgress(this.currentVolume);
		} else if (delta < 0) {
			this.currentVolume = volume;
			this.activity.volumeBar.setProgress(this.currentVolume);

		}

		this.activity.setControlsVisible(true);
		this.activity.handler.sendEmptyMessageDelayed(6, 5000);
		this.activity.showVolumeBar();
	}
}
