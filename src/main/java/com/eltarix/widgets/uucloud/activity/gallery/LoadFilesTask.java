/*
 * Queries the device media store for one folder's files off the UI thread and hands them to the
 * file activity's adapter. onPreExecute shows the loading indicator. doInBackground picks a URI
 * and columns by file type and converts the cursor through the activity. onPostExecute hides the
 * indicator and either appends the items or shows the empty view.
 */
package com.eltarix.widgets.uucloud.activity.gallery;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;

import com.eltarix.widgets.uucloud.service.UploadItem;

import java.util.ArrayList;

class LoadFilesTask extends AsyncTask<Object, Void, ArrayList<UploadItem>> {
    final GalleryFileActivity activity;

    LoadFilesTask(GalleryFileActivity activity){
        this.activity = activity;
    }

    protected ArrayList<UploadItem> queryFiles(Object... params)
    {
        Cursor cursor = null;
        // The folder name is matched as a substring of the DATA path, so any file whose path
        // contains it matches, including files in deeper subfolders.
        String where = MediaStore.Images.Media.DATA + " LIKE ?";
        String[] whereArgs = {"%" + activity.folderName + "%"};
        // Type 1 queries images and type 3 queries audio; every other value queries video.
        if(activity.fileType == 1)
        {
            String columns[] = {
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DATE_ADDED,
                    MediaStore.Images.ImageColumns.SIZE
            };
            String orderBy = "date_added DESC";
            cursor = activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, where, whereArgs, orderBy);
        }
        else if(activity.fileType == 3)
        {
            String columns[] = {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.AudioColumns.ALBUM_ID,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DATE_ADDED,
                    MediaStore.Audio.Media.SIZE
            };
            String orderBy = "date_added DESC";
            // The audio query passes no selection, so it returns every external audio file
            // regardless of folder.
            cursor = activity.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);
        }
        else
        {
            String columns[] = {
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.SIZE
            };
            String orderBy = "date_added DESC";
            cursor = activity.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, where, whereArgs, orderBy);
        }

        return activity.buildItemsFromCursor(cursor);
    }

    protected void showResult(ArrayList<UploadItem> arr)
    {
        activity.showLoading(false);
        // A null or empty result only shows the empty view. Items already in the adapter are kept
        // in either case.
        if(activity.adapter != null && arr != null && arr.size() > 0){
            activity.adapter.addItems(arr);
            // notifyDataSetInvalidated makes the list rebuild its rows from the adapter.
            activity.adapter.notifyDataSetInvalidated();
            activity.emptyView.setVisibility(View.GONE);
        } else {
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected ArrayList<UploadItem> doInBackground(Object... params)
    {
        return queryFiles(params);
    }

    @Override
    protected void onPostExecute(ArrayList<UploadItem> result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        activity.showLoading(true);
        super.onPreExecute();
    }
}
