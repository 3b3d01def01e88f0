/*
 * Caches the views of one file-manager row, and the ADataInfo it displays, so the adapter can
 * rebind the row without looking the views up again. The owning FileManagerAdapter is fixed in the
 * constructor.
 */
package com.eltarix.widgets.uucloud.activity.filemanager;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.network.response.ADataInfo;

class FolderItemHolder {
    /**
     * The item currently bound to this row; it changes each time the row view is reused.
     */
    ADataInfo info;
    View checkArea;
    View iconArea;
    ImageView icon;
    ImageView thumbnail;
    CheckBox checkBox;
    RadioButton radio;
    TextView nameView;
    TextView sizeView;
    TextView dateView;
    TextView ownerView;
    View nameArea;
    View sizeArea;
    View dateArea;
    View ownerArea;
    View shareArea;
    ImageView shareIcon;
    View syncArea;
    ImageView syncIcon;
    View menuArea;
    View badgeArea;
    ImageView badge;
    View lockArea;
    ImageView lockIcon;
    ImageView arrow;
    View moreArea;
    View headerArea;
    View footerArea;
    View divider;
    View extraArea;
    final FileManagerAdapter adapter;

    FolderItemHolder(FileManagerAdapter adapter) {
        this.adapter = adapter;
    }
}
