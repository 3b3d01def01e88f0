/*
 * Pull-to-refresh listener for UcloudMusicFragment that answers each pull by calling
 * openPermissionActivity, the same call MusicDeleteResultTask makes after a code 2 delete.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import android.widget.ListView;

import com.eltarix.widgets.uucloud.common.listview.lib.OnRefreshListener;
import com.eltarix.widgets.uucloud.common.listview.lib.PullRefreshView;

class MusicHomeRefreshListener implements OnRefreshListener<ListView> {
    final UcloudMusicFragment fragment;

    MusicHomeRefreshListener(UcloudMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullRefreshView<ListView> refreshView) {
        fragment.openPermissionActivity();
    }
}
