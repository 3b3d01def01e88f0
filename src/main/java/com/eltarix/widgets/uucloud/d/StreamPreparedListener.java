/*
 * Finishes a StreamPlayer rebuild. When the new player is prepared and an earlier player was
 * handed over, the new one is moved to the old one's position and the old one is paused, reset and
 * released. Playback then starts only if neither the internal nor the user pause flag is set.
 */
package com.eltarix.widgets.uucloud.d;

import android.media.MediaPlayer;

import com.eltarix.widgets.uucloud.util.Logger2;

class StreamPreparedListener implements MediaPlayer.OnPreparedListener {
    // 데이터를 제공하는 객체에 대한 참조
    final StreamPlayer owner;
    private final MediaPlayer player;

    StreamPreparedListener(final StreamPlayer pOwner, final MediaPlayer tempMediaPlayer) {
        owner = pOwner;
        player = tempMediaPlayer;
    }

    @Override
    public void onPrepared(final MediaPlayer arg0) {

        // Both players must exist. owner.mediaPlayer may already have been cleared by stop2 before
        // preparation finished.
        if ((player != null) && (owner.mediaPlayer != null)) {
            Logger2.debug("m_mediaPlayer = " + owner.mediaPlayer);
            Logger2.debug("tempPlayer = " + player);
            Logger2.debug("tempPlayer.getCurrentPosition() = " + player.getCurrentPosition());
            // Carries playback over across the rebuild; for example, an old player at 42000 ms
            // makes the new one seek to 42000.
            owner.mediaPlayer.seekTo(player.getCurrentPosition());
            if (player.isPlaying()) {
                player.pause();
            }
            player.reset();
            player.release();
        }

        // Both flags are checked, so a user pause made before the rebuild keeps the new player
        // silent until start2.
        if ((owner.paused == false) && (owner.userPaused == false)) {
            owner.mediaPlayer.start();
            if (owner.listener != null) {
                owner.listener.onPrepared(owner.currentItem);
            }
        }
    }
}
