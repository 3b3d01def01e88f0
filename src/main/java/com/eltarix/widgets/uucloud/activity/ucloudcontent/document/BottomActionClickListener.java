/*
 * Handles the bottom action button of a DocumentAllFragment. It picks what to do from the
 * fragment's contentType and acts on the adapter's currently selected items.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import android.view.View;

import com.eltarix.widgets.uucloud.common.ShareActionController;

class BottomActionClickListener implements android.view.View.OnClickListener {
    final DocumentAllFragment fragment;

    BottomActionClickListener(DocumentAllFragment dallfragment) {
        fragment = dallfragment;
    }

    @Override
    public void onClick(View view) {
        if(fragment.contentType == 4) {
            // For contentType 4 the activity is finished first, and the selected items are then
            // passed to a ShareActionController built on that same activity reference.
            fragment.getActivity().finish();
            ShareActionController shareactioncontroller = new ShareActionController(fragment.getActivity());
            shareactioncontroller.uploadToJoyn(fragment.adapter.getSelectedItems(), true);
        } else
        if(fragment.contentType == 5) {
            ShareActionController shareactioncontroller1 = new ShareActionController(fragment.getActivity());
            shareactioncontroller1.replaceDataList(fragment.adapter.getSelectedItems());
        } else {
            // Any contentType other than 4 or 5 starts batch operation 5 on the fragment instead
            // of building a controller.
            fragment.startBatch(5);
        }
    }
}
