/*
 * Action callback that, when invoked, asks the album detail activity to open its permission screen
 * with request code 10007.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class AlbumDetailSecondActionListener implements ActionCallback {
    final TVAlbumDetailActivity activity;

    AlbumDetailSecondActionListener(TVAlbumDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
        activity.openPermissionActivity(10007);
    }
}
