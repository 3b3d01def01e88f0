/*
 * Shows a cloud root listing from which files are picked. A reset sets the list total to a pending
 * marker and requests workspace data. The PT_INIT_ALL result rebuilds the adapter with a guest
 * folder entry and one entry per device base entry, then starts paged loading. Paged folder items
 * are appended after those fixed entries, and webFolderStartIndex marks the boundary so counts and
 * offsets cover only the paged part.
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
import com.eltarix.widgets.uucloud.network.response.info.GuestFolderInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

public class SelectFileActivity extends FolderActivity {
    /**
     * Adapter index of the first paged item, which equals the number of fixed entries added by
     * populateWorkspaceFolders.
     */
    int webFolderStartIndex = 0;

    @Override
    public boolean NetworkCallback(Object id, ApiEndpoint apiEndPoint, BaseRes res) {
        // The spinner is hidden for every endpoint, and every response still reaches the
        // superclass after the PT_INIT_ALL handling here.
        showLoading(false);
        switch(apiEndPoint) {
            case PT_INIT_ALL:
                InitAllRes initAllRes = (InitAllRes) res.parse(InitAllRes.class);
                onInitAllResult(initAllRes);
                break;
            default:
                break;
        }
        return super.NetworkCallback(id, apiEndPoint, res);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter.setAutoUpload(true);
    }

    private void onInitAllResult(InitAllRes res) {
        if(res.isSuccess()) {
            populateWorkspaceFolders(res);
            // Paging starts only once the fixed entries are in place, so offsets computed from
            // webFolderStartIndex are correct.
            loadMore();
        } else {
            Logger2.error("InitAll Error : = " + res.getResult());
            Logger2.error("res = " + res);
            // On failure the adapter keeps its previous items and only the refresh indicator is
            // ended.
            listView.onRefreshComplete();
        }
    }

    private void populateWorkspaceFolders(InitAllRes res) {
        webFolderStartIndex = 0;
        adapter.clearItems();
        folderInfo.setId(res.workspaceinfo.webArchive);

        folderInfo.setName(getString(R.string.UCLOUD));

        GuestFolderInfo info = new GuestFolderInfo();
        info.setType(FileCategory.GUEST);
        info.setName(getString(R.string.FOLDER_GUEST_FOLDER));
        info.setId("2131100134");
        adapter.addItem(info);

        for (DeviceInfo device : res.deviceInfo.arDeviceInfo) {
            for (DeviceBaseInfo deviceBase : device.arDeviceBaseInfo) {
                deviceBase.setType(FileCategory.PC);
                deviceBase.setDeviceId(device.key);
                adapter.addItem(deviceBase);
            }
        }
        // Web folders are listed after the guest folder and the device entries
        webFolderStartIndex = adapter.getCount();

        Logger2.debug("m_nWebFolderStartIndex = " + webFolderStartIndex);
    }

    @Override
    protected int getItemCount() {
        // Example: a guest entry, three device entries and 20 loaded items give 24 - 4 = 20.
        return adapter.getCount() - webFolderStartIndex;
    }

    @Override
    protected void handleListResult(BaseRes res) {
        loadingMore = false;

        int newCount = 0;

        if (res.isSuccess()) {
            if (res instanceof FolderListAllRes) {
                newCount = ((FolderListAllRes) res).totalCount;
            }

            // Equality with the pending marker means this is the first list result since
            // resetList. The footer is re-added only if the server total exceeds what is loaded,
            // e.g. 50 > 20.
            if (totalCount == CloudPaths.pendingCount) {
                listView.removeFooter(footerView);
                if (newCount > getItemCount()) {
                    listView.addFooter(footerView);
                }
                listView.setAdapter(adapter);
            }

            // Only a successful result replaces the total, so after a failure the next success
            // again takes the first-result branch.
            totalCount = newCount;
        }

        super.handleListResult(res);
    }

    @Override
    protected int getBaseOffset() {
        return webFolderStartIndex;
    }

    @Override
    void resetList() {
        totalCount = CloudPaths.pendingCount;

        showLoading(true);

        m_netManager.initAll(null, 5);
    }
}
