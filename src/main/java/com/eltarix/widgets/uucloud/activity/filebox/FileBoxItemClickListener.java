/*
 * Handles a tap on a file box row according to the adapter's view mode. In mode 2 a tap on a
 * folder-type entry makes it the parent folder and scans it, and a tap on a file opens it within
 * the current list. In mode 3 a tap toggles the row's selection and refreshes the selected count
 * and bottom bar.
 */
package com.eltarix.widgets.uucloud.activity.filebox;

import android.view.View;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.common.FileOpener;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.util.Logger2;

class FileBoxItemClickListener implements AdapterView.OnItemClickListener {
final FileBoxActivity activity;

FileBoxItemClickListener(FileBoxActivity activity) {
	this.activity = activity;
}

@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	Logger2.log("position = " + position);
	// The list's first row is a header, so list position 1 maps to adapter index 0.
	position--; // exclude header view

	FileInfo info = activity.adapter.getItemInfo(position);
	switch (activity.adapter.getViewMode()) {
	case 2:
		if (info != null) {
			if (activity.adapter.getViewMode() == 2) {

				// Any type other than FILE is treated as a container to browse into, not a file to
				// open.
				if (info.getType() != FileCategory.FILE) {
					activity.parentFolder = info;
					activity.scanFiles(activity.parentFolder.getFullPath());
				}
				else {
					activity.setFileTypeIcon(info);
					
					// The tapped file's index in fileList tells the opener where to start among
					// the other listed files.
					int index = activity.indexOfItem(activity.fileList, info);
					FileOpener.openFileInList(activity, null, info, activity.fileList, null, null,
							9, null, index, 0, PlayerFileInfoType.FILEBOX);
				}
			}
		}
		else {
			activity.adapter.toggleSelection(info);
			activity.adapter.notifyDataSetChanged();
			activity.updateBottomBar();
		}
		
		break;
	case 3:
		activity.adapter.toggleSelection(info);
		activity.adapter.notifyDataSetChanged();
		// Reads the new selected count after the toggle, so the shown selected-of-total figure
		// includes this tap.
		int selectedCount = activity.adapter.getSelectedCount();
		activity.setSelectedCount(activity.getItemCount(), selectedCount);
		activity.updateBottomBar();
		break;
	default:
		break;
	}
}
}
