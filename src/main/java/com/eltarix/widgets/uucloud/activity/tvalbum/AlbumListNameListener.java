/*
 * Selection listener that forwards each chosen name string unchanged to the album fragment's
 * onAddOptionSelected.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import com.eltarix.widgets.uucloud.common.SelectionListener;

class AlbumListNameListener implements SelectionListener {
    final TVAlbumFragment fragment;

    AlbumListNameListener(TVAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(String selectedName) {
        fragment.onAddOptionSelected(selectedName);
    }
}
