package com.eltarix.widgets.uucloud.activity.imageviewer;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the title's show animation starts, the title and the bottom bar become visible so they can
 * slide in.
 */
class ShowAnimationListener implements Animation.AnimationListener {
    final ImageViewerActivity activity;

    ShowAnimationListener(ImageViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Made visible at the start rather than the end, because a GONE view would not show the
        // slide-in.
        activity.m_vTitleMain.setVisibility(View.VISIBLE);
        // BottomBar.setVisible takes "hidden".
        activity.m_bottomBar.setVisible(false);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
