/*
 * Reloads files for the file activity. Loading is shown first and collectExternalFiles runs in the
 * background. The results are then appended to the adapter on the UI thread, the empty view is
 * toggled from the adapter's total count, and the list redraws.
 */
package com.eltarix.widgets.uucloud.activity.gallery;

import android.os.AsyncTask;
import android.view.View;

import com.eltarix.widgets.uucloud.service.UploadItem;

import java.util.ArrayList;

class RefreshFilesTask extends AsyncTask<Void, Void, Void > {
    final GalleryFileActivity activity;
    ArrayList<UploadItem> items;

    RefreshFilesTask(GalleryFileActivity activity){
        this.activity = activity;
    }

    protected Void refreshInBackground(Void... params){
        // Runs on a background thread and only collects; the adapter is changed on the UI thread.
        items = activity.collectExternalFiles();
        return null;
    }

    protected void showRefreshResult(Void result){
        // Items are appended, not replaced.
        activity.adapter.addItems(items);
        // Checks the total after appending, so items loaded earlier keep the empty view hidden
        // even when nothing new was found.
        if(activity.adapter.getCount() == 0){
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            activity.emptyView.setVisibility(View.GONE);
        }
        activity.showLoading(false);
        activity.adapter.notifyDataSetChanged();
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return refreshInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showRefreshResult(result);
    }

    @Override
    protected void onPreExecute() {
        activity.showLoading(true);
        super.onPreExecute();
    }
}
