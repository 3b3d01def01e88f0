/*
 * Closes the add-video screen without adding anything. It first marks the host activity's result
 * as cancelled, then finishes that activity.
 */
package com.eltarix.widgets.uucloud.activity.add;

import android.app.Activity;
import android.view.View;

class VideoCancelClickListener implements View.OnClickListener {
    final PhotoAllFragment fragment;

    VideoCancelClickListener(PhotoAllFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The result has to be set before finish() so that the launching screen receives
        // RESULT_CANCELED.
        fragment.getActivity().setResult(Activity.RESULT_CANCELED);

        fragment.getActivity().finish();
    }
}
