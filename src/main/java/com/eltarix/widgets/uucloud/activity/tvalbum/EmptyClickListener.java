/*
 * Click listener bound to a TvAlbumPhotoAllFragment whose onClick does nothing, so clicks on its
 * view have no effect.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final TvAlbumPhotoAllFragment activity;

    EmptyClickListener(TvAlbumPhotoAllFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
