/*
 * Gathers a folder's totals off the UI thread and then shows its details. calculateFileSize fills
 * the activity's fileCount and totalSize, which showFolderInfo reads once the task is back on the
 * UI thread, together with the stored item's name and modify date.
 */
package com.eltarix.widgets.uucloud.activity.filebox;

import android.os.AsyncTask;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;

import java.io.File;

class FolderInfoTask extends AsyncTask<ADataInfo, Void, Void> {
	
	final FileBoxActivity activity;
	
    FolderInfoTask(FileBoxActivity filebox_Activity) {
		activity = filebox_Activity;
	}
	private ADataInfo info;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(ADataInfo... params) {
        // Kept in a field so showFolderInfo, which runs later, can read the item's name and date.
        info = params[0];
        final File folder = new File(params[0].getFullPath());
        try {
            activity.calculateFileSize(folder);
        } catch (Exception e) {
            // A failure is only printed, and the details still show whatever counts the activity
            // holds.
            e.printStackTrace();
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(Void result) {

        showFolderInfo(result);
    }
    
    protected void showFolderInfo(Void result) {
        activity.showLoading(false);
        FolderInfo folderInfo = new FolderInfo();
        folderInfo.setName(info.getName());
        folderInfo.iFileCnt = String.valueOf(activity.fileCount);
        folderInfo.setSize(activity.totalSize);
        folderInfo.setModifyDate(info.getModifyDate());
        // The type is always set to NORMAL_FOLDER, whatever the source item's type.
        folderInfo.setType(FileCategory.NORMAL_FOLDER);
        activity.showFileDetails(folderInfo);
    }

}
