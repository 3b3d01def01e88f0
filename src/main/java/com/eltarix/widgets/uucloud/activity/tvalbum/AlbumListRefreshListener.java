/*
 * Pull-to-refresh handler for the album list view: each pull writes a debug log entry and asks the
 * fragment to refresh the main activity, the same call that AlbumListScrollListener makes at the
 * end of the list.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.widget.ListView;

import com.eltarix.widgets.uucloud.common.listview.lib.OnRefreshListener;
import com.eltarix.widgets.uucloud.common.listview.lib.PullRefreshView;
import com.eltarix.widgets.uucloud.util.Logger2;

class AlbumListRefreshListener implements OnRefreshListener<ListView> {
    final TVAlbumFragment fragment;

    AlbumListRefreshListener(TVAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullRefreshView<ListView> view) {
        Logger2.debug(new Object[] { "setOnRefreshListener " });
        fragment.refreshMainActivity();
    }
}
