package com.eltarix.widgets.uucloud.activity;

import com.eltarix.widgets.uucloud.common.SelectionListener;
import com.eltarix.widgets.uucloud.common.SortKeys;

/**
 * Receives a choice from the sort list dialog and turns it into a sort key with the panel's host.
 * It shows the key as the panel's sort text and passes it to the content fragment, if one is set.
 */
class PathSelectCallback implements SelectionListener {

    final StorageFilterPanel panel;

    PathSelectCallback(StorageFilterPanel storagefilterpanel) {
        panel = storagefilterpanel;
    }

    @Override
    public void onItemSelected(String selectedItem) {
        panel.setTitle(SortKeys.toSortKey(panel.getHost(), selectedItem));
        if(panel.contentFragment != null)
            panel.contentFragment.onPathSelected(SortKeys.toSortKey(panel.getHost(), selectedItem));
    }
}
