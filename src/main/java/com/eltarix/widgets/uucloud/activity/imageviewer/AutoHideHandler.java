package com.eltarix.widgets.uucloud.activity.imageviewer;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 hides the title and bottom bars when they are shown.
 */
class AutoHideHandler extends Handler {
    final ImageViewerActivity activity;

    AutoHideHandler(ImageViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The null check covers a message that arrives before the bottom bar exists.
        if (msg.what == 0 && activity.m_bottomBar != null && activity.m_bottomBar.isVisible()) {
            activity.hideBars();
        }
    }
}
