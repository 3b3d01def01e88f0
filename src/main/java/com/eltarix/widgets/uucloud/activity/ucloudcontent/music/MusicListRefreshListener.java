/*
 * Pull-to-refresh listener for MusicListFragment that answers each pull by calling the fragment's
 * openPermissionActivity, as the other music refresh listeners here do for their fragments.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import android.widget.ListView;

import com.eltarix.widgets.uucloud.common.listview.lib.OnRefreshListener;
import com.eltarix.widgets.uucloud.common.listview.lib.PullRefreshView;

class MusicListRefreshListener implements OnRefreshListener<ListView> {
    final MusicListFragment fragment;

    MusicListRefreshListener(MusicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullRefreshView<ListView> refreshView) {
        fragment.openPermissionActivity();
    }
}
