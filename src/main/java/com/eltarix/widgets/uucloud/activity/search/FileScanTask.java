/*
 * Deletes each given file or folder on a background thread and then refreshes the results by
 * clicking the search button. Progress updates are posted to the UI thread through the start and
 * progress runnables, which share this task's scannedCount.
 */
package com.eltarix.widgets.uucloud.activity.search;

import android.os.AsyncTask;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

import java.io.File;
import java.util.ArrayList;

class FileScanTask extends AsyncTask<String, Integer, Void>
{
	final SearchActivity2 activity;

	final ArrayList<FileInfo> files;

	int scannedCount = 0;

	public FileScanTask(SearchActivity2 activity, ArrayList<FileInfo> files)
	{
		this.activity = activity;
		this.files = files;
		
		// Detaching the scroll listener here happens on the creating thread, before any background
		// work starts.
		activity.listView.setOnScrollListener(null);
	}

	protected Void scanFiles(String... dirs)
	{
		activity.runOnUiThread(new ScanStartRunnable(this));

		for (FileInfo info : files)
		{
			File file = new File(info.getFullPath());
			try
			{
				// A failed deletion is printed and the loop moves on, and progress is still posted
				// for that file.
				activity.deleteRecursive(file);
			} catch (Exception e1)
			{
				e1.printStackTrace();
			}
			activity.runOnUiThread(new ScanProgressRunnable(this));
		}
		return null;
	}

	protected void onScanFinished(Void result)
	{
		super.onPostExecute(result);
		// Runs on the UI thread after every file has been processed, so the new search no longer
		// lists the deleted entries.
		activity.searchBar.getSeachBtn().performClick();
	}

	@Override
	protected Void doInBackground(String... params)
	{
		return scanFiles(params);
	}

	@Override
	protected void onPostExecute(Void result)
	{
		onScanFinished(result);
	}
}
