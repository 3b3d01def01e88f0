/*
 * Forwards each label picked in a dialog to BaseAlbumActivity.onAlbumAction unchanged; showAddList
 * installs it.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import com.eltarix.widgets.uucloud.common.SelectionListener;

class AddOptionListener implements SelectionListener {
    final BaseAlbumActivity activity;

    AddOptionListener(BaseAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String item) {
        activity.onAlbumAction(item);
    }
}
