/*
 * Pull-to-refresh handler for the invited-shares list that passes every refresh gesture to the
 * fragment's reset, whichever refresh view fired it.
 */
package com.eltarix.widgets.uucloud.activity.share;

import android.widget.ListView;

import com.eltarix.widgets.uucloud.common.listview.lib.OnRefreshListener;
import com.eltarix.widgets.uucloud.common.listview.lib.PullRefreshView;

class InvitedSharesRefreshListener implements OnRefreshListener<ListView> {

    final ShareBoxFragment2 fragment;

    InvitedSharesRefreshListener(ShareBoxFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullRefreshView<ListView> refreshView) {
        fragment.reset();
    }
}
