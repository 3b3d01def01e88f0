/*
 * Pull-to-refresh listener for MusicFolderListFragment that answers every pull by calling
 * openPermissionActivity, the same call MusicFolderDeleteResultTask makes after a delete.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import android.widget.ListView;

import com.eltarix.widgets.uucloud.common.listview.lib.OnRefreshListener;
import com.eltarix.widgets.uucloud.common.listview.lib.PullRefreshView;

class MusicFolderRefreshListener implements OnRefreshListener<ListView> {
    final MusicFolderListFragment fragment;

    MusicFolderRefreshListener(MusicFolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullRefreshView<ListView> refreshView) {
        fragment.openPermissionActivity();
    }
}
