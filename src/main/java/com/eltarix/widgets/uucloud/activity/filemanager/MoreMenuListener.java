/*
 * Acts on the single item whose "more" menu was opened, matching the chosen title against string
 * resources. Move and rename go ahead only when rejectIfType returns true for PC and SYNC_TREE;
 * copy uses PC alone. Move opens the folder picker with mode 3 and copy with mode 1. Either info
 * title opens the item's details. Any other title does nothing.
 */
package com.eltarix.widgets.uucloud.activity.filemanager;

import com.eltarix.widgets.uucloud.common.SelectionListener;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.office.R;

import java.util.ArrayList;

class MoreMenuListener implements SelectionListener {
    final FolderActivity activity;
    private final ADataInfo info;

    MoreMenuListener(FolderActivity activity, ADataInfo info) {
        this.activity = activity;
        this.info = info;
    }
    
    @Override
    public void onItemSelected(String menuTitle) {
        // The item is wrapped in a list because startSelectFolder takes a list.
        ArrayList list = new ArrayList();
        list.add(info);

        if (activity.getString(R.string.FILE_MANGER_MORE_MOVE).equals(menuTitle)) {
            if (activity.rejectIfType(info, FileCategory.PC, FileCategory.SYNC_TREE)) {
                activity.startSelectFolder(3, list);
            }
        } else if (activity.getString(R.string.FILE_MANGER_MORE_COPY).equals(menuTitle)) {
            if (activity.rejectIfType(info, FileCategory.PC)) {
                activity.startSelectFolder(1, list);
            }
        } else if (activity.getString(R.string.FILE_MANGER_MORE_RENAME).equals(menuTitle)) {
            if (activity.rejectIfType(info, FileCategory.PC, FileCategory.SYNC_TREE)) {
                activity.showRename(info);
            }
        } else if (activity.getString(R.string.FILE_MANGER_MORE_FILE_INFO).equals(menuTitle)
                || activity.getString(R.string.FILE_MANGER_MORE_FOLDER_INFO).equals(menuTitle)) {
            activity.showInfo(info);
        }
    }
}
