/*
 * Animation listener for the music player that acts only when an animation ends, asking the player
 * activity to hide its volume bar. Start and repeat events are ignored.
 */
package com.eltarix.widgets.uucloud.activity.music;

import android.view.animation.Animation;

class ControlsAnimationListener
        implements Animation.AnimationListener {
    final MusicPlayerActivity activity;

    ControlsAnimationListener(MusicPlayerActivity paramMPActivity) {
        this.activity = paramMPActivity;
    }

    @Override
    public void onAnimationEnd(Animation paramAnimation) {
        activity.hideVolumeBar();
    }

    @Override
    public void onAnimationRepeat(Animation paramAnimation) {
    }

    @Override
    public void onAnimationStart(Animation paramAnimation) {
    }
}
