/*
 * Animation listener for showing the top bar. It makes functionLayout visible when the animation
 * starts, except when pageType is 4, and clears the animation when it ends so the layout stays in
 * its final state.
 */
package com.eltarix.widgets.uucloud.common;

import android.view.View;
import android.view.animation.Animation;

class TopBarShowAnimationListener implements Animation.AnimationListener {
    final TopBarController topBar;

    TopBarShowAnimationListener(TopBarController controller) {
        this.topBar = controller;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (topBar.pageType != 4) {
            topBar.functionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        topBar.functionLayout.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
