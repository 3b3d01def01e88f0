/*
 * Animation listener for hiding the top bar; only the end callback does any work.
 */
package com.eltarix.widgets.uucloud.common;

import android.view.View;
import android.view.animation.Animation;

import com.eltarix.widgets.uucloud.util.Logger2;

class TopBarHideAnimationListener implements Animation.AnimationListener {
    final TopBarController topBar;

    TopBarHideAnimationListener(TopBarController controller) {
        this.topBar = controller;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Logger2.verbose("hideTopBar hide onAnimationEnd");
        // The function layout is hidden only if the history dropdown is neither flagged as showing
        // nor visible. If the dropdown opens during the animation, the bar stays on screen.
        if (!topBar.historyShowing && topBar.historyLayout.getVisibility() != View.VISIBLE) {
            topBar.functionLayout.setVisibility(View.INVISIBLE);
            topBar.functionLayout.clearAnimation();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
