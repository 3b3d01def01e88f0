/*
 * Reloads the activity's file list for the path in params[0]. Loading is shown and the top bar
 * cleared first, the folder is scanned into fileList off the UI thread, and then the list is
 * refreshed and the top bar rebuilt from navigation history.
 */
package com.eltarix.widgets.uucloud.activity.filebox;

import android.os.AsyncTask;

class FileListLoadTask extends AsyncTask<String, Void, Void> {
	
	final FileBoxActivity activity;

    FileListLoadTask(FileBoxActivity filebox_Activity) {
		activity = filebox_Activity;
	}

    @Override
    protected void onPreExecute() {
        activity.showLoading(true);
        activity.m_topBar.clearItems();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(String... params) {
        // Clearing first makes the scan replace the previous list instead of adding to it.
        activity.fileList.clear();
        activity.scanLocalFolder(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
    	onFilesLoaded(result);
    }
    
    protected void onFilesLoaded(Void result) {
        activity.showLoading(false);
        activity.refreshOnUiThread();
        activity.m_topBar.setItems(NavigationHistory.getInstance().snapshot());

        activity.updateTopBarIcon();
        super.onPostExecute(result);
    }
}
