/*
 * Turns a list of cloud file records into download work items and hands them to a download
 * service. downloadChecked is the entry point: it records the activity and UI callback, then
 * either shows a warning, error or permission dialog, or calls startDownloadService. That method
 * builds UploadItems and calls SamMenuManager.openMenu once for each file-type code found. It then
 * either sends the batch to a running service connection and opens the transfer list, or starts a
 * new connection and keeps the batch in pendingTasks. The connector and the pending batch persist
 * between calls on the same helper.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eltarix.widgets.uucloud.LoadingToastView;
import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.activity.updownlist.UpDownListActivity;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.DownloadService;
import com.eltarix.widgets.uucloud.service.ServiceConnector;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.DeviceInfo2;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.filescan.FileUtils;

import java.util.ArrayList;

public class DownloadHelper {
	ServiceConnector downloadService;
	/**
	 * Replaced by the new batch when a connection must be started, and cleared at the start of
	 * each downloadChecked.
	 */
	ArrayList<UploadItem> pendingTasks = new ArrayList<UploadItem>();
	Context context;
	LoadingToastView uiCallback;
	boolean shared;

	/**
	 * Chooses the toast by the shared field, which setShared sets. FLAG_ACTIVITY_CLEAR_TOP brings
	 * an existing transfer list forward and closes the activities above it.
	 */
	final void openDownloadList() {
		uiCallback.showLoading(false);
		if (shared)
			uiCallback.showToast(R.string.SHARED_DOWNLOAD_START);
		else
			uiCallback.showToast(R.string.DOWNLOAD_START);
		Intent intent = new Intent(context, UpDownListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EXTRA_TAB_TYPE", 3);
		context.startActivity(intent);
	}

	private void startDownloadService(Context context, ArrayList<? extends ADataInfo> list,
			LoadingToastView uiCallback, boolean shared) {
		// Null or empty input returns before the loading indicator is shown.
		if (list == null || list.size() <= 0) {
			return;
		}
		// Uses the uiCallback field, not the parameter, so downloadChecked must have stored it
		// first.
		this.uiCallback.showLoading(true);
		int uploadAll = 0;
		int uploadDoc = 0;
		int uploadPhoto = 0;
		int uploadMusic = 0;

		ArrayList<UploadItem> itemToBeUpload = new ArrayList<UploadItem>();
		for (ADataInfo data : list) {
			UploadItem item = new UploadItem();
			item.fileSize = data.getSize();
			item.label = data.getModifyDate();
			item.fileName = data.getName();
			item.folderPath = CloudPaths.getOfficeDir();
			item.fileId = data.getId();
			// Only FileCategory.FILE entries are created unpaused.
			item.paused = data.getType() != FileCategory.FILE;
			item.md5 = data.getDocType();
			item.checksum = data.getDataTag();
			item.state = data.getDownloadType();

			// Each type code seen sets its flag, so after the loop openMenu runs at most once per
			// code. For example, a list with codes 1, 1 and 2 calls openMenu(58) and openMenu(208)
			// once each.
			if (FileUtils.getFileType(data.getName()) == 1)
				uploadPhoto = 1;
			else if (FileUtils.getFileType(data.getName()) == 3)
				uploadMusic = 1;
			else if (FileUtils.getFileType(data.getName()) == 4)
				uploadAll = 1;
			else if (FileUtils.getFileType(data.getName()) == 2)
				uploadDoc = 1;
			itemToBeUpload.add(item);
		}
		if (uploadPhoto == 1)
			SamMenuManager.openMenu(58);
		if (uploadMusic == 1)
			SamMenuManager.openMenu(108);
		if (uploadAll == 1)
			SamMenuManager.openMenu(158);
		if (uploadDoc == 1)
			SamMenuManager.openMenu(208);

		// With a live connection, the batch is sent right away and the connector is released, so
		// the next call builds a fresh one.
		if (downloadService != null && downloadService.isServiceRunning()) {
			Logger2.log("m_downloadService.isRunning()");
			downloadService.sendData(9998, itemToBeUpload);
			downloadService.disconnect();
			downloadService = null;
			if (this.uiCallback != null)
				openDownloadList();
		} else {
			pendingTasks = itemToBeUpload;
			downloadService = new ServiceConnector(context,
					DownloadService.class, new DownloadServiceHandler(this));
			downloadService.restart();
		}
	}

	// Lets callbacks in this package start the download
	static void startDownloadFor(DownloadHelper helper, Context context, ArrayList list,
			LoadingToastView uiCallback, boolean shared) {
		helper.startDownloadService(context, list, uiCallback, shared);
	}

	public void downloadSingle(Activity activity, LoadingToastView callback, ADataInfo info) {
		ArrayList<ADataInfo> list = new ArrayList<ADataInfo>();
		list.add(info);
		downloadList(activity, callback, list);
	}

	public void downloadList(Activity activity, LoadingToastView callback,
			ArrayList<? extends ADataInfo> list) {
		downloadChecked(activity, callback, list, false);
	}

	public void downloadChecked(Activity activity, LoadingToastView callback,
			ArrayList<? extends ADataInfo> list, boolean shared) {
		uiCallback = callback;
		context = activity;
		// list must be non-null, because its size is read here before any check.
		Logger2.log("checked size = " + list.size());
		pendingTasks.clear();

		// The mobile-data warning is checked first. Neither of its choices starts a download here:
		// settings runs UnsetSettingAction, which opens the settings screen, and confirm runs
		// EmptyAction.
		if (!UCloudPreferences.isNet3g()
				&& (DeviceInfo2.isMobileConnected(activity) || DeviceInfo2
						.isWimaxConnected(activity))) {
			DialogUtils.showThreeButtonDialog(activity, R.string.download_3g_warning,
					R.string.SETTING, R.string.CONFIRM, new UnsetSettingAction(this, activity),
					new EmptyAction(this));
		} else if (!DeviceInfo2.isAnyNetworkConnected(activity)) {
			DialogUtils.showMessageRes(activity, R.string.RESULT_FAIL_NETWORK_DISCONNECTED);
			return;
		} else if (!UCloudPreferences.isAllowExternalMemory()) {
			DialogUtils.showAlertRes(activity, R.string.ALLOW_EXTERNAL_MEMORY,
					new OuterActionCallback(this, activity, list, callback, shared),
					new NoopCallback(this));
		} else {
			startDownloadService(activity, list, callback, shared);
		}
	}

	public void setShared(boolean b) {
		shared = b;
	}

}
