/*
 * Caches the name label and trash button of one attachment row, so getView can skip repeated
 * findViewById lookups.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.widget.ImageButton;
import android.widget.TextView;

class AttachViewHolder {
    TextView nameText;
    ImageButton trashButton;
    final FileAttachAdapter adapter;

   AttachViewHolder(FileAttachAdapter fileAttachAdapter) {
      this.adapter = fileAttachAdapter;
   }
}
