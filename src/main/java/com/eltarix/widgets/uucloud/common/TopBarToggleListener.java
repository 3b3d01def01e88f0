/*
 * Opens or closes the history dropdown to match the title toggle's checked state. When pageType is
 * 4, clicks change nothing.
 */
package com.eltarix.widgets.uucloud.common;

import android.view.View;

class TopBarToggleListener implements View.OnClickListener {
    final TopBarController topBar;

    TopBarToggleListener(TopBarController controller) {
        this.topBar = controller;
    }

    @Override
    public void onClick(View view) {
        if (topBar.pageType != 4) {
            if (topBar.titleToggle.isChecked()) {
                // Opening cancels both slide animations and forces the bar visible, so a pending
                // hide cannot hide the bar while the dropdown is open.
                topBar.historyShowing = true;
                topBar.slideInAnimation.cancel();
                topBar.slideOutAnimation.cancel();
                topBar.setTopBarHidden(false);
                topBar.historyLayout.setVisibility(View.VISIBLE);
            } else {
                topBar.historyLayout.setVisibility(View.GONE);
                topBar.historyShowing = false;
            }
        }
    }
}
