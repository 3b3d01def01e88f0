/*
 * Click listener that runs batch action type 5 on TvAlbumPhotoFragment for any click, whichever
 * view fired it.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.view.View;

class ModeClickListener2 implements View.OnClickListener {
    final TvAlbumPhotoFragment activity;

    ModeClickListener2(TvAlbumPhotoFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.runBatchAction(5);
    }
}
