/*
 * Dialog cancel handler: cancelling marks a refresh as pending, shows loading and asks the network
 * manager to create a TV album named by the fragment's folderId.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.content.DialogInterface;

class AlbumLoadCancelListener implements DialogInterface.OnCancelListener {
    final TVAlbumFragment fragment;

    AlbumLoadCancelListener(TVAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        fragment.isPendingRefresh = true;
        fragment.showLoading(true);
        // Uses whatever folderId the fragment holds at cancel time; AlbumFolderNameListener sets
        // it before it opens the add-album dialog.
        fragment.networkManager.createTvAlbum(null, fragment.folderId);
    }
}
