/*
 * On confirm, shows loading and asks the network manager to cancel the invitation for the held
 * share's album, passing null as the first argument.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.network.response.AlbumShareInfo;

class ShareConfirmCallback implements ActionCallback {
    final TVAlbumDetailShareActivity activity;
    private final AlbumShareInfo info;

    ShareConfirmCallback(TVAlbumDetailShareActivity activity, AlbumShareInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void invoke() {
        activity.showLoading(true);
        // albumId is the only field read from the share info.
        activity.m_netManager.cancelInvitedTvAlbum(null, info.albumId);
    }
}
