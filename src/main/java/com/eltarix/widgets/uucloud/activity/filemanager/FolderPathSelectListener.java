/*
 * Passes the chosen menu title, together with the item list captured at construction, to the
 * activity's sendByMenuLabel.
 */
package com.eltarix.widgets.uucloud.activity.filemanager;

import com.eltarix.widgets.uucloud.common.SelectionListener;

import java.util.ArrayList;

class FolderPathSelectListener implements SelectionListener {
    final FolderActivity activity;
    private final ArrayList items;

    FolderPathSelectListener(FolderActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemSelected(String menuTitle) {
        activity.sendByMenuLabel(menuTitle, items);
    }
}
