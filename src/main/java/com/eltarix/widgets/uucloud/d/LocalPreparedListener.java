/*
 * Completes an asynchronous prepare for LocalPlayer. If a previous player was handed over, its
 * position is copied to the new one and the old one is stopped and reset. The new player then
 * starts, unless the owner was paused, and the duration is recorded.
 */
package com.eltarix.widgets.uucloud.d;

import android.media.MediaPlayer;

class LocalPreparedListener implements MediaPlayer.OnPreparedListener {
    // 데이터를 제공하는 객체에 대한 참조
    final LocalPlayer owner;
    private final MediaPlayer player;

    LocalPreparedListener(final LocalPlayer pOwner, final MediaPlayer tempMediaPlayer) {
        owner = pOwner;
        player = tempMediaPlayer;
    }

    @Override
    public void onPrepared(final MediaPlayer arg0) {

        if (player != null) {
            owner.mediaPlayer.seekTo(player.getCurrentPosition());
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
        }

        if (owner.paused == false) {
            owner.mediaPlayer.start();
            // kind receives the duration in milliseconds, and listeners read it after onPrepared.
            owner.currentItem.kind = owner.mediaPlayer.getDuration();
            if (owner.listener != null) {
                owner.listener.onPrepared(owner.currentItem);
            }
        }
    }
}
