/*
 * Loads the stored items off the UI thread and filters them through the fragment. Back on the UI
 * thread it replaces the adapter contents, hides the loading indicator and updates the empty view.
 * If reading fails, it starts another load through refreshList2.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import android.os.AsyncTask;
import android.view.View;

import com.eltarix.widgets.uucloud.BaseActivity2;
import com.eltarix.widgets.uucloud.database.DownloadFileDatabase;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

class LoadListTask extends AsyncTask<Void, Void, Boolean> {
	private final BaseActivity2 activity;
	/**
	 * Written in doInBackground and read only after that returns, in onLoaded.
	 */
	ArrayList<UploadItem> loadedItems;
	final UpDownListFragment owner;

	LoadListTask(UpDownListFragment owner, BaseActivity2 activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean result;
		try {
			DownloadFileDatabase db = new DownloadFileDatabase(owner.getActivity());
			loadedItems = owner.filterItems(db.getSyncFiles());
			db.close();
			result = true;
		} catch (Exception e) {
			// Any exception from opening, reading or filtering gives false, which onLoaded turns
			// into a new load.
			result = false;
		}
		return result;
	}

	protected void onPostExecute(Boolean result) {
		onLoaded(result);
	}

	protected void onLoaded(Boolean result) {
		if (result) {
			owner.adapter.clear();
			owner.adapter.addItems(loadedItems);
			Logger2.a("down size = " + owner.adapter.getCount());
			owner.adapter.notifyDataSetChanged();
			activity.showLoading(false);

			owner.emptyView.setVisibility(owner.adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
		} else {
			owner.refreshList2();
		}
	}
}
