/*
 * Runs on the UI thread after each file, counting it and showing progress against the list size.
 */
package com.eltarix.widgets.uucloud.activity.search;

class ScanProgressRunnable implements Runnable
{
	final FileScanTask task;

	ScanProgressRunnable(FileScanTask task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		task.scannedCount++;
		task.activity.showLoading(true, task.files.size(), task.scannedCount + 1);
	}
}
