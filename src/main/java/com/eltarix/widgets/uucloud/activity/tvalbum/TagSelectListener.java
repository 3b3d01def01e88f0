/*
 * Turns a picked sort label into a sort key, using the order flag given at construction, and sends
 * that key to the top bar text and to onTagChosen.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import com.eltarix.widgets.uucloud.common.SelectionListener;
import com.eltarix.widgets.uucloud.common.SortKeys;

class TagSelectListener implements SelectionListener {
    final BaseAlbumActivity activity;
    private final boolean checked;

    TagSelectListener(BaseAlbumActivity activity, boolean checked) {
        this.activity = activity;
        this.checked = checked;
    }

    @Override
    public void onItemSelected(String item) {
        // The key is computed separately for each receiver from the same inputs, so both get the
        // same value.
        activity.getTopBarController().setSortText(SortKeys.toSortKeyWithOrder(activity.context, item, checked));
        activity.onTagChosen(SortKeys.toSortKeyWithOrder(activity.context, item, checked));
    }
}
