/*
 * Handles taps on list rows by the tapped item's retryCount: 404 opens the not-found dialog, 20000
 * opens the already-exists dialog, and 0 opens the local file if it is still on disk; any other
 * value does nothing.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import android.view.View;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.LoadingToastView;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.FileOpener;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.io.File;
import java.util.ArrayList;

class ItemClickListener2 implements AdapterView.OnItemClickListener {
	final UpDownListFragment owner;

	ItemClickListener2(UpDownListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UploadItem item = owner.adapter.getItemAt(position);
		Logger2.a("item = " + item);
		if (item.retryCount == 404) {
			owner.showNotFound(item);
		} else if (item.retryCount == 20000) {
			owner.showExistsDialog(item);
		} else if (item.retryCount == 0) {
			// Existence is checked on getFullPath(), while the FileInfo below is built from
			// folderPath and fileName.
			File file = new File(item.getFullPath());
			if (file.exists()) {
				// The opener gets a one-element list holding only this file, marked local.
				ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
				FileInfo fi = new FileInfo();
				fi.setLocal(true);
				fi.setPath(item.folderPath);
				fi.setName(item.fileName);
				fi.setSize(item.fileSize);
				fileList.add(fi);

				FileOpener.openFileInListChecked(owner.getActivity(),
						(LoadingToastView) owner.getActivity(), fi, fileList, null, null,
						9, null, 0, 0,
						PlayerFileInfoType.FILEBOX, false);
			} else {
				// Reached when the row has retryCount 0 but the file is no longer on disk.
				DialogUtils.showMessageRes(owner.getActivity(), R.string.RESULT_FILE_NOT_FOUND);
			}
		}
	}
}
