/*
 * Selection listener that forwards each chosen option string unchanged to the album detail
 * activity's onMenuSelected.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import com.eltarix.widgets.uucloud.common.SelectionListener;

class AlbumDetailTextListener implements SelectionListener {
    final TVAlbumDetailActivity activity;

    AlbumDetailTextListener(TVAlbumDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String option) {
        activity.onMenuSelected(option);
    }
}
