/*
 * Forwards the share target chosen in a selection list to the activity by its name.
 */
package com.eltarix.widgets.uucloud.activity.filebox;

import com.eltarix.widgets.uucloud.common.SelectionListener;

class SearchListener implements SelectionListener {
    final FileBoxActivity activity;

    SearchListener(FileBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String serviceName) {
        activity.onShareTargetSelected(serviceName);
    }
}
