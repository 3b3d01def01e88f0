/*
 * Pull-to-refresh listener for PhotoTagFragment. Each refresh gesture calls the fragment's
 * openPermissionActivity, as PhotoTagClearResultTask does after clearing tags.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.photo;

import android.widget.ListView;

import com.eltarix.widgets.uucloud.common.listview.lib.OnRefreshListener;
import com.eltarix.widgets.uucloud.common.listview.lib.PullRefreshView;

class PhotoTagRefreshListener implements OnRefreshListener<ListView> {

    final PhotoTagFragment fragment;

    PhotoTagRefreshListener(PhotoTagFragment phototagfragment) {
        fragment = phototagfragment;
    }

    @Override
    public void onRefresh(PullRefreshView<ListView> pullrefreshview)
    {
        fragment.openPermissionActivity();
    }
}
