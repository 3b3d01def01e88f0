/*
 * Declares operations for adding items and tracking which ones are checked, either by item or by
 * row position. FileListAdapter implements them through SelectableAdapter.
 */
package com.eltarix.widgets.uucloud.activity.gallery;

import com.eltarix.widgets.uucloud.service.UploadItem;

import java.util.ArrayList;

public interface Selectable {
    void addItems(ArrayList<UploadItem> arrayList);

    void selectAll(boolean on);

    void setItemChecked(boolean on, int position);

    void setFileChecked(boolean on, UploadItem file);

    boolean isFileChecked(UploadItem file);

    int getCheckedCount();

    boolean isItemChecked(int position);

    ArrayList<UploadItem> getCheckedFiles();

    boolean isAllChecked();

    int getTotalCount();
}
