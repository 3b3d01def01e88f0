/*
 * Pull-to-refresh listener for PhotoAllFragment. Each refresh gesture calls the fragment's
 * openPermissionActivity, the same call PhotoOperationResultTask makes when files remain after an
 * action.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.photo;

import android.widget.ListView;

import com.eltarix.widgets.uucloud.common.listview.lib.OnRefreshListener;
import com.eltarix.widgets.uucloud.common.listview.lib.PullRefreshView;

class PhotoAllRefreshListener implements OnRefreshListener<ListView>
{

    final PhotoAllFragment fragment;

    PhotoAllRefreshListener(PhotoAllFragment photoallfragment)
    {
        fragment = photoallfragment;
    }

    @Override
    public void onRefresh(PullRefreshView<ListView> pullrefreshview)
    {
        fragment.openPermissionActivity();
    }
}
