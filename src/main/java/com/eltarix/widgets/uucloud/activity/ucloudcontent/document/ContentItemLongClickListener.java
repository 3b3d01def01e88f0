/*
 * Switches DocumentAllFragment into selection state on a long press, but only while the adapter is
 * in check mode 2.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import android.view.View;
import android.widget.AdapterView;

class ContentItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final DocumentAllFragment fragment;

    ContentItemLongClickListener(DocumentAllFragment dallfragment) {
        fragment = dallfragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterview, View view, int i, long l) {
        if(fragment.adapter.getCheckMode() == 2)
            fragment.setSelectionState(true);
        // Returning false marks the long press as not consumed, whatever the check mode was.
        return false;
    }
}
