package com.eltarix.widgets.uucloud.service;

import android.os.Handler;
import android.os.Message;

import com.eltarix.widgets.uucloud.service.playback.PlaylistManager;

/**
 * Progress tick: stores the player position in the current item, sends it as 10104 and schedules
 * the next tick.
 */
class MusicUpdateHandler extends Handler {

	final MusicService service;

	MusicUpdateHandler(MusicService service) {
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		MusicInfo musicInfo = PlaylistManager.getCurrentItem();
		musicInfo.position = service.getPlayer().getCurrentPosition();
		service.sendData(10104, musicInfo);
		// Each tick schedules the next, so the loop runs until its messages are removed.
		service.scheduleProgressUpdate();
	}
}
