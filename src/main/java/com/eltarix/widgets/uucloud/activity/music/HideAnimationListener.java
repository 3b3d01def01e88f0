/*
 * When the animation it listens to ends, this listener removes the player's volume layer from
 * layout and clears volumeBarShown, so the flag matches what is on screen.
 */
package com.eltarix.widgets.uucloud.activity.music;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener
        implements Animation.AnimationListener {
    final MusicPlayerActivity activity;

    HideAnimationListener(MusicPlayerActivity paramMPActivity) {
        this.activity = paramMPActivity;
    }

    @Override
    public void onAnimationEnd(Animation paramAnimation) {
        activity.volumeLayer.setVisibility(View.GONE);
        // The flag is cleared only here, at the end of the animation, so it stays true while the
        // animation is still running.
        activity.volumeBarShown = false;
    }

    @Override
    public void onAnimationRepeat(Animation paramAnimation) {
    }

    @Override
    public void onAnimationStart(Animation paramAnimation) {
    }
}
