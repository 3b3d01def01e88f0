/*
 * Turns a tap on an upload row into one of three actions chosen by the item's retryCount: a
 * file-not-found prompt, an overwrite prompt, or opening the uploaded file. The item is read from
 * the fragment's adapter by list position, so the adapter must hold the rows on screen.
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

class ItemClickListener3 implements AdapterView.OnItemClickListener {
	final UpDownListFragment2 fragment;

	ItemClickListener3(UpDownListFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		UploadItem item = this.fragment.adapter.getItemAt(position);
		Logger2.debug(new Object[] { "item = " + item });
		// Codes 404 and 20000 are checked first, so an item carrying either one never opens, even
		// when it has a fileId.
		if (item.retryCount == 404) {
			this.fragment.showFileNotFound(item);
		} else {
			if (item.retryCount == 20000) {
				this.fragment.showOverwriteDialog(item);
			} else {
				// Opening needs both a server fileId and retryCount 0; any other state falls
				// through and the tap does nothing.
				if (!TextUtils.isEmpty(item.fileId) && item.retryCount == 0) {
					ArrayList nodeInfoList = new ArrayList();
					FileInfo nodeInfo = new FileInfo();
					nodeInfo.setId(item.fileId);
					nodeInfo.setName(item.fileName);
					nodeInfo.setSize(item.fileSize);
					// The opener gets a list holding only this one file.
					nodeInfoList.add(nodeInfo);
					FileOpener.openFileChecked(
							this.fragment.getActivity(),
							(LoadingToastView) this.fragment.getActivity(),
							nodeInfo, 1, nodeInfoList, null, null,
							(String) null, (String) null,
							PlayerFileInfoType.UPLOAD_AUTO_LIST, false);
				}
			}
		}

	}
}
