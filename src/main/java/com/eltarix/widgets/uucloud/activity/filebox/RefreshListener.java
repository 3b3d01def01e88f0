/*
 * Callback that, when invoked, shares the activity's currently selected items.
 */
package com.eltarix.widgets.uucloud.activity.filebox;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class RefreshListener implements ActionCallback {

    final FileBoxActivity activity;

    RefreshListener(FileBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
        activity.shareFiles(activity.selectedItems);

    }

}
