/*
 * Holds the icon, name and gap views of one FolderListAdapter row, so getView does not repeat its
 * findViewById calls.
 */
package com.eltarix.widgets.uucloud.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    final FolderListAdapter adapter;
    ImageView icon;
    TextView nameText;
    View gapView;

    ViewHolder(FolderListAdapter adapter) {
        this.adapter = adapter;
    }
}
