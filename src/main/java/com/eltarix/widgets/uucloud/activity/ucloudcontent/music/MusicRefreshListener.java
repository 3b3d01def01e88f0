/*
 * Pull-to-refresh listener for MusicFolderFragment that reloads the tags on each pull, the same
 * reload MusicClearResultTask runs after a clear.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import android.widget.ListView;

import com.eltarix.widgets.uucloud.common.listview.lib.OnRefreshListener;
import com.eltarix.widgets.uucloud.common.listview.lib.PullRefreshView;

class MusicRefreshListener implements OnRefreshListener<ListView> {
    final MusicFolderFragment fragment;

    MusicRefreshListener(MusicFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullRefreshView<ListView> refreshView) {
        fragment.reloadTags();
    }
}
