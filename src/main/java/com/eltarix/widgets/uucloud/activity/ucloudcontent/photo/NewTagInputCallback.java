/*
 * Callback for the tag-name dialog. Once text is entered it reads the dialog's own input text and
 * falls back to the localized new-tag string if that is missing. It then opens a PhotoAllFragment
 * for that tag name through showFragment, which hides the current screen and stacks the new one on
 * the back stack.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.photo;

import android.text.TextUtils;

import com.eltarix.widgets.uucloud.common.EditNameDialog;
import com.eltarix.widgets.uucloud.common.TextInputCallback;
import com.eltarix.widgets.uucloud.office.R;

class NewTagInputCallback implements TextInputCallback {

    final PhotoTagFragment fragment;
    private final EditNameDialog tagChooser;

    NewTagInputCallback(PhotoTagFragment phototagfragment, EditNameDialog editnamedialog) {
        fragment = phototagfragment;
        tagChooser = editnamedialog;
    }

    @Override
    public void onTextEntered(String s) {
        String tag;
        String tagInput = tagChooser.getInputText();

        // TextUtils.isEmpty treats both null and a zero-length string as empty, so either one gets
        // the default name.
        if (!TextUtils.isEmpty(tagInput)) {
            tag = tagInput;
        } else {
            tag = fragment.context.getString(R.string.UCLOUD_CONTENT_NEWTAG);
        }

        PhotoAllFragment photoallfragment = new PhotoAllFragment();
        photoallfragment.setFolderName(1, tag);
        ((UCloudPhotoActivity)fragment.getActivity()).showFragment(photoallfragment);
    }
}
