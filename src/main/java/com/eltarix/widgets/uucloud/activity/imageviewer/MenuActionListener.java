package com.eltarix.widgets.uucloud.activity.imageviewer;

import com.eltarix.widgets.uucloud.common.SelectionListener;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;

import java.util.ArrayList;

/**
 * Passes the share-menu entry picked in the dialog, with the items it applies to, to the viewer.
 */
class MenuActionListener implements SelectionListener {
    final ImageViewerActivity activity;
    private final ArrayList<? extends ADataInfo> items;

    MenuActionListener(ImageViewerActivity activity, ArrayList<? extends ADataInfo> items) {
        this.activity = activity;
        // The list is kept as given and passed unchanged with whichever entry the dialog reports.
        this.items = items;
    }

    @Override
    public void onItemSelected(String item) {
        activity.onMenuItemSelected(item, items);
    }
}
