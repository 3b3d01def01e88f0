/*
 * When the view is clicked, the add-photo fragment starts a transfer through beginTransfer, always
 * with the argument 5.
 */
package com.eltarix.widgets.uucloud.activity.add;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final AddUCloudPhotoAllFragment fragment;

    RetryClickListener(AddUCloudPhotoAllFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.beginTransfer(5);
    }
}
