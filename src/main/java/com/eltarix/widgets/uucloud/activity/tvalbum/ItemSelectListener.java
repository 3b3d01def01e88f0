/*
 * Forwards each string picked in a dialog to BaseAlbumActivity.onAlbumSelected unchanged;
 * showTagMenu installs it.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import com.eltarix.widgets.uucloud.common.SelectionListener;

class ItemSelectListener implements SelectionListener {
    final BaseAlbumActivity activity;

    ItemSelectListener(BaseAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String item) {
        activity.onAlbumSelected(item);
    }
}
