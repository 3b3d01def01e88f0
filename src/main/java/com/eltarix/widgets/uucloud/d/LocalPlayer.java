/*
 * Plays a file that is already on the device through one MediaPlayer. play2 tears down any current
 * player, checks that the file exists, reports onReady, and prepares a new player asynchronously.
 * LocalPreparedListener then starts it unless pause was called in the meantime. Completion and
 * player errors are forwarded to the PlayerListener.
 */
package com.eltarix.widgets.uucloud.d;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.eltarix.widgets.uucloud.service.MusicInfo;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.io.File;

public class LocalPlayer extends PlayerBase implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    MediaPlayer mediaPlayer;

    MusicInfo currentItem;
    PlayerListener listener;

    /**
     * Read by LocalPreparedListener, so that a pause between play2 and the end of preparation
     * keeps the new player from starting.
     */
    boolean paused = false;
    int lastPosition = 0;

    public LocalPlayer(PlayerListener listener) {
        super();
        this.listener = listener;
    }

    // 재생위치를 조종한다.
    @Override
    public void seekTo(int milis) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(milis);
        }
    }

    // 노래를 재생한다.
    @Override
    public void play2(MusicInfo playInfo) {
        this.currentItem = playInfo;
        paused = false;
        Logger2.info("play local : " + playInfo.getFullPath());
        // Runs before the new player is created, so playback from a previous track is stopped and
        // released first.
        stop2();
        try {
            File file = new File(playInfo.getFullPath());

            if (file.exists() == false) {
                // The code 404 is reported for a missing file, and no player is created.
                listener.onError(404);
            } else {
                // stop2 above always leaves mediaPlayer null, so the previous player handed to the
                // prepared listener is null on this path.
                final MediaPlayer tempPlayer = mediaPlayer;
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                if (listener != null) {
                    // The whole file is local, so the downloaded size is set to the full size
                    // before onReady is sent.
                    currentItem.totalSize = currentItem.completedSize;
                    listener.onReady(currentItem);
                }

                mediaPlayer.setOnCompletionListener(LocalPlayer.this);
                mediaPlayer.setOnErrorListener(LocalPlayer.this);

                mediaPlayer.setDataSource(playInfo.getFullPath());
                mediaPlayer.setLooping(false);
                mediaPlayer.setOnPreparedListener(new LocalPreparedListener(this, tempPlayer));
                mediaPlayer.prepareAsync();

            }

        } catch (Exception e) {
            Logger2.error(e);
            if (listener != null) {
                // Any setup failure, such as a bad data source, is reported as code 0.
                listener.onError(0);
            }
        }
    }

    // 재생을 멈춘다.
    @Override
    public void pause() {
        paused = true;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    // 재생을 하는가를 돌려준다.
    @Override
    public boolean isPlaying() {
        synchronized (this) {
            return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
        }
    }

    // 일시 멈춘 재생을 다시 시작한다.
    @Override
    public void start2() {
        paused = false;
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    // 현재위치를 돌려준다.
    @Override
    public int getCurrentPosition() {
        synchronized (this) {
            return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
        }
    }

    // 재생을 멈춘다.
    @Override
    public void stop2() {
        Logger2.debug("stop()");
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // Reset and release run even when the player was not playing. The finally block
                // clears the field even if these throw, so later calls see no player.
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (final Exception e) {
                Logger2.error(e);
            } finally {
                mediaPlayer = null;
            }

        }
        Logger2.debug("End stop()");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger2.info("onCompletion");
        if (listener != null) {
            listener.onComplete(currentItem);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled. With no listener, false is returned, and
        // MediaPlayer then calls onCompletion as well.
        boolean ret = false;
        Logger2.info("what = " + what);
        Logger2.info("extra = " + extra);

        if (listener != null) {
            listener.onError(what);
            ret = true;
        }
        return ret;
    }
}
