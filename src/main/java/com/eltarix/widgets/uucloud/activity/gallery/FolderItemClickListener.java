/*
 * Opens the file list for the tapped folder, passing its full path key, the file type and the
 * share-folder extras. Album extras are added only in album mode. Request code 100 matches the
 * code GalleryFolderActivity checks before passing an OK result on and finishing.
 */
package com.eltarix.widgets.uucloud.activity.gallery;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FolderItemClickListener implements AdapterView.OnItemClickListener {
    final GalleryFolderActivity activity;

    FolderItemClickListener(GalleryFolderActivity activity){
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, GalleryFileActivity.class);
        intent.putExtra("EXTRA_FOLDER_NAME", activity.folderAdapter.getFolderName(position));
        intent.putExtra("EXTRA_FILE_TYPE", activity.fileType);
        intent.putExtra("EXTRA_SHARE_FOLDER", activity.shareFolder);
        intent.putExtra("EXTRA_SHARE_FOLDER_PATH", activity.shareFolderPath);

        if(activity.albumMode) {
            intent.putExtra("EXTRA_ALBUM_MODE", activity.albumMode);
            intent.putExtra("EXTRA_FOLDER_ID_PHOTO", activity.photoFolderId);
            intent.putExtra("EXTRA_FOLDER_ID_VIDEO", activity.videoFolderId);
        }
        activity.startActivityForResult(intent, 100);
    }
}
