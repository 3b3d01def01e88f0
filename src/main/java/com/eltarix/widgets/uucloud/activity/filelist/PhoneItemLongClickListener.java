/*
 * Long-pressing a row while browsing (sort mode 2) switches the fragment to multi-select;
 * returning false leaves the long press unconsumed.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.view.View;
import android.widget.AdapterView;

class PhoneItemLongClickListener implements AdapterView.OnItemLongClickListener{

    final PhoneFragment owner;

    PhoneItemLongClickListener(PhoneFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        if(owner.adapter.getSortMode() == 2){
            owner.setMultiSelectMode(true);
        }
        return false;
    }
}
