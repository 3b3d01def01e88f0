/*
 * Confirm-button handler for deleting one file: it removes the file or folder tree from disk,
 * drops its media store row, reports completion, clears the host's selection and dismisses the
 * dialog.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.view.View;

import com.eltarix.widgets.uucloud.common.MessageDialog;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.io.File;

class DeleteFileListener implements View.OnClickListener
{
	final PhoneFileFragment host;
	private final FileInfo selectedInfo;
	private final MessageDialog dialog;

	DeleteFileListener(PhoneFileFragment fragment,FileInfo info,MessageDialog dialog){
		host = fragment;
		this.selectedInfo = info;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		// Any failure skips the remaining steps, selection clearing included, but the dialog is
		// still dismissed below.
		try
		{
			File file = new File(selectedInfo.getFullPath());
			host.deleteRecursively(file);
			host.deleteMediaRecord(selectedInfo);
			host.onDeleteFinished(selectedInfo);
			host.selectedFiles.clear();
		}
		catch (Exception e)
		{
			Logger2.debug(new Object[]{e});
		}
		dialog.dismiss();
	}
}
