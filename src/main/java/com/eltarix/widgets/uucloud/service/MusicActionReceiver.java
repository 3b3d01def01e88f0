/*
 * Maps each of four action strings to a MusicService call, and any other action does nothing.
 */
package com.eltarix.widgets.uucloud.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eltarix.widgets.uucloud.service.playback.PlaylistManager;

/**
 * Handles the buttons of the playback notification: previous, next, play/pause and close.
 */
class MusicActionReceiver extends BroadcastReceiver {

	final MusicService service;

	MusicActionReceiver(MusicService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.eltarix.widgets.uucloud.service.MusicService.ACTION_PRE".equals(action)) {
			service.skipToPrevious();
		} else if ("com.eltarix.widgets.uucloud.service.MusicService.ACTION_NEXT".equals(action)) {
			service.skipToNext();
		} else if ("com.eltarix.widgets.uucloud.service.MusicService.ACTION_PLAY".equals(action)) {
			// The toggle reads the shared PlaylistManager.isPlaying flag, not the player, so the
			// button follows the state the playlist records.
			if (PlaylistManager.isPlaying) {
				service.pausePlayback(true);
			} else {
				service.resumePlayback();
			}
		} else if ("com.eltarix.widgets.uucloud.service.MusicService.ACTION_CLOSE".equals(action)) {
			// Close removes the notification posted under NOTIFICATION_ID and then stops the
			// service with shutdown.
			service.cancelNotification(MusicService.NOTIFICATION_ID);
			service.shutdown();
		}
	}
}
