/*
 * Queries the owner's media cursor in the background and parses it into FileInfo objects. Back on
 * the UI thread, the result replaces fileList, and the owner's onCompletedScan2 rebuilds the
 * display.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.database.Cursor;
import android.os.AsyncTask;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

import java.util.ArrayList;

class QueryTask extends AsyncTask {
	final PhoneFileFragment owner;

	QueryTask(final PhoneFileFragment fragment) {
		super();
		this.owner = fragment;
	}

	protected ArrayList<FileInfo> queryFiles(final Object... params) {
		ArrayList<FileInfo> data = null;
		Cursor buildMediaCursor = this.owner.buildMediaCursor();
		// With no cursor the result is null, and onQueryFinished then leaves fileList empty
		// instead of keeping old entries.
		if (buildMediaCursor != null) {
			data = this.owner.parseMediaCursor(buildMediaCursor);
		}
		return data;
	}

	protected void onQueryFinished(final ArrayList<FileInfo> fileInfos) {
		this.owner.fileList.clear();
		if (fileInfos != null) {
			this.owner.fileList.addAll(fileInfos);
		}
		this.owner.onCompletedScan2();
		super.onPostExecute((Object) fileInfos);
	}

	@Override
	protected Object doInBackground(final Object[] array) {
		return this.queryFiles((Object[]) array);
	}

	@Override
	protected void onPostExecute(final Object o) {
		this.onQueryFinished((ArrayList<FileInfo>) o);
	}
}
