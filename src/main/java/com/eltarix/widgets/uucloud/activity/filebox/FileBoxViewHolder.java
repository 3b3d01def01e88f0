/*
 * Holds references to the views of one file-box row, together with the FileInfo currently shown in
 * it. The owning FileInfoAdapter is set once in the constructor and cannot be replaced afterwards.
 */
package com.eltarix.widgets.uucloud.activity.filebox;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

class FileBoxViewHolder {
    View container;
    View divider;
    View checkArea;
    ImageView icon;
    ImageView typeIcon;
    View iconRow;
    View menuArea;
    View moreButton;
    View nameRow;
    TextView nameView;
    View sizeRow;
    TextView sizeView;
    View dateRow;
    TextView dateView;
    View statusArea;
    CheckBox checkBox;
    RadioButton radioButton;
    /**
     * The entry this row currently displays; it must be replaced whenever the row is reused for
     * another item.
     */
    FileInfo fileInfo;
    final FileInfoAdapter adapter;

    FileBoxViewHolder(FileInfoAdapter adapter) {
        this.adapter = adapter;
    }
}
