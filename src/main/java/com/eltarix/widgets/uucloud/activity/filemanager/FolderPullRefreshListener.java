/*
 * Responds to a pull-to-refresh by cancelling the activity's pending request, when one is
 * recorded, and then reloading the list from the beginning.
 */
package com.eltarix.widgets.uucloud.activity.filemanager;

import android.widget.ListView;

import com.eltarix.widgets.uucloud.common.listview.lib.OnRefreshListener;
import com.eltarix.widgets.uucloud.common.listview.lib.PullRefreshView;

class FolderPullRefreshListener implements OnRefreshListener<ListView> {
    final FolderActivity activity;

    FolderPullRefreshListener(FolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullRefreshView<ListView> refreshView) {
        // A requestId of 0 or less means there is nothing to cancel.
        if (activity.requestId > 0) {
            activity.m_netManager.cancelTask(activity.requestId);
        }
        activity.resetList();
    }
}
