/*
 * Text-input callback for the new-tag dialog. It opens a UcloudMusicFragment in folder mode 1,
 * titled with the entered text, and pushes it on top of MusicFolderFragment through the activity.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import android.text.TextUtils;

import com.eltarix.widgets.uucloud.common.EditNameDialog;
import com.eltarix.widgets.uucloud.common.TextInputCallback;
import com.eltarix.widgets.uucloud.office.R;

class MusicNewTagCallback implements TextInputCallback {
    private final EditNameDialog dialog;
    final MusicFolderFragment fragment;

    MusicNewTagCallback(MusicFolderFragment fragment, EditNameDialog editNameDialog) {
        this.fragment = fragment;
        this.dialog = editNameDialog;
    }

    @Override
    public void onTextEntered(String title) {
        // The title parameter is ignored; the text is read back from the dialog instead.
        String tagTitle = dialog.getInputText();
        UcloudMusicFragment homeFragment = new UcloudMusicFragment();
        // Null or empty input falls back to the default new-tag string resource.
        homeFragment.setFolderMode(1, TextUtils.isEmpty(tagTitle) ? fragment.context.getString(R.string.UCLOUD_CONTENT_NEWTAG) : tagTitle);
        ((UCloudMusicActivity)fragment.getActivity()).addFragment(homeFragment);
    }
}
