/*
 * Turns service messages into list changes for the fragment that owns it. A batch of items is
 * filtered and appended, single-item updates are queued for one batched redraw, and a few codes
 * start a full reload from the database. Codes not listed are ignored.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.BaseActivity2;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

class DownloadMessageHandler extends Handler {
	final UpDownListFragment owner;

	DownloadMessageHandler(UpDownListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10004:
			Logger2.a("DownloadService.MSG_ON_FOLDER_LIST_UPDATE");
			// Items are appended without clearing, so rows already shown stay; the empty view is
			// checked again after the append.
			ArrayList<UploadItem> arList = (ArrayList<UploadItem>) msg.obj;
			Logger2.a("arList.size = " + arList.size());

			arList = owner.filterItems(arList);
			Logger2.a("arList.size = " + arList.size());
			owner.adapter.addItems(arList);
			owner.adapter.notifyDataSetChanged();
			owner.emptyView.setVisibility(owner.adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
			break;
		case 10006:
			Logger2.a("DownloadService.MSG_ON_START_DOWNLOAD");
			owner.queueItemUpdate((UploadItem) msg.obj);
			break;
		case 10005:
			owner.queueItemUpdate((UploadItem) msg.obj);
			break;
		case 10010:
			Logger2.d("DownloadService.MSG_RESUME_ITEM_RES : " + msg.arg1);
			// A result of 20000 only adds a toast; the item is queued for redraw either way.
			if (msg.arg1 == 20000) {
				((BaseActivity2) owner.getActivity()).showToast(R.string.UPDOWN_ALREADY_DOWNLOADING);
			}
			owner.queueItemUpdate((UploadItem) msg.obj);
			break;
		case 10003:
			Logger2.a("DownloadService.MSG_ON_COMPLETE : " + msg.obj);
			owner.queueItemUpdate((UploadItem) msg.obj);
			break;
		case 9999:
		case 10001:
		case 10997:
			owner.refreshList2();
			break;
		}
	}
}
