/*
 * Forwards each selected string unchanged to the activity's onMenuSelected.
 */
package com.eltarix.widgets.uucloud.activity.search;

import com.eltarix.widgets.uucloud.common.SelectionListener;

class InputCallback implements SelectionListener {
	final SearchActivity2 activity;

	InputCallback(SearchActivity2 activity) {
		this.activity = activity;
	}

	@Override
    public void onItemSelected(String content) {
		activity.onMenuSelected(content);
	}
}
