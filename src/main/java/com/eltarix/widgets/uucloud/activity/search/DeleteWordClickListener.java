/*
 * Deletes one search history word when its delete button is clicked, reading the word from the
 * button's tag, which SearchWordAdapter.getView sets.
 */
package com.eltarix.widgets.uucloud.activity.search;

import android.view.View;

class DeleteWordClickListener implements View.OnClickListener
{
	final SearchWordAdapter adapter;

	DeleteWordClickListener(SearchWordAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
    public void onClick(View v)
	{
		adapter.activity.deleteSearchWord((String) v.getTag());
	}
}
