/*
 * Click listener that starts action type 5 on TvAlbumPhotoAllFragment for any click, whichever
 * view fired it.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.view.View;

class ModeClickListener implements View.OnClickListener {
    final TvAlbumPhotoAllFragment activity;

    ModeClickListener(TvAlbumPhotoAllFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startAction(5);
    }
}
