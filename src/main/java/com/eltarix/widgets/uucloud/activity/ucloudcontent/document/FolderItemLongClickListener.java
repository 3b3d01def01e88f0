/*
 * Puts DocumentAllFragment2 into edit mode on a long press, but only while the adapter is in check
 * mode 2; the press is never marked as consumed.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import android.view.View;
import android.widget.AdapterView;

class FolderItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final DocumentAllFragment2 fragment;

    FolderItemLongClickListener(DocumentAllFragment2 dallfragment2) {
        fragment = dallfragment2;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterview, View view, int i, long l) {
        if(fragment.adapter.getCheckMode() == 2)
            fragment.setEditMode(true);
        return false;
    }
}
