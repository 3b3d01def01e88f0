/*
 * Turns upload-service messages into changes to the owning UpDownListFragment2's list. Codes 9999,
 * 10001 and 10997 reload everything. 10003, 10005, 10006 and 10010 refresh the one item in
 * msg.obj. 10004 appends a filtered batch of items. Unknown codes are ignored.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.eltarix.widgets.uucloud.BaseActivity2;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

class ServiceMessageHandler extends Handler {
    final UpDownListFragment2 owner;

    ServiceMessageHandler(UpDownListFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 9999:
        case 10001:
        case 10997:
            owner.loadData();
            break;

        case 10003:
            Logger2.log("UploadService.MSG_ON_COMPLETE");
            owner.refreshItem((UploadItem) msg.obj);
            break;

        case 10004:
            Logger2.log("UploadService.MSG_ON_FOLDER_LIST_UPDATE");
            // msg.obj must be an ArrayList of UploadItem here. It is filtered through the owner
            // before being appended.
            ArrayList<UploadItem> arList = (ArrayList<UploadItem>) msg.obj;
            Logger2.log("arList.size = " + arList.size());
            arList = owner.filterItems(arList);
            Logger2.log("arList.size = " + arList.size());
            owner.adapter.addItems(arList);
            owner.adapter.notifyDataSetChanged();
            // The empty view is shown only when the adapter ends up with no rows.
            owner.emptyView.setVisibility(owner.adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            break;

        case 10005:
            owner.refreshItem((UploadItem) msg.obj);
            break;

        case 10006:
            Logger2.log("UploadService.MSG_ON_START_UPLOAD");
            owner.refreshItem((UploadItem) msg.obj);
            break;

        case 10010:
            Logger2.debug("UploadService.MSG_RESUME_ITEM_RES : " + msg.arg1);
            // arg1 of 20000 adds a toast before the usual refresh of the item.
            if (msg.arg1 == 20000) {
                BaseActivity2 base = (BaseActivity2)owner.getActivity();
                base.showToast(R.string.UPDOWN_ALREADY_UPLOADING);
            }
            owner.refreshItem((UploadItem) msg.obj);
            break;
        }
    }
}
