/*
 * Backs a folder picker that lists fixed entries first, then folders fetched from the server.
 * resetList requests an init-all call. On success the adapter is rebuilt with a cloud root entry,
 * a guest folder entry and one entry per base info of each device, and loadMore then fetches
 * folders that are appended after them. webFolderStartIndex marks where the fixed entries end, so
 * getBaseOffset and getItemCount count only fetched folders. totalCount holds
 * CloudPaths.pendingCount until the first list result after a reset arrives.
 */
package com.eltarix.widgets.uucloud.activity.filemanager;

import android.os.Bundle;

import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.FolderListAllRes;
import com.eltarix.widgets.uucloud.network.response.InitAllRes;
import com.eltarix.widgets.uucloud.network.response.info.DeviceBaseInfo;
import com.eltarix.widgets.uucloud.network.response.info.DeviceInfo;
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.network.response.info.GuestFolderInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

public class SelectFolderActivity extends FolderActivity
{
	/**
	 * Count of fixed entries at the head of the adapter; fetched folder items start at this
	 * position.
	 */
	int webFolderStartIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		adapter.setAutoUpload(true);
	}

	private void onInitAllResult(InitAllRes initAllRes)
	{
		if(initAllRes.isSuccess() == true)
		{
			populateFolderList(initAllRes);

			// Paging starts only after populateFolderList has set webFolderStartIndex.
			loadMore();
		}
		else
		{
			Logger2.error(new Object[] {"InitAll Error : = " + initAllRes.getResult()});
			Logger2.error(new Object[] {"res = " + initAllRes});

			// Nothing loads after a failure, so the refresh indicator is stopped here.
			listView.onRefreshComplete();
		}
	}

	private void populateFolderList(InitAllRes initAllRes)
	{
		webFolderStartIndex = 0;
		adapter.clearItems();

		folderInfo.setId(initAllRes.workspaceinfo.webArchive);
		folderInfo.setName(getString(R.string.UCLOUD));
		// Navigation history restarts with the cloud root as its only entry.
		history.clear();
		history.add(folderInfo);

		// Folder
		FolderInfo uuCloudFolderItem = new FolderInfo();
		uuCloudFolderItem.setType(FileCategory.NORMAL_FOLDER);
		uuCloudFolderItem.setName(getString(R.string.UCLOUD));
		uuCloudFolderItem.setId(initAllRes.workspaceinfo.webArchive);
		adapter.addItem(uuCloudFolderItem);

		GuestFolderInfo guestFolderItem = new GuestFolderInfo();
		guestFolderItem.setType(FileCategory.GUEST);
		guestFolderItem.setName(getString(R.string.FOLDER_GUEST_FOLDER));
		guestFolderItem.setId("2131100134");
		adapter.addItem(guestFolderItem);

		for(DeviceInfo deviceInfo : initAllRes.deviceInfo.arDeviceInfo)
		{
			for(DeviceBaseInfo baseInfo : deviceInfo.arDeviceBaseInfo)
			{
				baseInfo.setType(FileCategory.PC);
				baseInfo.setDeviceId(deviceInfo.key);
				adapter.addItem(baseInfo);
			}
		}

		// Example: with two devices holding one base info each, the adapter has 4 items, so
		// fetched folders start at index 4.
		webFolderStartIndex = adapter.getCount();
		Logger2.info(new Object[] { "m_nWebFolderStartIndex = " + webFolderStartIndex});
	}

	@Override
	protected int getBaseOffset()
	{
		return webFolderStartIndex;
	}

	@Override
	void resetList()
	{
		// Marks the next list result as the first one after a reset, which handleListResult
		// checks.
		totalCount = CloudPaths.pendingCount;

		showLoading(true);
		m_netManager.initAll(null, 5);
	}

	@Override
	protected int getItemCount()
	{
		// Example: 10 adapter items with a start index of 4 gives 6.
		return adapter.getCount() - webFolderStartIndex;
	}

	@Override
	protected void handleListResult(BaseRes res)
	{
		int total = 0;
		loadingMore = false;

		if(res.isSuccess() == true)
		{
			if(res instanceof FolderListAllRes)
			{
				total = ((FolderListAllRes)res).totalCount;
			}

			// Only the first result after a reset re-attaches the footer and adapter; for example,
			// a server total of 30 with 6 items loaded shows the footer.
			if(totalCount == CloudPaths.pendingCount)
			{
				listView.removeFooter(footerView);
				if(total > getItemCount())
					listView.addFooter(footerView);
				listView.setAdapter(adapter);
			}

			// Replacing the marker with the real total means later pages skip the footer setup.
			totalCount = total;
		}

		super.handleListResult(res);
	}

	@Override
	public boolean NetworkCallback(Object tag, ApiEndpoint action, BaseRes res)
	{
		// The loading indicator is hidden for every action before dispatch, and every action is
		// still passed to the parent.
		showLoading(false);

		switch(action)
		{
		case PT_INIT_ALL:						onInitAllResult((InitAllRes) res.parse(InitAllRes.class));				break;
		default:																										break;
		}

		return super.NetworkCallback(tag, action, res);
	}

}
