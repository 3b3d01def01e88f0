package com.eltarix.widgets.uucloud.activity.filebox;

import android.os.AsyncTask;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes the given files one by one, and after each one that is gone posts a UI update that
 * removes the row and advances the progress count.
 */
class DeleteTask extends AsyncTask<String, Void, Void> {
	

	
	final FileBoxActivity activity;
	final ArrayList<FileInfo> files;
	int deletedCount = 0;
	
    public DeleteTask(FileBoxActivity filebox_Activity, ArrayList<FileInfo> list) {
		activity = filebox_Activity;
		files = list;
		// Scroll callbacks are turned off for the whole delete and turned back on in
		// onDeleteFinished.
		activity.listView.setOnScrollListener(null);
	}

    @Override
    protected void onPreExecute() {
        activity.listView.setOnScrollListener(null);
    }
    
    @Override
    protected Void doInBackground(String... params) {
    	// The first progress shows item 1 of N before any deletion starts.
    	activity.runOnUiThread(new DeleteProgressRunnable(this));
        for (FileInfo info : files) {
            File item = new File(info.getFullPath());
            try {
                // A failed delete is only logged; a file that is still there keeps its row.
                activity.deleteFileRecursive(item);
            } catch (Exception e) {
            	Logger2.log("#### deleteError");
                e.printStackTrace();
            }
            if (!item.exists()) {
                activity.runOnUiThread(new DeleteItemRunnable(this, info));
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        onDeleteFinished(result);
    }
    
    protected void onDeleteFinished(Void result) {
        activity.setSelectedCount(activity.getItemCount(), activity.adapter.getSelectedCount());

        // update adapter
        activity.listView.closeOpenedItems();
        activity.fileList.clear();
        // fileList is replaced with a copy of the adapter's items, which are the items left after
        // the deletions.
        activity.fileList = activity.adapter.getItemsCopy();
        activity.adapter.notifyDataSetChanged();
        // Calling with total and done both equal to files.size() shows the progress bar as full.
        activity.showLoading(true, files.size(), files.size());

        // Files that could not be deleted are counted instead of the completion message.
        if (deletedCount < files.size()) {
            activity.showToast(String.format(activity.getString(R.string.FOLDER_FAIL), files.size() - deletedCount));
        } else {
            activity.showToast(R.string.UCLOUD_CONTENT_DELETE_COMPLETE);
        }
        // When nothing is left, the view goes back to browse mode 2 and swiping is turned off.
        if (activity.adapter.getCount() == 0) {
            activity.m_topBar.setBackVisible(true);
            activity.m_topBar.setTitle(activity.sortType);
            activity.refreshOnUiThread();
            activity.listView.setSwipeEnable(false);
            activity.adapter.setViewMode(2);
            activity.setBottomBarHide(true);

        } else {
            activity.updateBottomBar();
        }

        // This turns back on the scroll listener that was removed in the constructor.
        activity.listView.setOnScrollListener(activity);
        super.onPostExecute(result);

    }


}
