/*
 * Turns player callbacks into MusicService actions and messages, and keeps PlaylistManager's
 * shared static current item up to date. When playback is prepared, progress updates start and the
 * notification is refreshed. Completion and errors cancel progress updates and move on with
 * playNext. Progress and ready events copy the player's size fields onto the current item, then
 * send that item under a numeric message code.
 */
package com.eltarix.widgets.uucloud.service;

import com.eltarix.widgets.uucloud.d.PlayerListener;
import com.eltarix.widgets.uucloud.service.playback.PlaylistManager;
import com.eltarix.widgets.uucloud.util.Logger2;

class PlaybackListener implements PlayerListener {

	final MusicService service;

	PlaybackListener(MusicService service) {
		this.service = service;
	}

	@Override
	public void onError(int errorCode) {
		Logger2.log("onError : " + errorCode);

		// The failing file is reported before any removal, so the message still names it along
		// with the error code.
		service.sendDataMessage(PlaylistManager.getCurrentFile(), 10900, errorCode, 0);
		service.cancelProgressUpdate();
		
		if (errorCode == 404) {
			// On 404 the current FileInfo is taken out of the playlist and appended to the
			// service's m_arListFile. currentIndex drops by one because the later items shift down
			// one slot.
			service.m_arListFile.add(PlaylistManager.removeAt(PlaylistManager.currentIndex));
			PlaylistManager.currentIndex--;
		}

		// After an error, moving to the next item is skipped only when repeat mode is 1.
		if (PlaylistManager.getRepeatMode() != 1) {
			service.playNext();
		}
	}

	@Override
	public void onComplete(MusicInfo playerInfo) {
		Logger2.log("onFinish");
		service.cancelProgressUpdate();
		PlaylistManager.setCurrentItem(playerInfo);
		service.sendEmptyMessage(10899);
		service.playNext();
	}

	@Override
	public void onPrepared(MusicInfo playerInfo) {
		Logger2.log("onStart");

		PlaylistManager.setCurrentItem(playerInfo);

		service.sendEmptyMessage(10101);
		service.scheduleProgressUpdate();

		playerInfo.autoPlay = true;
		service.updateNotification();
	}

	@Override
	public void onProgress(MusicInfo playerInfo) {

		MusicInfo musicInfo = PlaylistManager.getCurrentItem();
		// Only the size fields are copied, so the current item keeps its own identity and other
		// fields.
		musicInfo.totalSize = playerInfo.totalSize;
		musicInfo.completedSize = playerInfo.completedSize;
		PlaylistManager.setCurrentItem(musicInfo);

		service.sendData(10103, musicInfo);
	}

	@Override
	public void onDownloadStart(MusicInfo playerInfo) {
		service.updateNotificationProgress(true);
		service.hasDownloadStarted = true;
		service.sendEmptyMessage(10901);
	}

	@Override
	public void onReady(MusicInfo playerInfo) {
		service.updateNotificationProgress(false);
		MusicInfo musicInfo = PlaylistManager.getCurrentItem();
		// Unlike onProgress, this also copies kind from the player's info.
		musicInfo.kind = playerInfo.kind;
		musicInfo.totalSize = playerInfo.totalSize;
		musicInfo.completedSize = playerInfo.completedSize;

		PlaylistManager.setCurrentItem(musicInfo);

		service.sendData(10902, musicInfo);
	}
	
}
