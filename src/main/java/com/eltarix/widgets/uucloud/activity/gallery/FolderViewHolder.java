package com.eltarix.widgets.uucloud.activity.gallery;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one folder row's views.
 */
class FolderViewHolder {
    final GalleryFolderActivity activity;
    ImageView thumb;
    TextView title;
    TextView count;

    /**
     * Only the activity is set here; thumb, title and count stay null until assigned.
     */
    FolderViewHolder(GalleryFolderActivity activity) {
        this.activity = activity;
    }
}
