/*
 * Selection callback that holds a list of items. When a channel name is picked, it passes that
 * name and the same list to the activity's shareViaChannel.
 */
package com.eltarix.widgets.uucloud.activity.share;

import com.eltarix.widgets.uucloud.common.SelectionListener;

import java.util.ArrayList;

class ShareTargetCallback implements SelectionListener {

    final ShareSettingActivity activity;
    private final ArrayList list;

    ShareTargetCallback(ShareSettingActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onItemSelected(String item) {
        activity.shareViaChannel(item, list);
    }
}
