/*
 * Pull-to-refresh handler for TvAlbumPhotoFragment that calls openPermissionActivity.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.widget.ListView;

import com.eltarix.widgets.uucloud.common.listview.lib.OnRefreshListener;
import com.eltarix.widgets.uucloud.common.listview.lib.PullRefreshView;

class RefreshListener2 implements OnRefreshListener<ListView> {
    final TvAlbumPhotoFragment activity;

    RefreshListener2(TvAlbumPhotoFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullRefreshView<ListView> view) {
        // refreshPending is set before openPermissionActivity is called, so the flag is already
        // true during that call.
        activity.refreshPending = true;
        activity.openPermissionActivity();
    }
}
