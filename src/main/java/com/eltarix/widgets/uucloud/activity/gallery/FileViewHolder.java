/*
 * Caches one file row's child views so FileListAdapter can rebind a recycled row without repeating
 * findViewById. FileListAdapter's initViewHolder fills every view field.
 */
package com.eltarix.widgets.uucloud.activity.gallery;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class FileViewHolder {
    final FileListAdapter owner;
    TextView nameView, timeView, sizeView;
    ImageView thumb, divider;
    CheckBox checkBox;
    View infoView;

    FileViewHolder(FileListAdapter adapter){
        owner = adapter;
    }
}
