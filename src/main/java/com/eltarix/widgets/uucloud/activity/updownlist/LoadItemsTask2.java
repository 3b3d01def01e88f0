/*
 * Loads the stored upload records off the UI thread and filters them through the fragment. Back on
 * the UI thread it replaces the adapter contents, hides the loading indicator and toggles the
 * empty view. The fragment's database helper is created here on first use and shared with the
 * fragment, which closes it in onDestroy.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import android.os.AsyncTask;

import com.eltarix.widgets.uucloud.BaseActivity2;
import com.eltarix.widgets.uucloud.database.UploadFileDatabase;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

class LoadItemsTask2 extends AsyncTask<Void, Void, Void> {
	final UpDownListFragment2 fragment;
	private final BaseActivity2 activity;
	ArrayList<UploadItem> items;

	LoadItemsTask2(UpDownListFragment2 fragment, BaseActivity2 activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	protected Void loadInBackground(Void... args) {
		// Created only when missing, so repeated loads reuse one helper until onDestroy nulls it.
		if (this.fragment.helper == null) {
			this.fragment.helper = new UploadFileDatabase(
					this.activity);
		}

		this.items = this.fragment
				.filterItems(this.fragment.helper.getAllFiles());
		return null;
	}

	protected void showResult(Void result) {
		this.fragment.adapter.clear();
		this.fragment.adapter.addItems(this.items);
		Logger2.debug(new Object[] { "down size = "
				+ this.fragment.adapter.getCount() });
		this.fragment.adapter.notifyDataSetChanged();
		this.activity.showLoading(false);
		// 8 and 0 are View.GONE and View.VISIBLE, so the empty view shows only when no rows remain
		// after filtering.
		this.fragment.emptyView
				.setVisibility(this.fragment.adapter.getCount() > 0 ? 8 : 0);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return this.loadInBackground(params);
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		this.showResult(aVoid);
	}
}
