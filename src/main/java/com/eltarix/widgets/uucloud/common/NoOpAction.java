package com.eltarix.widgets.uucloud.common;

/**
 * Action whose invoke does nothing; it only keeps the TopBarController it was built with.
 */
class NoOpAction implements ActionCallback {
    final TopBarController topBar;

    NoOpAction(TopBarController controller) {
        this.topBar = controller;
    }

    @Override
    public void invoke() {
    }
}
