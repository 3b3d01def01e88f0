/*
 * Text-input callback for naming a new album folder: it stores the entered name on the fragment as
 * folderId, using a default string resource when the text is empty, then either shows an alert for
 * the reserved name or opens the add-album dialog.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.text.TextUtils;

import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.TextInputCallback;
import com.eltarix.widgets.uucloud.office.R;

class AlbumFolderNameListener implements TextInputCallback {
    final TVAlbumFragment fragment;

    AlbumFolderNameListener(TVAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextEntered(String enteredText) {
        // folderId is written before the reserved-name check, so a refused name still stays on the
        // fragment.
        fragment.folderId = enteredText;
        if (TextUtils.isEmpty(fragment.folderId)) {
            fragment.folderId = fragment.getString(R.string.ALBUM_NEW);
        }
        // The comparison trims and ignores case, so " cloudtv " is refused as well.
        if (enteredText.trim().equalsIgnoreCase("CloudTV")) {
            DialogUtils.showMessageRes(fragment.getActivity(), R.string.ALBUM_ALERT_CANNOT_MAKE_FOLDER);
        } else {
            fragment.isPendingRefresh = false;
            fragment.showAddAlbumDialog();
        }
    }
}
