/*
 * Refills the owner's fileList off the UI thread. Documents are scanned recursively from
 * params[0], and other media types go through scanDirectory. After the scan, the owner's
 * onCompletedScan2 runs on the UI thread through onPostExecute.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.os.AsyncTask;

class LoadTask extends AsyncTask {
	final PhoneFileFragment owner;

	LoadTask(final PhoneFileFragment fragment) {
		super();
		this.owner = fragment;
	}

	protected Void loadFilesInBackground(final String... params) {
		this.owner.fileList.clear();

		switch (this.owner.mediaType) {

		case DOC:
			this.owner.scanDirectoryRecursive(params[0]);
			break;
		default:
			this.owner.scanDirectory(params[0]);
			break;
		}
		return null;
	}

	protected void onLoadFinished(final Void aVoid) {
		this.owner.onCompletedScan2();
		super.onPostExecute((Object) aVoid);
	}

	@Override
	protected Object doInBackground(final Object[] array) {
		return this.loadFilesInBackground((String[]) array);
	}

	@Override
	protected void onPostExecute(final Object o) {
		this.onLoadFinished((Void) o);
	}

	@Override
	protected void onPreExecute() {
		// The top bar scroll is reset before the scan starts, but only when the owner has a
		// controller.
		if (this.owner.getTopBarController() != null) {
			this.owner.getTopBarController().resetScroll();
		}
		super.onPreExecute();
	}
}
