package com.eltarix.widgets.uucloud.activity.gallery;

import com.eltarix.widgets.uucloud.service.UploadItem;

/**
 * Told when one image cell of the gallery grid is tapped.
 */
public interface OnFileClickListener {
    /**
     * Receives the UploadItem stored as the tapped cell's tag.
     */
    void onFileClick(UploadItem file);
}
