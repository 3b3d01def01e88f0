/*
 * Click handler bound to one member row. Each click passes that row's user info to the activity's
 * remove confirmation, reached through the adapter's activity reference.
 */
package com.eltarix.widgets.uucloud.activity.share;

import android.view.View;

import com.eltarix.widgets.uucloud.network.response.info.SharedUserInfo;

class RemoveMemberClickListener implements View.OnClickListener {

    final SharedMemberAdapter adapter;
    private final SharedUserInfo info;

    RemoveMemberClickListener(SharedMemberAdapter adapter, SharedUserInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.confirmRemoveUser(this.info);
    }
}
