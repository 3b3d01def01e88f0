/*
 * Handles a tap on an auto-upload row by the item's retryCount. 404 and 20000 open the owner's
 * not-found and overwrite dialogs. A finished item (retryCount 0 with a file id) is opened as a
 * remote file. Any other state does nothing.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.LoadingToastView;
import com.eltarix.widgets.uucloud.common.FileOpener;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final AutoUploadFragment owner;

    ItemClickListener(AutoUploadFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UploadItem item = owner.adapter.getItemAt(position);
        Logger2.log("item = " + item);

        if (item.retryCount == 404) {
            owner.showNotFound(item);
        } else if (item.retryCount == 20000) {
            owner.showOverwriteDialog(item);
        } else if (!TextUtils.isEmpty(item.fileId)
                && item.retryCount == 0) {
            // Builds a one-element FileInfo list from the id, name and size stored with the upload
            // item. The opener then works on that single file.
            ArrayList<FileInfo> fileInfoList = new ArrayList<FileInfo>();
            FileInfo fileInfo = new FileInfo();
            fileInfo.setId(item.fileId);
            fileInfo.setName(item.fileName);
            fileInfo.setSize(item.fileSize);
            fileInfoList.add(fileInfo);

            // The host activity is cast to LoadingToastView, so this fragment must live in an
            // activity that implements it. UPLOAD_AUTO_LIST marks the source of the file for the
            // opener.
            FileOpener.openFileChecked(owner.getActivity(), (LoadingToastView) owner.getActivity(), fileInfo, 1, fileInfoList, null,
                    null, null, null, PlayerFileInfoType.UPLOAD_AUTO_LIST, false);
        }
    }
}
