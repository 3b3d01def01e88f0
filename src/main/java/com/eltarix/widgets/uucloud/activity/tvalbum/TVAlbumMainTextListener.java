/*
 * Selection listener that passes each chosen option string straight to the main album activity's
 * showPath.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import com.eltarix.widgets.uucloud.common.SelectionListener;

class TVAlbumMainTextListener implements SelectionListener {
    final TVAlbumMainActivity activity;

    TVAlbumMainTextListener(TVAlbumMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String option) {
        activity.showPath(option);
    }
}
