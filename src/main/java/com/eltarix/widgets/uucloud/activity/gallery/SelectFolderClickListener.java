/*
 * Starts SelectFolderActivity with EXTRA_MODE set to 7 and request code 0. Its result comes back
 * to the file activity's onActivityResult under code 0.
 */
package com.eltarix.widgets.uucloud.activity.gallery;

import android.content.Intent;
import android.view.View;

import com.eltarix.widgets.uucloud.activity.filemanager.SelectFolderActivity;

class SelectFolderClickListener implements View.OnClickListener {
    final GalleryFileActivity activity;

    SelectFolderClickListener(GalleryFileActivity activity){
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, SelectFolderActivity.class);
        intent.putExtra("EXTRA_MODE", 7);
        activity.startActivityForResult(intent, 0);
    }
}
