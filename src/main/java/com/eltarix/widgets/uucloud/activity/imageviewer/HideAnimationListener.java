package com.eltarix.widgets.uucloud.activity.imageviewer;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the title's hide animation ends, the title and the bottom bar stay hidden.
 */
class HideAnimationListener implements Animation.AnimationListener {
    final ImageViewerActivity activity;

    HideAnimationListener(ImageViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The title is removed only when the animation ends, so the slide-out stays visible while
        // it plays.
        activity.m_vTitleMain.setVisibility(View.GONE);
        // BottomBar.setVisible takes "hidden".
        activity.m_bottomBar.setVisible(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
