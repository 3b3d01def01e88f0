/*
 * Puts the tapped history word into the search bar, using the position directly as the adapter
 * index.
 */
package com.eltarix.widgets.uucloud.activity.search;

import android.view.View;
import android.widget.AdapterView;

class SearchWordClickListener implements AdapterView.OnItemClickListener
{
	final SearchActivity2 activity;

	SearchWordClickListener(SearchActivity2 activity)
	{
		this.activity = activity;
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		activity.searchBar.setSearchWord(activity.searchWordAdapter.getWord(position));
	}
}
