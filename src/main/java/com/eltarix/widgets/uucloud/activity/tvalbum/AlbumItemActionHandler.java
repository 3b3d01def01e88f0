/*
 * Routes grid taps and long presses to the album fragment. In select mode 3 a tap only refreshes
 * the top bar's total and selected counts and the action bar, because the click listener has
 * already changed the selection. In any other mode a tap shows loading and asks the fragment to
 * remove that album. A long press on a MINE album turns on edit and selection mode at the first
 * press, selects the pressed album, then refreshes the counts.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import com.eltarix.widgets.uucloud.network.response.info.AlbumListInfo;

class AlbumItemActionHandler implements AlbumItemActionListener {
    final TVAlbumFragment fragment;

    AlbumItemActionHandler(TVAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int position, AlbumListInfo albumInfo, int selectMode) {
        switch (selectMode) {
            case 3:
                if (fragment.getTopBarController() != null) {
                    fragment.getTopBarController().setCounts(fragment.albumAdapter.getAlbumCount(),
                            fragment.albumAdapter.getSelectedCount());
                }
                fragment.updateActionBar();
                break;
            default:
                fragment.showLoading(true);
                fragment.onAlbumRemoveRequested(position, albumInfo);
                break;
        }
    }

    @Override
    public void onItemLongPressed(int position, AlbumListInfo albumInfo, int selectMode) {
        if (fragment.albumMode == AlbumType.MINE) {
            // getTopBarController is used here before the null check below.
            if (!fragment.getTopBarController().isSelectionMode()) {
                fragment.setEditMode(true);
                fragment.getTopBarController().setSelectionMode(true);

                // Only the first long press selects; once selection mode is on, later long presses
                // leave the selection as it is and just refresh the counts.
                fragment.albumAdapter.toggleSelection(albumInfo);
            }

            if (fragment.getTopBarController() != null) {
                fragment.getTopBarController().setCounts(fragment.albumAdapter.getAlbumCount(),
                        fragment.albumAdapter.getSelectedCount());
            }
            fragment.updateActionBar();
        }
    }
}
