/*
 * Reads the headset state from a broadcast and pauses the MusicService player with
 * pausePlayback(true), but only when that state is 0 and the player is playing.
 */
package com.eltarix.widgets.uucloud.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses playback when a wired or Bluetooth headset is disconnected (state 0).
 */
class HeadsetStateReceiver extends BroadcastReceiver {

	final MusicService service;

	HeadsetStateReceiver(MusicService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The wired "state" extra is read first, then the Bluetooth extra; with neither present,
		// the default 1 leaves playback alone.
		int state = intent.getIntExtra("state", intent.getIntExtra("android.bluetooth.headset.extra.STATE", 1));
		if (state == 0 && service.getPlayer().isPlaying()) {
			service.pausePlayback(true);
		}
	}
}
