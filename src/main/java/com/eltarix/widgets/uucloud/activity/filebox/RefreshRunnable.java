/*
 * Rebuilds the adapter on the UI thread from fileList sorted by the current sort type, then
 * updates the empty view and the top bar.
 */
package com.eltarix.widgets.uucloud.activity.filebox;

import java.util.Collections;

class RefreshRunnable implements Runnable {

    final FileBoxActivity activity;

    RefreshRunnable(FileBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        activity.adapter.clearItems();
        // Sorts fileList in place, so the activity's own list takes the new order as well.
        Collections.sort(activity.fileList, new FileInfoComparator(activity.sortType));

        activity.adapter.addItems(activity.fileList);
        activity.adapter.notifyDataSetChanged();
        activity.updateEmptyView();
        // With one history entry or none, parentFolder is cleared and the top bar items are left
        // unchanged.
        if (NavigationHistory.getInstance().snapshot().size() <= 1) {
            activity.parentFolder = null;
        } else {
            activity.m_topBar.setItems(NavigationHistory.getInstance().snapshot());
        }

    }

}
