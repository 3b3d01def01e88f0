/*
 * Callback that, when invoked, stops scroll handling on the movie fragment's list, sets the
 * fragment's status and passes the captured data item to deleteItem.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;

class MovieReloadTask implements ActionCallback {
    final MovieContentFragment fragment;
    private final ADataInfo info;

    MovieReloadTask(MovieContentFragment fragment, ADataInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void invoke() {
        // The scroll listener is removed first, so no scroll events reach the fragment while the
        // status change and deletion run.
        fragment.listView.setOnScrollListener(null);
        fragment.setStatus(true, 1, 1);
        fragment.deleteItem(info, info);
    }
}
