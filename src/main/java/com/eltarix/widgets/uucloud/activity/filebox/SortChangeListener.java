/*
 * Converts the picked label to a sort key with SortKeys, stores it on the activity, and then asks
 * the activity to refresh the list in that order.
 */
package com.eltarix.widgets.uucloud.activity.filebox;

import com.eltarix.widgets.uucloud.common.SelectionListener;
import com.eltarix.widgets.uucloud.common.SortKeys;

class SortChangeListener implements SelectionListener {
    final FileBoxActivity activity;

    SortChangeListener(FileBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String key) {
        activity.setSortType(SortKeys.toSortKey(activity.getApplicationContext(), key));
        activity.refreshOnUiThread();

    }
}
