package com.eltarix.widgets.uucloud.activity.imageviewer;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 turns to the next image and queues itself again 3000 ms later, until the activity
 * removes it in stopSlideShow.
 */
class SlideShowHandler extends Handler {
    final ImageViewerActivity activity;

    SlideShowHandler(ImageViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.goNextPage();
            // Each message queues the next, so one send keeps the show running; a second send
            // would start a second chain.
            sendEmptyMessageDelayed(1, 3000);
        }
    }
}
