/*
 * Searches local files on a background thread for a keyword and directory, then fills the adapter
 * and updates the empty view and count text. The loading indicator is shown in onPreExecute and
 * hidden only after results are applied.
 */
package com.eltarix.widgets.uucloud.activity.search;

import android.os.AsyncTask;
import android.view.View;

import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

class SearchTask extends AsyncTask<String, Void, Void> {
	private String keyword;

	private String directory;

	private final int mode;

	final SearchActivity2 activity;

	SearchTask(SearchActivity2 activity) {
		this.activity = activity;
		mode = 0;
	}

	/**
	 * Needs at least two arguments, the keyword then the directory; with fewer, the array access
	 * throws.
	 */
	protected Void doSearch(String... keywords) {
		keyword =  keywords[0];
		directory =  keywords[1];
		activity.searchLocalFiles(keyword, directory);
		return null;
	}

	protected void onSearchFinished(Void result) {
		super.onPostExecute(result);
		// The total is reset before results are read, so a search with no local results reports 0.
		activity.searchTotal = 0;
		Logger2.debug(new Object[] { (new StringBuilder("m_nSearchTotal = "))
				.append(activity.searchTotal).toString() });
		if (activity.localResults != null && activity.localResults.size() > 0) {
			activity.searchTotal = activity.localResults.size();
			if (activity.searchTotal > 0) {
				// Results are appended through addItems; items the adapter held before are not
				// removed here.
				activity.adapter.addItems(activity.localResults);
			}
		}
		activity.adapter.notifyDataSetChanged();
		// The empty view depends on the adapter's full count, not on this search's total.
		activity.emptyResultView.setVisibility(activity.adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
		activity.resultCountView.setText(String.format(activity.getString(R.string.SEARCH_RESULT),
				activity.searchTotal));
		activity.showLoading(false);
	}

	@Override
	protected Void doInBackground(String... args) {
		return doSearch(args);
	}

	@Override
	protected void onPostExecute(Void result) {
		onSearchFinished(result);
	}

	@Override
	protected void onPreExecute() {
		activity.showLoading(true);
	}
}
