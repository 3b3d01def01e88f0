/*
 * Pull-to-refresh listener for PhotoAllFragment2. Each refresh gesture calls the fragment's
 * openPermissionActivity, the same call PhotoAll2DeleteResultTask makes after a delete.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.photo;

import android.widget.ListView;

import com.eltarix.widgets.uucloud.common.listview.lib.OnRefreshListener;
import com.eltarix.widgets.uucloud.common.listview.lib.PullRefreshView;

class PhotoAll2RefreshListener implements OnRefreshListener<ListView> {

    final PhotoAllFragment2 fragment;

    PhotoAll2RefreshListener(PhotoAllFragment2 photoallfragment2) {
        fragment = photoallfragment2;
    }

    @Override
    public void onRefresh(PullRefreshView<ListView> pullrefreshview) {
        fragment.openPermissionActivity();
    }
}
