/*
 * Switches the activity into edit mode on a long press, but only while the adapter is in mode 2.
 */
package com.eltarix.widgets.uucloud.activity.filebox;

import android.view.View;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.util.Logger2;

class FileBoxLongClickListener implements AdapterView.OnItemLongClickListener {
final FileBoxActivity activity;

FileBoxLongClickListener(FileBoxActivity activity) {
	this.activity = activity;
}

@Override
public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    Logger2.log("onLongClick");

    if (activity.adapter.getViewMode() == 2) {
        activity.setEditMode(true);
    }
    // Returning false reports the long press as not consumed.
    return false;
}
}
