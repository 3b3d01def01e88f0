/*
 * Switches the activity into edit mode on a long press, but only when the check mode is 2. It
 * returns false in every case, leaving the long press unconsumed.
 */
package com.eltarix.widgets.uucloud.activity.filemanager;

import android.view.View;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.util.Logger2;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FolderActivity activity;

    ItemLongClickListener(FolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Logger2.log("onLongClick");
        if (activity.adapter.getCheckMode() == 2) {
            activity.setEditMode(true);
        }
        return false;
    }
}
