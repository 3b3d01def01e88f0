/*
 * Forwards a tapped ListDialog row to the dialog's SelectionListener as the item text at that
 * position. It then dismisses the dialog whether or not a listener is set.
 */
package com.eltarix.widgets.uucloud.common;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final ListDialog dialog;

    ItemClickListener(ListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (dialog.listener != null) {
            dialog.listener.onItemSelected(dialog.items.get(position));
        }

        dialog.dismiss();
    }
}
