/*
 * Click listener bound to a TvAlbumPhotoFragment whose onClick does nothing, so clicks on its view
 * have no effect.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.view.View;

class EmptyClickListener2 implements View.OnClickListener {
    final TvAlbumPhotoFragment activity;

    EmptyClickListener2(TvAlbumPhotoFragment activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
    }
}
