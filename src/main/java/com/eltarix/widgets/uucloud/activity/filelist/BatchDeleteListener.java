/*
 * Confirm-button handler for deleting several files: for each entry it removes the file or folder
 * tree from disk and its media store row through the host fragment, then reports completion,
 * clears the host's selection and closes the dialog.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.view.View;

import com.eltarix.widgets.uucloud.common.MessageDialog;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.io.File;
import java.util.ArrayList;

class BatchDeleteListener implements View.OnClickListener
{
	final PhoneFileFragment host;
	private final ArrayList selectedList;
	private final MessageDialog dialog;

	BatchDeleteListener(PhoneFileFragment fragment,ArrayList selectedList,MessageDialog dialog){
		host = fragment;
		this.selectedList = selectedList;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			ArrayList<FileInfo> deletedList = selectedList;
			for (FileInfo info : deletedList)
			{
				// A failure on one entry is logged and the loop moves on, so one bad file does not
				// stop the rest.
				try
				{
					File file = new File(info.getFullPath());
					 host.deleteRecursively(file);
					 host.deleteMediaRecord(info);
				}
				catch (Exception localException)
				{
					Logger2.debug(new Object[]{localException});
				}
			}
			 host.onDeleteFinished(selectedList);
			 host.selectedFiles.clear();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		dialog.dismiss();
	}
}
