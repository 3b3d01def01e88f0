/*
 * Pull-to-refresh handler for TvAlbumPhotoAllFragment that reloads the list.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.widget.ListView;

import com.eltarix.widgets.uucloud.common.listview.lib.OnRefreshListener;
import com.eltarix.widgets.uucloud.common.listview.lib.PullRefreshView;

class RefreshListener implements OnRefreshListener<ListView> {
    final TvAlbumPhotoAllFragment activity;

    RefreshListener(TvAlbumPhotoAllFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullRefreshView<ListView> view) {
        // needReset is set before reload is called, so it is already true when the reload runs.
        activity.needReset = true;
        activity.reload();
    }
}
