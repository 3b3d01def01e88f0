/*
 * Loads every auto-upload record on a background thread, drops paused ones with filterHidden, then
 * replaces the adapter's contents on the main thread. Afterwards it hides the loading indicator
 * and shows the empty view when nothing is left.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import android.os.AsyncTask;
import android.view.View;

import com.eltarix.widgets.uucloud.BaseActivity2;
import com.eltarix.widgets.uucloud.database.AutoUploadManager2;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

class LoadItemsTask extends AsyncTask<Void, Void, Void> {
	ArrayList<UploadItem> items;
    final AutoUploadFragment owner;
	private final BaseActivity2 activity;

	LoadItemsTask(AutoUploadFragment owner, BaseActivity2 activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
        // The manager is closed right after the single read, so it is not held across threads.
        AutoUploadManager2 manager = new AutoUploadManager2(activity);
		items = owner.filterHidden(manager.getAllSyncFiles());
        manager.close();

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
        // clear runs before addItems, so each load replaces the list instead of appending to it.
        owner.adapter.clear();
        owner.adapter.addItems(items);
        Logger2.log("down size = " + owner.adapter.getCount());
		owner.adapter.notifyDataSetChanged();
		activity.showLoading(false);
        owner.emptyView.setVisibility(owner.adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
	}
}
