/*
 * Turns a selected sort label into a sort key and applies it to the owning activity.
 */
package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.common.SelectionListener;
import com.eltarix.widgets.uucloud.common.SortKeys;

class SortCallbackHandler implements SelectionListener {

    final BaseActivity owner;

    SortCallbackHandler(BaseActivity baseActivity) {
        owner = baseActivity;
    }

    @Override
    public void onItemSelected(String sort) {
        // The label is converted with the application context, and setSortType receives the
        // resulting key.
        owner.setSortType(SortKeys.toSortKey(owner.getApplicationContext(), sort));
    }
}
