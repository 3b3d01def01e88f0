/*
 * Shows the root of the cloud file list. A reset calls initAll, and its callback fills the adapter
 * with a guest folder entry and every device entry, stores quota and workspace folder ids in
 * preferences, then loads web folder items after them through loadMore. webFolderStartIndex marks
 * where those paged items begin, so the item count and paging offset leave out the fixed leading
 * entries. Setting totalCount to pendingCount on reset lets the first list result afterwards
 * update the list count.
 */
package com.eltarix.widgets.uucloud.activity.filemanager;

import android.content.Intent;
import android.os.Bundle;

import com.eltarix.widgets.uucloud.activity.login.CoachMarkActivity;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.FolderListAllRes;
import com.eltarix.widgets.uucloud.network.response.InitAllRes;
import com.eltarix.widgets.uucloud.network.response.info.DeviceBaseInfo;
import com.eltarix.widgets.uucloud.network.response.info.DeviceInfo;
import com.eltarix.widgets.uucloud.network.response.info.GuestFolderInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

public class FileManagerActivity extends FolderActivity {
	/**
	 * Adapter position of the first web folder item; one guest folder plus three devices gives 4.
	 */
	int webFolderStartIndex;

	@Override
	public boolean NetworkCallback(Object pObject, ApiEndpoint pName,
	                               BaseRes pResult) {
		// Only the init response is handled here, and every response still reaches the superclass.
		switch (pName) {
			case PT_INIT_ALL:
				showLoading(false);
				handleInitAll((InitAllRes) pResult.parse(InitAllRes.class));
				break;

			default:
				break;
		}
		return super.NetworkCallback(pObject, pName, pResult);
	}

	private void handleInitAll(InitAllRes res) {

		if (res.isSuccess()) {
			loadInitAllData(res);
			// Runs after the fixed entries are added, so the first page of web folder items lands
			// behind them.
			loadMore();
		} else {
			Logger2.error("InitAll Error : = " + res.getResult());
			Logger2.error("res = " + res);
			// On failure only the refresh indicator is stopped, and the adapter keeps its current
			// items.
			listView.onRefreshComplete();
		}
	}

	private void loadInitAllData(InitAllRes res) {
		webFolderStartIndex = 0;

		adapter.clearItems();

		// The root becomes the workspace web archive, and history is reduced to that root so
		// navigating back stops there.
		folderInfo.setId(res.workspaceinfo.webArchive);
		folderInfo.setName(getString(R.string.UCLOUD));
		history.clear();
		history.add(folderInfo);

		UCloudPreferences.setQuotaLimit(res.quotaInfo.limit);
		UCloudPreferences.setQuotaUsage(res.quotaInfo.usage);
		UCloudPreferences.setWebFolder(res.workspaceinfo.webArchive);
		UCloudPreferences.setDeletedFolder(res.workspaceinfo.deleted);

		GuestFolderInfo guestFolderInfo = new GuestFolderInfo();
		guestFolderInfo.setType(FileCategory.GUEST);
		guestFolderInfo.setName(getString(R.string.FOLDER_GUEST_FOLDER));
		guestFolderInfo.setId("2131100134");
		adapter.addItem(guestFolderInfo);

		// Flattens the device groups in order, giving each entry its group's key as device id.
		for (DeviceInfo deviceInfo : res.deviceInfo.arDeviceInfo) {
			for (DeviceBaseInfo device : deviceInfo.arDeviceBaseInfo) {
				device.setDeviceId(deviceInfo.key);
				adapter.addItem(device);
			}
		}
		// 웹 폴더 목록은 게스트 폴더와 디바이스 항목 뒤에서 시작
		webFolderStartIndex = adapter.getCount();
		Logger2.debug("m_nWebFolderStartIndex = " + webFolderStartIndex);
	}

	@Override
	protected int getItemCount() {
		// With 10 adapter items and a start index of 4, this returns 6 paged items.
		return adapter.getCount() - webFolderStartIndex;
	}

	/**
	 * 파일리스트 조회 결과 처리
	 *
	 * @param pResult
	 *            the result
	 */
	@Override
	protected void handleListResult(BaseRes pResult) {
		loadingMore = false;
		int count = 0;
		if (pResult.isSuccess()) {
			if (pResult instanceof FolderListAllRes) {
				// Other successful result types leave count at 0.
				count = ((FolderListAllRes) pResult).totalCount;
			}

			// totalCount가 pendingCount인 경우만 네트워크에서 다시 받은 것임
			if (totalCount == CloudPaths.pendingCount) {
				updateListCount(count);
			}
			// 새로 받은 카운트를 저장
			totalCount = count;
		}
		super.handleListResult(pResult);
	}

	@Override
	protected int getBaseOffset() {
		return webFolderStartIndex;
	}

	@Override
	void resetList() {
		// Marks the count as pending so the next list result calls updateListCount.
		totalCount = CloudPaths.pendingCount;
		showLoading(true);
		m_netManager.initAll(null, 5);
	}

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);

		m_topBar.setTitleBackground(R.drawable.title_btn_home);
		m_topBar.setTitle(getString(R.string.FILE_MANAGER_TOP_LIST_TITLE));

		// The coach mark opens only while the preference has not turned it off.
		if (!AppPreferences.isCoachmarkFileManagerNoView()) {
			Intent it = new Intent(this, CoachMarkActivity.class);
			it.putExtra("EXTRA_DATA_TYPE", 1002);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
		}
		SamMenuManager.openMenu(10);

		adapter.setAutoUpload(true);
	}
}
