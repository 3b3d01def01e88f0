/*
 * Opens the upload picker that matches the chosen menu title. Audio, camcorder, camera and
 * document go to GalleryFileActivity with codes 3, 6, 5 and 4. Image and video go to
 * GalleryFolderActivity with codes 1 and 2. The current folder and its name are sent along as the
 * upload target.
 */
package com.eltarix.widgets.uucloud.activity.filemanager;

import android.content.Intent;

import com.eltarix.widgets.uucloud.activity.gallery.GalleryFileActivity;
import com.eltarix.widgets.uucloud.activity.gallery.GalleryFolderActivity;
import com.eltarix.widgets.uucloud.common.SelectionListener;
import com.eltarix.widgets.uucloud.office.R;

class UploadMenuListener implements SelectionListener {
    final FolderActivity activity;

    UploadMenuListener(FolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String menuTitle) {
        // Stays null when the title matches none of the six entries, and then no activity is
        // started.
        Intent intent = null;

        int fileTypeExtra = 0;
        // menuTitle must be non-null, because equals is called on it.
        if (menuTitle.equals(activity.getString(R.string.UPLOAD_AUDIO))) {
            intent = new Intent(activity, GalleryFileActivity.class);
            fileTypeExtra = 3;
        } else if (menuTitle.equals(activity.getString(R.string.UPLOAD_CAMCORDER))) {
            intent = new Intent(activity, GalleryFileActivity.class);
            fileTypeExtra = 6;
        } else if (menuTitle.equals(activity.getString(R.string.UPLOAD_CAMERA))) {
            intent = new Intent(activity, GalleryFileActivity.class);
            fileTypeExtra = 5;
        } else if (menuTitle.equals(activity.getString(R.string.UPLOAD_DOC))) {
            intent = new Intent(activity, GalleryFileActivity.class);
            fileTypeExtra = 4;
        } else if (menuTitle.equals(activity.getString(R.string.UPLOAD_IMAGE))) {
            intent = new Intent(activity, GalleryFolderActivity.class);
            fileTypeExtra = 1;
        } else if (menuTitle.equals(activity.getString(R.string.UPLOAD_VIDEO))) {
            intent = new Intent(activity, GalleryFolderActivity.class);
            fileTypeExtra = 2;
        }

        if (intent != null) {
            intent.putExtra("EXTRA_FILE_TYPE",
                    fileTypeExtra);
            intent.putExtra("EXTRA_SHARE_FOLDER", activity.folderInfo);
            // The folder's name alone is sent as the path value, not a full path.
            intent.putExtra("EXTRA_SHARE_FOLDER_PATH", activity.folderInfo.getName());

            activity.startActivity(intent);
        }
    }
}
