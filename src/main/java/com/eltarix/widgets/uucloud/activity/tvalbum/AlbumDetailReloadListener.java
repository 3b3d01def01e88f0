/*
 * Action callback that shows the loading indicator and then runs the detail activity's
 * cancel-share completion handler with a null argument.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class AlbumDetailReloadListener implements ActionCallback {
    final TVAlbumDetailActivity activity;

    AlbumDetailReloadListener(TVAlbumDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
        activity.showLoading(true);
        activity.onCancelShareDone(null);
    }
}
