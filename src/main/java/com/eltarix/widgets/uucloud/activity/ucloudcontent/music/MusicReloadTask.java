/*
 * Callback for MusicListFragment that detaches the scroll listener, sets the fragment status and
 * passes the captured item to deleteItem as both arguments.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;

class MusicReloadTask implements ActionCallback {
    final MusicListFragment fragment;
    private final ADataInfo info;

    MusicReloadTask(MusicListFragment fragment, ADataInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void invoke() {
        fragment.listView.setOnScrollListener(null);
        fragment.setStatus(true, 1, 1);
        fragment.deleteItem(info, info);
    }
}
