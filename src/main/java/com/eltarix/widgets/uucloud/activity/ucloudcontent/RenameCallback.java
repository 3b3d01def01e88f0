/*
 * Text-entry callback that turns a rename dialog's input into a rename request for the stored
 * item. Empty input only shows an error message, chosen by whether the item is a file or a folder.
 * For a file with a non-empty extension the extension is put back, so "report.pdf", offered as
 * "report" and edited to "notes", becomes "notes.pdf".
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent;

import android.text.TextUtils;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.TextInputCallback;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.office.R;

class RenameCallback implements TextInputCallback {
	final FileContentBase owner;

	RenameCallback(FileContentBase owner, ADataInfo fileInfo, String ext) {
		this.owner = owner;
		this.fileInfo = fileInfo;
		this.ext = ext;
	}

	private final ADataInfo fileInfo;
	private final String ext;

	@Override
	public void onTextEntered(String text) {
		if (TextUtils.isEmpty(text)) {
			if (fileInfo.getType() == FileCategory.FILE) {
				DialogUtils.showMessageRes(owner.getActivity(), R.string.EDIT_EMPTY_FILE_NAME);
			} else {
				DialogUtils.showMessageRes(owner.getActivity(), R.string.EDIT_EMPTY_FOLDER_NAME);
			}
		} else {
			String strName = text;
			if (!TextUtils.isEmpty(ext) && fileInfo.getType() == FileCategory.FILE) {
				strName = text + "." + ext;
			}
			Logger2.log("strName = " + strName);
			// A name equal to the current one sends nothing and shows no loading indicator.
			// Otherwise the item's name is set before the request is sent, because the request
			// reads the new name from the item, which also serves as the request tag.
			if (!TextUtils.isEmpty(strName) && !fileInfo.getName().equals(strName)) {
				owner.showLoading(true);
				if (fileInfo.getType() == FileCategory.FILE) {
					fileInfo.setName(strName);
				} else {
					fileInfo.setName(strName);
				}
				Logger2.log("fileInfo.getName() = " + fileInfo.getName());
				if (fileInfo.getType() == FileCategory.FILE) {
					Logger2.log("fileInfo = " + fileInfo);
					owner.networkManager.renameFile(fileInfo, fileInfo.getId(), fileInfo.getName(), fileInfo.getParentId(),
							fileInfo.getDeviceId());
				} else {
					owner.networkManager.modifyFolder(fileInfo, fileInfo.getId(), fileInfo.getName(), fileInfo.getDeviceId());
				}
			}
		}
	}
}
