/*
 * Click listener that closes the top bar's history dropdown: it unchecks the title toggle, hides
 * historyLayout and clears the historyShowing flag.
 */
package com.eltarix.widgets.uucloud.common;

import android.view.View;

class TopBarCloseListener implements View.OnClickListener {
    final TopBarController topBar;

    TopBarCloseListener(TopBarController controller) {
        this.topBar = controller;
    }

    @Override
    public void onClick(View view) {
        topBar.titleToggle.setChecked(false);
        topBar.historyLayout.setVisibility(View.GONE);
        topBar.historyShowing = false;
    }
}
