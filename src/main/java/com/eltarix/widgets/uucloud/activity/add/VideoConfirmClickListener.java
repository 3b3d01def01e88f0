/*
 * Makes the video list's confirm button start the fragment's copy operation through
 * startCopyOperation, always with the argument 5.
 */
package com.eltarix.widgets.uucloud.activity.add;

import android.view.View;

class VideoConfirmClickListener implements View.OnClickListener {
    final PhotoAllFragment fragment;

    VideoConfirmClickListener(PhotoAllFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startCopyOperation(5);
    }
}
