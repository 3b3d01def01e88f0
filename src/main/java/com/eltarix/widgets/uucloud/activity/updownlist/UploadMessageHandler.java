/*
 * Maps upload service messages onto an AutoUploadFragment. A batch is passed through its
 * filterHidden and appended, several codes remove the message's item, and a few codes reload
 * through loadItems. Other codes are ignored.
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

class UploadMessageHandler extends Handler {
	final AutoUploadFragment owner;

	UploadMessageHandler(AutoUploadFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10004:
			Logger2.a("UploadService.MSG_ON_FOLDER_LIST_UPDATE");
			// Appended without clearing; the empty view is updated afterwards.
			ArrayList<UploadItem> arList = (ArrayList<UploadItem>) msg.obj;
			Logger2.a("arList.size = " + arList.size());

			arList = owner.filterHidden(arList);
			Logger2.a("arList.size = " + arList.size());
			owner.adapter.addItems(arList);
			owner.adapter.notifyDataSetChanged();
			owner.emptyView.setVisibility(owner.adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
			break;
		case 10048:
			Logger2.d("AutoUploadService.MSG_RESUME_ITEM_RES : " + msg.arg1);
			// A result of 20000 adds a toast, and the item is then removed as with the other
			// removal codes.
			if (msg.arg1 == 20000) {
				((BaseActivity2) owner.getActivity()).showToast(R.string.UPDOWN_ALREADY_UPLOADING);
			}
			owner.removeItem((UploadItem) msg.obj);
			break;
		case 9998:
		case 9999:
		case 10003:
			owner.removeItem((UploadItem) msg.obj);
			break;
		case 10005:
		case 10006:
		case 10997:
			owner.loadItems();
			break;
		}
	}
}
