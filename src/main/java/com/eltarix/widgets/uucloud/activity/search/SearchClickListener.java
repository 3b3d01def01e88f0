/*
 * Calls the activity's initViews on each click of the view it is attached to.
 */
package com.eltarix.widgets.uucloud.activity.search;

import android.view.View;

class SearchClickListener implements View.OnClickListener
{
    final SearchActivity2 activity;

    SearchClickListener(SearchActivity2 activity)
	{
		this.activity = activity;
	}

	@Override
    public void onClick(View v)
	{
		activity.initViews();
	}
}
