/*
 * Applies the sort chosen from the menu. The title is mapped to a sort key, which is saved in
 * preferences and set on the activity. Any pending request is cancelled before the list is
 * reloaded.
 */
package com.eltarix.widgets.uucloud.activity.filemanager;

import com.eltarix.widgets.uucloud.common.SelectionListener;
import com.eltarix.widgets.uucloud.common.SortKeys;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

class SortChoiceListener implements SelectionListener {
    final FolderActivity activity;

    SortChoiceListener(FolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String menuTitle) {
        UCloudPreferences.setFileManagerSort(SortKeys.toSortKey(activity.getApplicationContext(), menuTitle));

        activity.setSortType(SortKeys.toSortKey(activity.getApplicationContext(), menuTitle));

        if (activity.requestId > 0) {
            activity.m_netManager.cancelTask(activity.requestId);
        }
        activity.resetList();
    }
}
