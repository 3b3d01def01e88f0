package com.eltarix.widgets.uucloud.activity.gallery;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;

import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.service.UploadItem;

import java.util.ArrayList;

/**
 * Reads the phone's images (file type 1) or videos (any other type) from the media store off the
 * UI thread and hands them to the folder adapter, which groups them by folder.
 */
class LoadFoldersTask extends AsyncTask<Void, Void, ArrayList<UploadItem>> {
    final GalleryFolderActivity activity;

    LoadFoldersTask(GalleryFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoading(true);
    }

    @Override
    protected ArrayList<UploadItem> doInBackground(Void... params) {
        // Type 1 reads images; every other type reads videos.
        boolean images = activity.fileType == 1;
        Uri uri = images ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] columns = images ? FolderIndex.IMAGE_PROJECTION : FolderIndex.VIDEO_PROJECTION;
        ArrayList<UploadItem> items = new ArrayList<UploadItem>();
        // Rows come newest first.
        Cursor c = activity.getContentResolver().query(uri, columns, null, null, "date_added DESC");
        // With no cursor the list is empty, and onPostExecute then shows the empty view.
        if (c == null) {
            return items;
        }
        while (c.moveToNext()) {
            // Rows without a file path cannot be placed in a folder and are skipped.
            String dataPath = c.getString(1);
            if (dataPath == null) {
                continue;
            }
            UploadItem item = new UploadItem();
            item.fileName = FileUtils.getFileName(dataPath);
            item.folderPath = FileUtils.getParentPath(dataPath);
            // As in the file screen, modifiedTime carries the media store row id for the loader.
            item.modifiedTime = c.getLong(0);
            // Appending three zeros scales a seconds value to milliseconds as text: "1400000000"
            // becomes "1400000000000".
            item.encodedTime = c.getString(2) + "000";
            items.add(item);
        }
        c.close();
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<UploadItem> items) {
        activity.showLoading(false);
        activity.folderAdapter.addFiles(items);
        activity.folderAdapter.notifyDataSetChanged();
        // The count is read after addFiles, so it reflects the files just loaded.
        activity.emptyView.setVisibility(activity.folderAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }
}
