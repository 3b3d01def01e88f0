/*
 * Turns a chosen upload-type label into a gallery screen launch. The label is compared with six
 * localized strings. Audio, camcorder, camera and document open GalleryFileActivity; image and
 * video open GalleryFolderActivity. Each launch carries an int file type in the EXTRA_FILE_TYPE
 * extra.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.Intent;

import com.eltarix.widgets.uucloud.activity.gallery.GalleryFileActivity;
import com.eltarix.widgets.uucloud.activity.gallery.GalleryFolderActivity;
import com.eltarix.widgets.uucloud.office.R;

class UploadTypeSelectListener implements SelectionListener {
    final TopBarController topBar;

    UploadTypeSelectListener(TopBarController controller) {
        this.topBar = controller;
    }

    @Override
    public void onItemSelected(String value) {
        Intent intent = null;
        int fileType = 0;
        // The strings are read again from the context on every call, so matching always uses the
        // labels of the current locale.
        if (value.equals(topBar.getContext().getString(R.string.UPLOAD_AUDIO))) {
            intent = new Intent(topBar.getContext(), GalleryFileActivity.class);
            fileType = 3;
        } else if (value.equals(topBar.getContext().getString(R.string.UPLOAD_CAMCORDER))) {
            intent = new Intent(topBar.getContext(), GalleryFileActivity.class);
            fileType = 6;
        } else if (value.equals(topBar.getContext().getString(R.string.UPLOAD_CAMERA))) {
            intent = new Intent(topBar.getContext(), GalleryFileActivity.class);
            fileType = 5;
        } else if (value.equals(topBar.getContext().getString(R.string.UPLOAD_DOC))) {
            intent = new Intent(topBar.getContext(), GalleryFileActivity.class);
            fileType = 4;
        } else if (value.equals(topBar.getContext().getString(R.string.UPLOAD_IMAGE))) {
            intent = new Intent(topBar.getContext(), GalleryFolderActivity.class);
            fileType = 1;
        } else if (value.equals(topBar.getContext().getString(R.string.UPLOAD_VIDEO))) {
            intent = new Intent(topBar.getContext(), GalleryFolderActivity.class);
            fileType = 2;
        }
        // A label that matches none of the six starts nothing. For example, choosing the video
        // label sends file type 2 to GalleryFolderActivity.
        if (intent != null) {
            intent.putExtra("EXTRA_FILE_TYPE", fileType);
            topBar.getContext().startActivity(intent);
        }
    }
}
