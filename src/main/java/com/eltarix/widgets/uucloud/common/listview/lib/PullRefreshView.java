package com.eltarix.widgets.uucloud.common.listview.lib;

import android.view.View;

/**
 * A view of type V that can be pulled to refresh; it shows its refresh state until told the
 * refresh is done.
 */
public interface PullRefreshView<V extends View> {
	void onRefreshComplete();
}
