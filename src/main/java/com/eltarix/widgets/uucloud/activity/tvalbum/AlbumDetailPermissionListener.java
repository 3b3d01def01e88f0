/*
 * Action callback that shows the detail activity's loading indicator, then sends a share-folder
 * change for the current album with its id, its title twice, and "W" when readOnly is true or "R"
 * otherwise.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class AlbumDetailPermissionListener implements ActionCallback {
    final TVAlbumDetailActivity activity;

    AlbumDetailPermissionListener(TVAlbumDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
        activity.showLoading(true);
        activity.m_netManager
                .modifyShareFolder(null, activity.albumInfo.albumId, activity.albumInfo.albumTitle,
                        activity.albumInfo.albumTitle, (activity.readOnly ? "W" : "R"));
    }
}
