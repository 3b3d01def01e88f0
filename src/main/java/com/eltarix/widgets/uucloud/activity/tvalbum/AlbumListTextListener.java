/*
 * Selection listener that forwards each chosen option string unchanged to the album fragment's
 * onShareOptionSelected.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import com.eltarix.widgets.uucloud.common.SelectionListener;

class AlbumListTextListener implements SelectionListener {
    final TVAlbumFragment fragment;

    AlbumListTextListener(TVAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(String selectedOption) {
        fragment.onShareOptionSelected(selectedOption);
    }
}
