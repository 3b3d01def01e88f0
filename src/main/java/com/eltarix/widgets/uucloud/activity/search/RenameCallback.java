/*
 * Renames a local file or folder to the text the user entered, adding the kept extension, then
 * refreshes the search results.
 */
package com.eltarix.widgets.uucloud.activity.search;

import android.text.TextUtils;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.TextInputCallback;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.office.R;

import java.io.File;

class RenameCallback implements TextInputCallback {
	private final ADataInfo info;

	private final String suffix;

	final SearchActivity2 activity;

	RenameCallback(SearchActivity2 activity, ADataInfo info2, String suffix) {
		this.activity = activity;
		info = info2;
		this.suffix = suffix;
	}

	@Override
    public void onTextEntered(String content) {
		// An empty entry shows a file or folder message depending on the item's type, and nothing
		// is renamed.
		if (TextUtils.isEmpty(content)) {
			if (info.getType() == FileCategory.FILE) {
				DialogUtils.showMessageRes(activity, R.string.EDIT_EMPTY_FILE_NAME);
			} else {
				DialogUtils.showMessageRes(activity, R.string.EDIT_EMPTY_FOLDER_NAME);
			}
			return;
		}
		
		if (!TextUtils.isEmpty(suffix)) {
			// For example, "report" with suffix "pdf" becomes "report.pdf"; an empty suffix leaves
			// the entry as typed.
			content = content + "." + suffix;
		}
		// An unchanged name skips the rename, so no loading indicator, toast or refresh appears.
		if (!TextUtils.isEmpty(content) && !info.getName().equals(content)) {
			File file = new File(info.getFullPath());
			activity.showLoading(true);
			// The new file stays in the item's own parent path; renameTo reports failure by
			// returning false rather than by throwing.
			boolean res = file.renameTo(new File(info.getPath() + File.separator + content));
			if (res) {
				activity.showToast(R.string.FILEBOX_EXCHANAGE_FILE_NAME_SUCCESS);
				// The item's name is updated only when the rename succeeds, and a new search is
				// run so the list shows the change.
				info.setName(content);
				activity.searchBar.getSeachBtn().performClick();
			} else {
				activity.showToast(R.string.FILEBOX_EXCHANAGE_FILE_NAME_FAIL);
			}
			activity.showLoading(false);
		}
		return;
	}
}
