/*
 * Action callback that, when invoked, asks the album detail activity to open its permission screen
 * with request code 10009.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class AlbumDetailFirstActionListener implements ActionCallback {
    final TVAlbumDetailActivity activity;

    AlbumDetailFirstActionListener(TVAlbumDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
        activity.openPermissionActivity(10009);
    }
}
