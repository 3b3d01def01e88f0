/*
 * Acts once, on the first global layout of the home pager. It removes itself, loads quota,
 * refreshes the badge and notice and unregisters receivers, then unregisters the network receiver
 * when sendTimestampRequest returns false.
 */
package com.eltarix.widgets.uucloud.activity;

import android.view.ViewTreeObserver;

class InitLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final UCloudHomeActivity activity;

    InitLayoutListener(UCloudHomeActivity homeactivity) {
        activity = homeactivity;
    }

    @Override
    public void onGlobalLayout() {
        activity.viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.networkManager.getQuota(null);
        activity.ucloudPage.refreshFileBoxBadge();
        activity.ucloudPage.refreshNotice();
        activity.unregisterReceivers();
        if (!activity.sendTimestampRequest())
            activity.unregisterNetworkReceiver();
    }
}
