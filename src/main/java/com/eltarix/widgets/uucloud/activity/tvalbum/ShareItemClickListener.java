/*
 * Click listener that opens the cancel dialog on TVAlbumDetailShareActivity for the AlbumShareInfo
 * given at construction, whichever view was clicked.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.view.View;

import com.eltarix.widgets.uucloud.network.response.AlbumShareInfo;

class ShareItemClickListener implements View.OnClickListener {
    final TVAlbumDetailShareActivity activity;
    private final AlbumShareInfo info;

    ShareItemClickListener(TVAlbumDetailShareActivity activity, AlbumShareInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        activity.showCancelDialog(info);
    }
}
