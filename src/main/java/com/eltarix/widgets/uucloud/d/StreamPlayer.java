/*
 * Plays a remote track by downloading it to a temp file on a background thread while playing from
 * that file. play2 cancels any earlier download, stops playback, removes the old temp file and
 * starts a DownloadTask. The DownloadCallback reports progress to the listener and calls
 * playTempFile when the download ends. start2 during a download also rebuilds the player from the
 * partly written file, and StreamPreparedListener carries the old position over to the new player.
 * lock guards mediaPlayer, while paused and userPaused decide whether a freshly prepared player
 * may start.
 */
package com.eltarix.widgets.uucloud.d;

import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.StrictMode;

import com.eltarix.widgets.uucloud.network.ApiClient;
import com.eltarix.widgets.uucloud.service.MusicInfo;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class StreamPlayer extends PlayerBase implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    MediaPlayer mediaPlayer;

    MusicInfo currentItem;
    PlayerListener listener;

    /**
     * Target of the current download. DownloadTask replaces it on each run, and deleteTempFile2
     * removes only the file it currently points to.
     */
    File tempFile;
    ApiClient networkManager;
    DownloadCallback downloadCallback;
    boolean downloading;
    /**
     * Set to the downloaded byte count when a player is built from the temp file, and zeroed by
     * DownloadCallback.onFinished.
     */
    long resumeOffset;

    boolean paused = false;
    int tempFileCounter = 0;
    int pendingSeek = 0;

    /**
     * Set only by pause and cleared by start2 and stop2. playTempFile resets paused but not this
     * flag, so a user pause survives a player rebuild.
     */
    boolean userPaused = false;

    Object lock = new Object();

    public StreamPlayer(PlayerListener pListener) {
        // Permits disk and network work on the constructing thread, where isPlayable2 and
        // readDuration do blocking file work.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        listener = pListener;
    }

    private void releaseNetworkManager() {
        Logger2.debug("deleteNetworkManager()");

        if (downloadCallback != null) {
            // The old callback is marked cancelled before its client is detached, so any event it
            // still receives is ignored instead of acting on the new item.
            downloadCallback.cancelled = true;
        }

        if (networkManager != null) {
            networkManager.setCallback(null);
            networkManager.cancelAll();
        }
    }

    private void createNetworkManager() {
        releaseNetworkManager();
        // A fresh callback per client starts with all of its check flags cleared.
        this.downloadCallback = new DownloadCallback(this);
        this.networkManager = new ApiClient(downloadCallback);
    }

    private void startDownload() {

        new Thread(new DownloadTask(this)).start();
    }

    final synchronized void playTempFile() {
        synchronized (lock) {
            try {
                // The old player is kept, not stopped, so that StreamPreparedListener can copy its
                // position once the new one is ready.
                final MediaPlayer tempPlayer = mediaPlayer;
                mediaPlayer = new MediaPlayer();

                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                final FileInputStream inputStream = new FileInputStream(tempFile);
                mediaPlayer.setDataSource(inputStream.getFD());
                // MediaPlayer keeps its own reference to the descriptor, so the stream can be
                // closed right after setDataSource.
                inputStream.close();

                mediaPlayer.setOnCompletionListener(StreamPlayer.this);
                mediaPlayer.setOnErrorListener(StreamPlayer.this);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new StreamPreparedListener(this, tempPlayer));

                paused = false;

                // Records how many bytes were on disk when this player was built.
                resumeOffset = currentItem.totalSize;
            } catch (final Exception e) {
                Logger2.error(e);
                if (listener != null) {
                    listener.onError(0);
                }
            }
        }
    }

    @Override
    public void release() {
        // The client is cancelled first, so DownloadCallback cannot start a new player after stop2
        // has run; the temp file is deleted last.
        releaseNetworkManager();
        stop2();
        deleteTempFile2();
    }

    // 재생위치를 조종한다.
    @Override
    public void seekTo(int milis) {
        synchronized (lock) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(milis);
            }
        }
    }

    // 노래를 재생한다.
    @Override
    public void play2(MusicInfo playInfo) {
        Logger2.debug("play()");
        currentItem = playInfo;
        createNetworkManager();
        stop2();
        // tempFile still names the previous track's file here; startDownload then points it at a
        // new one.
        deleteTempFile2();
        startDownload();
    }

    public void readDuration(String filePath) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            File file = new File(filePath);
            FileInputStream inputStream = new FileInputStream(file);
            retriever.setDataSource(inputStream.getFD());
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Stores the duration in milliseconds, for example "215000" becomes 215000. A missing
            // value gives 0, and a bad number is caught and only printed.
            currentItem.kind = isEmptyString(time) ? 0 : Integer.valueOf(time);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 재생을 멈춘다.
    @Override
    public void pause() {
        synchronized (lock) {
            userPaused = true;
            paused = true;
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Tries a synchronous prepare of the file at filePath and returns true only if it succeeds.
     * The trial player is released in both outcomes.
     */
    public boolean isPlayable2(String filePath) {
        Logger2.debug("isPlayable()");
        MediaPlayer tempPlayer = new MediaPlayer();
        FileInputStream inputStream = null;
        try {
            tempPlayer.setDataSource(filePath);
            tempPlayer.setOnCompletionListener(StreamPlayer.this);
            tempPlayer.setOnErrorListener(StreamPlayer.this);
            tempPlayer.prepare();
            tempPlayer.release();
            return true;
        } catch (Exception ex) {
            Logger2.error(ex);
            tempPlayer.release();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                Logger2.error(ex);
            }
        }
        return false;
    }

    // 재생을 하는가를 돌려준다.
    @Override
    public boolean isPlaying() {

        synchronized (lock) {
            return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
        }
    }

    public boolean isEmptyString(String pStr) {
        return pStr == null || pStr.length() < 1;
    }

    // 일시 멈춘 재생을 다시 시작한다.
    @Override
    public void start2() {

        synchronized (lock) {
            userPaused = false;
            paused = false;
            // While downloading, a new player is built from the temp file, which now holds more
            // data than the paused one saw. Otherwise the existing player simply resumes.
            if (downloading) {
                playTempFile();
            } else if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }
    }

    // 현재위치를 돌려준다.
    @Override
    public int getCurrentPosition() {
        synchronized (lock) {
            return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
        }
    }

    // 재생을 멈춘다.
    @Override
    public void stop2() {
        synchronized (lock) {
            // Clearing userPaused means that a player prepared after this stop is no longer held
            // back by an earlier user pause.
            userPaused = false;
            Logger2.debug("stop()");
            if (mediaPlayer != null) {
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.reset();
                    mediaPlayer.release();
                } catch (final Exception e) {
                    Logger2.error(e);
                } finally {
                    // The field is cleared even if stopping throws, so callers always see either a
                    // live player or null.
                    mediaPlayer = null;
                }
            }
        }
    }

    /**
     * 임시파일을 삭제한다.
     */
    @Override
    public void deleteTempFile2() {
        Logger2.debug("deleteTempFile()");
        if (tempFile != null && tempFile.exists()) {
            Logger2.debug("delete temp file : " + tempFile.getAbsolutePath());
            tempFile.delete();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger2.debug("percent = " + percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // onComplete goes to the listener whether or not the download is still running.
        Logger2.trace("onCompletion m_bDownloading : " + downloading);
        if (listener != null) {
            listener.onComplete(currentItem);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled. With no listener, false is returned, and
        // MediaPlayer then calls onCompletion as well.
        boolean ret = false;
        Logger2.info("onError what = " + what);
        if (listener != null) {
            listener.onError(what);
            ret = true;
        }
        return ret;
    }
}
