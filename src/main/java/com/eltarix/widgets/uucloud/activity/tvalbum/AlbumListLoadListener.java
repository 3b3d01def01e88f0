/*
 * Action callback holding an album list; when invoked it hands that list to the fragment and runs
 * the fragment's batch-result handling.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import com.eltarix.widgets.uucloud.common.ActionCallback;

import java.util.ArrayList;

class AlbumListLoadListener implements ActionCallback {
    final TVAlbumFragment fragment;
    private final ArrayList albumList;

    AlbumListLoadListener(TVAlbumFragment fragment, ArrayList albums) {
        this.fragment = fragment;
        this.albumList = albums;
    }

    @Override
    public void invoke() {
        // The scroll listener is removed before the items are replaced, so no scroll callback runs
        // during the update.
        fragment.listView.setOnScrollListener(null);

        fragment.items = albumList;
        fragment.onBatchResult(null);
    }
}
