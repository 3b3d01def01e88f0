package com.eltarix.widgets.uucloud.common.listview.lib;

import android.view.View;

/**
 * Told when the user pulls a list down far enough to ask for new content.
 */
public interface OnRefreshListener<V extends View> {
	void onRefresh(PullRefreshView<V> refreshView);
}
