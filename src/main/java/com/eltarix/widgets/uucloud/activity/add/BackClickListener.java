/*
 * Finishes the host activity of the add-photo fragment when the tapped view is clicked.
 */
package com.eltarix.widgets.uucloud.activity.add;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final AddUCloudPhotoAllFragment fragment;

    BackClickListener(AddUCloudPhotoAllFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
