/*
 * Text-input callback for renaming one album. An empty name or the reserved name CloudTV gets an
 * alert; any other name shows loading, records the new name and the album id on the fragment, and
 * sends a folder rename request with the text as entered.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.text.TextUtils;

import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.TextInputCallback;
import com.eltarix.widgets.uucloud.network.response.info.AlbumListInfo;
import com.eltarix.widgets.uucloud.office.R;

class AlbumRenameListener implements TextInputCallback {
    final TVAlbumFragment fragment;
    private final AlbumListInfo albumInfo;

    AlbumRenameListener(TVAlbumFragment fragment, AlbumListInfo albumInfo) {
        this.fragment = fragment;
        this.albumInfo = albumInfo;
    }

    @Override
    public void onTextEntered(String enteredText) {
        // Emptiness is checked before the trim, so text of only spaces passes this check and goes
        // through to the request.
        if (TextUtils.isEmpty(enteredText)) {
            DialogUtils.showMessageRes(fragment.getActivity(), R.string.EDIT_EMPTY_ALBUM_NAME);
        } else if (enteredText.trim().equalsIgnoreCase("CloudTV")) {
            DialogUtils.showMessageRes(fragment.getActivity(), R.string.ALBUM_ALERT_CANNOT_MAKE_FOLDER);
        } else {
            fragment.showLoading(true);
            // The name is stored untrimmed, exactly as it is sent to modifyFolder.
            fragment.renameNewName = enteredText;
            fragment.renameTargetId = albumInfo.albumId;
            fragment.networkManager.modifyFolder(null, albumInfo.albumId, enteredText, null);
        }
    }
}
