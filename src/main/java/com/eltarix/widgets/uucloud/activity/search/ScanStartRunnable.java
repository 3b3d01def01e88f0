/*
 * Shows the first progress state, scannedCount + 1 of the list size, before any file is processed.
 */
package com.eltarix.widgets.uucloud.activity.search;

class ScanStartRunnable implements Runnable
{
	final FileScanTask task;

	ScanStartRunnable(FileScanTask task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		task.activity.showLoading(true, task.files.size(), task.scannedCount + 1);
	}
}
