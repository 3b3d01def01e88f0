/*
 * Opens a new DocumentAllFragment named from the text typed into an EditNameDialog, and adds it on
 * top of the current fragment through the host activity.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import android.text.TextUtils;

import com.eltarix.widgets.uucloud.common.EditNameDialog;
import com.eltarix.widgets.uucloud.common.TextInputCallback;
import com.eltarix.widgets.uucloud.office.R;

class DocNewTagCallback implements TextInputCallback {
    final TagDocumentFragment fragment;
    private final EditNameDialog dialog;

    DocNewTagCallback(TagDocumentFragment taggingfragment, EditNameDialog editnamedialog) {
        fragment = taggingfragment;
        dialog = editnamedialog;
    }

    @Override
    public void onTextEntered(String s) {
        // The name is read from the dialog, not from the callback argument. Null or empty input
        // falls back to the UCLOUD_CONTENT_NEWTAG string, and doc type 1 is set before the
        // fragment is added.
        String s1 = dialog.getInputText();
        DocumentAllFragment documentallfragment = new DocumentAllFragment();
        documentallfragment.setDocType(1, TextUtils.isEmpty(s1) ? fragment.context.getString(R.string.UCLOUD_CONTENT_NEWTAG) : s1);
        ((UCloudDocumentActivity)fragment.getActivity()).addFragment(documentallfragment);
    }
}
