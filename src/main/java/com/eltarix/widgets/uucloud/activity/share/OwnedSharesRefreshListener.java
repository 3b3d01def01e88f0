/*
 * Pull-to-refresh handler for the owned-shares list that passes every refresh gesture to the
 * fragment's reload.
 */
package com.eltarix.widgets.uucloud.activity.share;

import android.widget.ListView;

import com.eltarix.widgets.uucloud.common.listview.lib.OnRefreshListener;
import com.eltarix.widgets.uucloud.common.listview.lib.PullRefreshView;

class OwnedSharesRefreshListener implements OnRefreshListener<ListView> {

    final ShareBoxFragment fragment;

    OwnedSharesRefreshListener(ShareBoxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullRefreshView<ListView> refreshView) {
        fragment.reload();
    }
}
