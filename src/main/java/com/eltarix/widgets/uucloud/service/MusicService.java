/*
 * Plays the tracks of the playlist held in PlaylistManager's static state, using the local player
 * or the stream player depending on whether the current file is local. Client messages drive skip,
 * pause, resume, seek, repeat mode and playlist changes. Each playback change is reported back by
 * message and by a "music.play" broadcast, and the ongoing notification is rebuilt. startWork
 * registers the headset and notification-button receivers and takes the wifi and wake locks, and
 * stopWork releases them. Audio focus loss pauses playback and records whether it was playing, so
 * that regaining focus can resume.
 */
package com.eltarix.widgets.uucloud.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.eltarix.widgets.uucloud.activity.music.MusicPlayerActivity;
import com.eltarix.widgets.uucloud.common.ImageLoader;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.d.LocalPlayer;
import com.eltarix.widgets.uucloud.d.PlayerBase;
import com.eltarix.widgets.uucloud.d.StreamPlayer;
import com.eltarix.widgets.uucloud.service.playback.PlaylistManager;
import com.eltarix.widgets.uucloud.util.DeviceInfo2;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.share.AppUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Controls playback of music files.
 * 
 */
public class MusicService extends BaseService implements AudioManager.OnAudioFocusChangeListener {

	/**
	 * Both players are built up front, each with its own PlaybackListener. Which one is used is
	 * decided per call by getPlayer from the current file.
	 */
	public MusicService() {
		streamPlayer = new StreamPlayer(new PlaybackListener(this));
		localPlayer = new LocalPlayer(new PlaybackListener(this));
		useStreamPlayer = false;
		this.m_handler = new MusicUpdateHandler(this);
	}

	/**
	 * Delay in milliseconds between the progress ticks posted by scheduleProgressUpdate.
	 */
	final int tickInterval = 500;

	/**
	 * Every notify call uses this ID, so each rebuild replaces the single playback notification
	 * instead of adding another.
	 */
	public static final int NOTIFICATION_ID = 77;

	boolean hasDownloadStarted;

	private final boolean useStreamPlayer;

	private final StreamPlayer streamPlayer;
	private final LocalPlayer localPlayer;

	final MusicUpdateHandler m_handler;

	MusicActionReceiver m_actionReceiver;

	private HeadsetStateReceiver m_headsetReceiver = null;
	private boolean m_hasAudioFocus = false;
	private AudioManager m_audioManager;

	int m_nProgress;

	NotificationCompat.Builder m_builder = null;
	RemoteViews m_remoteView = null;

	ImageView m_imgThumbnail;

	/**
	 * Emptied when a new playlist arrives, and sent then emptied in reply to message 10999.
	 */
	ArrayList<FileInfo> m_arListFile = new ArrayList<FileInfo>();
	boolean m_bAllFileLoaded = false;
	ImageLoader imageLoader = new ImageLoader();

	/**
	 * Swaps the progress spinner and the play/pause button in the current remote view, then
	 * reposts it. Before updateNotification has run, both the view and the builder are null and
	 * nothing is shown.
	 */
	void updateNotificationProgress(boolean _show) {
		final NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		if (null != m_remoteView) {
			if (_show == true) {
				Logger2.debug(new Object[] { "msseo: progress = true" });
				m_remoteView.setViewVisibility(R.id.status_progress, View.VISIBLE);
				m_remoteView.setViewVisibility(R.id.notification_music_iv_pause_play, View.INVISIBLE);
			} else {
				Logger2.debug(new Object[] { "msseo: progress = false" });
				m_remoteView.setViewVisibility(R.id.status_progress, View.INVISIBLE);
				m_remoteView.setViewVisibility(R.id.notification_music_iv_pause_play, View.VISIBLE);
			}
		}

		// Send the notification.
		if (null != m_builder) {
			mgr.notify(NOTIFICATION_ID, m_builder.build());
		}
	}

	/**
	 * An empty or null playlist, or an index at or past its size, returns without changing the
	 * current index or playback.
	 */
	private void playTrack(int indexInPlaylist) {
		Logger2.debug(new Object[] { "play : " + indexInPlaylist });

		if (PlaylistManager.getPlaylist() == null || PlaylistManager.getPlaylist().size() == 0)
			return;

		if (PlaylistManager.getPlaylist().size() > indexInPlaylist) {
			PlaylistManager.currentIndex = indexInPlaylist;

			playCurrent();
		}
	}

	final PlayerBase getPlayer() {
		return isLocalPlayback() ? localPlayer : streamPlayer;
	}

	/**
	 * The repeat modes map as 1 replays, 2 wraps to the start, 3 asks PlaylistManager.next(), and
	 * any other value advances and stops at the end. For example, with 5 tracks at index 4, mode 2
	 * goes to 5 and wraps to 0. The default mode also goes to 5, then sets the index back to 4 and
	 * calls stopAtEnd.
	 */
	final void playNext() {
		Logger2.debug(new Object[] { "playNext()" });

		// Without any network connection the end of a streamed track is ignored: playback neither
		// advances nor stops.
		if (true == DeviceInfo2.isAnyNetworkConnected(getApplicationContext()) || PlaylistManager.getPlaylist().size() == 0
				|| (PlaylistManager.currentIndex >= 0 && isLocalPlayback())) {
			// With nothing left to play, the spinner is hidden and the whole service stops.
			if (PlaylistManager.getPlaylist().size() == 0) {
				updateNotificationProgress(false);
				this.stopSelf();
			} else {
				Logger2.debug(new Object[] { "MusicInfo.m_playIndex = " + PlaylistManager.currentIndex });
				Logger2.debug(new Object[] { "MusicInfo.getPlayMode() = " + PlaylistManager.getRepeatMode() });
				switch (PlaylistManager.getRepeatMode()) {
				case 1:
					replay();
					break;
				case 2:
					// if repeat all and reach the end of the playlist, move to the beginning.
					PlaylistManager.currentIndex = PlaylistManager.currentIndex + 1;
					if (PlaylistManager.currentIndex >= PlaylistManager.getPlaylist().size()) {
						PlaylistManager.currentIndex = 0;
					}
					playTrack(PlaylistManager.currentIndex);
					break;
				case 3:
					PlaylistManager.currentIndex = PlaylistManager.next();
					playTrack(PlaylistManager.currentIndex);
					break;
				default:
					// on reaching the end of the playlist, stay at the last track.
					PlaylistManager.currentIndex = PlaylistManager.currentIndex + 1;
					if (PlaylistManager.currentIndex < PlaylistManager.getPlaylist().size()) {
						playTrack(PlaylistManager.currentIndex);
					} else {
						PlaylistManager.currentIndex = PlaylistManager.getPlaylist().size() - 1;
						stopAtEnd();
					}
					break;
				}
			}
		}
	}

	/**
	 * Removing before sending keeps at most one tick pending. The message ID depends on whether
	 * playback is local or streamed.
	 */
	final void scheduleProgressUpdate() {
		m_handler.removeMessages(getProgressMessageId());
		m_handler.sendEmptyMessageDelayed(getProgressMessageId(), tickInterval);
	}

	/**
	 * Only the tick ID for the current file's playback kind is removed.
	 */
	final void cancelProgressUpdate() {
		m_handler.removeMessages(getProgressMessageId());
	}

	/**
	 * Restarts the same track by seeking to 0 on the current player rather than reloading it.
	 * MusicCheckTask runs one second later on a Handler bound to the calling thread's looper.
	 */
	private void replay() {
		PlaylistManager.isPlaying = true;

		m_hasAudioFocus = true;
		Logger2.debug(new Object[] { "replay(): AudioManager.AUDIOFOCUS_GAIN request" });
		m_audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		getPlayer().seekTo(0);
		new Handler().postDelayed(new MusicCheckTask(this), 1000);
		scheduleProgressUpdate();
		sendEmptyMessage(10105);
	}

	/**
	 * Goes to the previous track.
	 */
	final void skipToPrevious() {
		// In repeat mode 3 the previous index comes from PlaylistManager.previous(); otherwise it
		// simply steps back. Going below zero wraps to the last track, for example from index 0 of
		// 5 to 4.
		if (PlaylistManager.getRepeatMode() == 3)
			PlaylistManager.currentIndex = PlaylistManager.previous();
		else
			PlaylistManager.currentIndex--;

		if (PlaylistManager.currentIndex < 0)
			PlaylistManager.currentIndex = PlaylistManager.getPlaylist().size() - 1;

		Logger2.debug(new Object[] { "prePlay():PlayIndex = " + PlaylistManager.currentIndex });
		this.playCurrent();
	}

	/**
	 * Go to the next track.
	 */
	final void skipToNext() {
		// When AppUtils.getStoragePermissions returns anything non-null, the service stops instead
		// of advancing.
		if (null != AppUtils.getStoragePermissions(this)) {
			this.stopSelf();
			return;
		}

		if (PlaylistManager.getRepeatMode() == 3)
			PlaylistManager.currentIndex = PlaylistManager.next();
		else
			PlaylistManager.currentIndex++;

		// Stepping past the last track wraps to the first, for example from index 4 of 5 to 0.
		if (PlaylistManager.currentIndex >= PlaylistManager.getPlaylist().size())
			PlaylistManager.currentIndex = 0;

		Logger2.debug(new Object[] { "nextPlay():PlayIndex = " + PlaylistManager.currentIndex });
		this.playCurrent();
	}

	/**
	 * The order matters. Ticks are cancelled and both players are stopped, and the stream player
	 * released, before the new track starts, so that only one source sounds. The notification is
	 * rebuilt before play2, and the new item is reported by message 10002 and by broadcast. The
	 * focus flag is set before the request, so that a later GAIN callback does not resume a second
	 * time.
	 */
	private void playCurrent() {
		Logger2.debug(new Object[] { "play()" });
		cancelProgressUpdate();

		m_hasAudioFocus = true;
		Logger2.debug(new Object[] { "paly(): AudioManager.AUDIOFOCUS_GAIN request" });
		m_audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		localPlayer.stop2();
		streamPlayer.stop2();
		streamPlayer.release();
		PlaylistManager.playAt(PlaylistManager.currentIndex);
		updateNotification();
		getPlayer().play2(PlaylistManager.getCurrentItem());
		sendData(10002, PlaylistManager.getCurrentItem());

		PlaylistManager.isPlaying = true;
		broadcastPlayState(true);
	}

	/**
	 * Rebuilds the remote view and the builder from scratch on each call. The four button
	 * broadcasts share request code 0 but use different actions, so they stay separate
	 * PendingIntents. MusicActionReceiver receives them once registerActionReceiver has run.
	 */
	final void updateNotification() {

		MusicInfo playInfo = PlaylistManager.getCurrentItem();
		Logger2.debug(new Object[] { "MusicInfo.getPlayInfo() = " + playInfo });

		String imagePath;
		final NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		m_remoteView = new RemoteViews(getPackageName(), R.layout.notification_music);

		Intent iLaunch = new Intent(this, MusicPlayerActivity.class);
		iLaunch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		iLaunch.putExtra("EXTRA_PLAYER_FROM_HOME", true);
		PendingIntent pendIntent = PendingIntent.getActivity(this, 77, iLaunch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		PendingIntent p = PendingIntent.getBroadcast(this, 0, new Intent("com.eltarix.widgets.uucloud.service.MusicService.ACTION_PRE"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		m_remoteView.setOnClickPendingIntent(R.id.notification_music_ll_pre, p);

		p = PendingIntent.getBroadcast(this, 0, new Intent("com.eltarix.widgets.uucloud.service.MusicService.ACTION_NEXT"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		m_remoteView.setOnClickPendingIntent(R.id.notification_music_ll_next, p);

		p = PendingIntent.getBroadcast(this, 0, new Intent("com.eltarix.widgets.uucloud.service.MusicService.ACTION_CLOSE"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		m_remoteView.setOnClickPendingIntent(R.id.notification_music_ll_close, p);

		p = PendingIntent.getBroadcast(this, 0, new Intent("com.eltarix.widgets.uucloud.service.MusicService.ACTION_PLAY"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		m_remoteView.setOnClickPendingIntent(R.id.notification_music_ll_pause_play, p);

		// The icon follows the current item's autoPlay flag, which broadcastPlayState sets.
		m_remoteView.setImageViewResource(R.id.notification_music_iv_pause_play,
				playInfo.autoPlay ? R.drawable.selector_indicator_icon_pause : R.drawable.selector_indicator_icon_play);

		m_remoteView.setTextViewText(R.id.notification_music_tv_title, playInfo.fileName);

		// progress bar is hidden by default
		m_remoteView.setProgressBar(R.id.status_progress, 0, 50, true);
		m_remoteView.setViewVisibility(R.id.status_progress, View.INVISIBLE);
		m_remoteView.setViewVisibility(R.id.notification_music_iv_pause_play, View.VISIBLE);

		// Create the notification
		if (Build.VERSION.SDK_INT >= 16) {
			m_builder = new NotificationCompat.Builder(this).setContent(m_remoteView).setSmallIcon(R.drawable.noti_icon)
					.setContentTitle(getString(R.string.music_service_playing)).setOngoing(true).setTicker(playInfo.fileName).setContentIntent(pendIntent);
		} else {
			m_builder = new NotificationCompat.Builder(this).setContent(m_remoteView).setContentText(playInfo.fileName).setSmallIcon(R.drawable.ucloud_icon)
					.setContentTitle(getString(R.string.music_service_playing)).setOngoing(true).setTicker(playInfo.fileName).setContentIntent(pendIntent);
		}

		// Update the thumbnail so it shows the proper album art.
		if (isLocalPlayback()) {
			imagePath = imageLoader.getCachePath(playInfo.fileName, playInfo.directory, 172);
		} else {
			imagePath = imageLoader.getCachePath(playInfo.remoteId, 172);
		}
		Logger2.debug(new Object[] { "strFilePath = " + imagePath });

		File f = new File(imagePath);
		// A cached thumbnail is shown directly. Otherwise the image is loaded into an off-screen
		// ImageView, and MusicThumbnailCallback is set as the loader's listener for that item.
		if (f.exists()) {
			m_remoteView.setImageViewUri(R.id.notification_music_iv_thumbnail, Uri.parse(imagePath));
		} else {
			if (null == m_imgThumbnail) {
				m_imgThumbnail = new ImageView(this);
			}

			if (isLocalPlayback()) {
				imageLoader.displayByPath(playInfo.fileName, playInfo.directory, 2, 172, m_imgThumbnail);
			} else {
				imageLoader.displayByPath(playInfo.remoteId, 2, 172, m_imgThumbnail);
			}
			imageLoader.setLoadListener(new MusicThumbnailCallback(this, playInfo));
		}

		// Send the notification.
		mgr.notify(NOTIFICATION_ID, m_builder.build());
	}

	/**
	 * Unregistering first means a repeated call never leaves two receivers registered for the same
	 * actions.
	 */
	private void registerActionReceiver() {
		// Unregister the previous Receiver
		unregisterActionReceiver();

		m_actionReceiver = new MusicActionReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.eltarix.widgets.uucloud.service.MusicService.ACTION_PRE");
		intentFilter.addAction("com.eltarix.widgets.uucloud.service.MusicService.ACTION_NEXT");
		intentFilter.addAction("com.eltarix.widgets.uucloud.service.MusicService.ACTION_PLAY");
		intentFilter.addAction("com.eltarix.widgets.uucloud.service.MusicService.ACTION_CLOSE");
		registerReceiver(m_actionReceiver, intentFilter);
	}

	/**
	 * Nulling the field makes a second call a no-op, so the receiver is never unregistered twice.
	 */
	private void unregisterActionReceiver() {
		if (null != m_actionReceiver) {
			unregisterReceiver(m_actionReceiver);
		}
		m_actionReceiver = null;
	}

	@Override
	public void handleServiceMessage(Message msg) {

		switch (msg.what) {

		case 10199:
			Logger2.debug(new Object[] { "MusicMsg.SET_NEXT_REPEAT_MODE" });
			// The next repeat mode is the current one plus one. Entering mode 3 reshuffles around
			// the current index, and the new mode is returned in message 10298.
			PlaylistManager.setRepeatMode(PlaylistManager.getRepeatMode() + 1);
			if (PlaylistManager.getRepeatMode() == 3) {
				PlaylistManager.reshuffleAt(PlaylistManager.currentIndex);
			}
			sendMessageArg(10298, PlaylistManager.getRepeatMode());
			break;

		case 10002:
			Logger2.debug(new Object[] { "MusicMsg.GET_PLAY_INFO" });
			sendData(10002, PlaylistManager.getCurrentItem());
			break;

		case 10098:
			Logger2.debug(new Object[] { "MusicMsg.PLAY_PRE" });
			this.skipToPrevious();
			break;

		case 10097:
			Logger2.debug(new Object[] { "MusicMsg.PLAY_PAUSE" });
			this.pausePlayback(true);
			break;

		// Messages 10097 and 10102 both pause unconditionally, taking the same path as a user
		// pause.
		case 10102:
			Logger2.debug(new Object[] { "MusicMsg.PLAY_PAUSE" });
			this.pausePlayback(true);
			break;

		case 10100:
			Logger2.debug(new Object[] { "MusicMsg.PLAY_RESUME" });
			this.resumePlayback();
			break;

		case 10099:
			Logger2.debug(new Object[] { "MusicMsg.PLAY_NEXT" });
			this.skipToNext();
			break;

		case 10101:
			Logger2.debug(new Object[] { "MusicMsg.PLAY_START" });
			this.playCurrent();
			break;

		case 10198:
			Logger2.debug(new Object[] { "MusicMsg.SET_PLAY_LIST" });
			break;

		case 10197:
			Logger2.debug(new Object[] { "MusicMsg.SET_SEEK" });
			setSeekPosition(msg.arg1);
			break;

		case 10200:
			Logger2.debug(new Object[] { "MusicMsg.SET_PLAY_MODE" });

			PlaylistManager.setRepeatMode(msg.arg1);
			break;

		case 10205:
			Logger2.debug(new Object[] { "MusicMsg.SET_PLAY_INDEX" });

			// Only moves the playlist position and does not start playback.
			PlaylistManager.playAt(msg.arg1);
			break;

		case 10204:
			Logger2.debug(new Object[] { "MusicMsg.SET_FILE_LIST" });
			m_arListFile.clear();

			// Replaces the shared playlist with the list in obj.
			PlaylistManager.setPlaylist((ArrayList) msg.obj);

			break;
		// Sends the file list and then empties it.
		case 10999:
			sendData(10999, m_arListFile);
			m_arListFile.clear();
		}
	}

	/**
	 * With true, playback pauses unconditionally and isPlaying is cleared. With false, as on focus
	 * loss, it pauses only if the player is still playing and leaves isPlaying as the caller set
	 * it, so onAudioFocusChange can later decide whether to resume.
	 */
	public void pausePlayback(boolean bNeedAudioFocus) {
		cancelProgressUpdate();

		if (bNeedAudioFocus == true) {
			PlaylistManager.isPlaying = false;

			this.getPlayer().pause();
			sendEmptyMessage(10097);
			broadcastPlayState(false);
			updateNotification();
		}
		// otherwise pause only if the player is still playing
		else {
			if (this.getPlayer().isPlaying()) {
				this.getPlayer().pause();
				sendEmptyMessage(10097);
				broadcastPlayState(false);
				updateNotification();
			}
		}
	}

	/**
	 * The headset receiver is registered on the application context, and stopWork unregisters it
	 * on the same context; the two must match.
	 */
	@Override
	public void startWork() {
		Logger2.info(new Object[] { "onStartService " });

		m_audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		// Construct the IntentFilter and register the headset receiver
		IntentFilter headsetFilter = new IntentFilter();
		headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		headsetFilter.addAction("android.bluetooth.headset.action.STATE_CHANGED");

		m_headsetReceiver = new HeadsetStateReceiver(this);
		this.getApplicationContext().registerReceiver(m_headsetReceiver, headsetFilter);

		acquireWifiLock();
		acquireWakeLock();

		registerActionReceiver();
	}


	/**
	 * Writes autoPlay onto the shared current item, which updateNotification reads for its icon.
	 * The broadcast reaches only receivers holding the permission named by the package name.
	 */
	public void broadcastPlayState(boolean autoPlay) {
		MusicInfo playInfo = PlaylistManager.getCurrentItem();
		playInfo.autoPlay = autoPlay;

		Intent i = new Intent("com.eltarix.widgets.uucloud.music.play");
		i.putExtra(MusicInfo.class.toString(), playInfo);
		sendBroadcast(i, this.getApplicationContext().getPackageName());
	}

	/**
	 * Undoes startWork: it hides the spinner, unregisters the headset receiver, stops ticks, stops
	 * and releases the current player, clears autoPlay, broadcasts "music.stop", and releases the
	 * locks and the action receiver.
	 */
	@Override
	public void stopWork() {
		updateNotificationProgress(false);

		Logger2.info(new Object[] { "onStopService " });

		if (m_headsetReceiver != null) {
			this.getApplicationContext().unregisterReceiver(m_headsetReceiver);
		}

		cancelProgressUpdate();

		if (null != getPlayer()) {
			getPlayer().stop2();
		}

		if (null != getPlayer()) {
			getPlayer().release();
		}

		PlaylistManager.getCurrentItem().autoPlay = false;

		Intent i = new Intent("com.eltarix.widgets.uucloud.music.stop");
		sendBroadcast(i, this.getApplicationContext().getPackageName());

		releaseWifiLock();
		releaseWakeLock();

		unregisterActionReceiver();
	}

	/**
	 * The position is stored on the current item as well as applied to the player.
	 */
	public void setSeekPosition(int _pos) {
		PlaylistManager.getCurrentItem().position = _pos;
		this.getPlayer().seekTo(_pos);
	}

	@Override
	public void shutdown() {
		updateNotificationProgress(false);

		stopSelf();
	}

	/**
	 * Depends on the current file, so getPlayer and getProgressMessageId can change whenever the
	 * track changes.
	 */
	public boolean isLocalPlayback() {
		return PlaylistManager.getCurrentFile().isLocal();
	}

	public int getProgressMessageId() {
		return isLocalPlayback() ? 10997 : 10998;
	}

	public void resumePlayback() {
		PlaylistManager.isPlaying = true;

		m_hasAudioFocus = true;
		Logger2.debug(new Object[] { "resume(): AudioManager.AUDIOFOCUS_GAIN request" });
		m_audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		getPlayer().start2();
		scheduleProgressUpdate();
		sendEmptyMessage(10100);
		broadcastPlayState(true);

		updateNotification();
	}

	/**
	 * Does not stop the player. It only halts ticks, clears isPlaying and reports message 10102 to
	 * clients.
	 */
	public void stopAtEnd() {
		cancelProgressUpdate();
		PlaylistManager.isPlaying = false;
		sendEmptyMessage(10102);
	}

	/**
	 * On either kind of loss, isPlaying records whether the player was actually playing before
	 * pausePlayback(false). On GAIN, playback resumes only if focus was not already marked held
	 * and that flag is true. Other focus values fall through unhandled.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		Logger2.debug(new Object[] { "focusChange = " + focusChange });
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			Logger2.debug(new Object[] { "onAudioFocusChange(): AudioManager.AUDIOFOCUS_GAIN" });
			if (m_hasAudioFocus == true) {
				Logger2.debug(new Object[] { "onAudioFocusChange(): Already AUDIOFOCUS Granted!!" });
				break;
			}
			m_hasAudioFocus = true;
			Logger2.debug(new Object[] { "MusicInfo.wasPlaying = " + PlaylistManager.isPlaying });
			if (PlaylistManager.isPlaying) {
				resumePlayback();
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
			m_hasAudioFocus = false;

			Logger2.debug(new Object[] { "onAudioFocusChange(): AudioManager.AUDIOFOCUS_LOSS" });
			PlaylistManager.isPlaying = this.getPlayer().isPlaying();
			this.pausePlayback(false);
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			m_hasAudioFocus = false;

			Logger2.debug(new Object[] { "onAudioFocusChange(): AudioManager.AUDIOFOCUS_LOSS_TRANSIENT" });
			PlaylistManager.isPlaying = this.getPlayer().isPlaying();
			this.pausePlayback(false);
			break;
		}

	}

}
