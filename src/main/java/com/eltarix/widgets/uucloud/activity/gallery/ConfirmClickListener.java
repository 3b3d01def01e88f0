/*
 * Confirms the file screen. It sets RESULT_OK with no data Intent and then finishes, so the
 * caller's onActivityResult sees success.
 */
package com.eltarix.widgets.uucloud.activity.gallery;

import android.app.Activity;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final GalleryFileActivity activity;

    ConfirmClickListener(GalleryFileActivity activity){
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
