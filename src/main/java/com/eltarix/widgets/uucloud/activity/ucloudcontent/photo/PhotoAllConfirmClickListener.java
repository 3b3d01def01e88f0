/*
 * Confirm-button listener for PhotoAllFragment that acts on the selected files according to the
 * fragment's contentType. Type 4 uploads them, type 5 prints a clone of the selection list through
 * ShareActionController, and any other type starts the fragment's own load with action 5.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.photo;

import android.view.View;

import com.eltarix.widgets.uucloud.common.ShareActionController;

import java.util.ArrayList;

class PhotoAllConfirmClickListener implements android.view.View.OnClickListener {

    final PhotoAllFragment fragment;

    PhotoAllConfirmClickListener(PhotoAllFragment photoallfragment) {
        fragment = photoallfragment;
    }

    @Override
    public void onClick(View view)
    {
        if (fragment.contentType == 4) {
            new ShareActionController(fragment.getActivity()).uploadToJoyn(fragment.adapter.getSelectedFiles(), true);
            // Only the upload branch finishes the activity after handing off the files.
            fragment.getActivity().finish();
        } else if(fragment.contentType == 5) {
            (new ShareActionController(fragment.getActivity())).printImages((ArrayList) fragment.adapter.getSelectedFiles().clone());
        } else {
            fragment.startLoad(5);
        }
    }

}
