/*
 * Closes the folder picker when its cancel button is tapped, finishing the activity without
 * setting any result.
 */
package com.eltarix.widgets.uucloud.activity.gallery;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final GalleryFolderActivity activity;

    CancelClickListener(GalleryFolderActivity activity){
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
