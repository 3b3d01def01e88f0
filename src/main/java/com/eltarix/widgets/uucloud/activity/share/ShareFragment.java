/*
 * Common base for the share list fragments. It keeps the last opened item in a static field and
 * launches the folder and share-setting screens for an item. Both launchers store the item in
 * sharedInfo before starting the next activity with request code 0, so the item can be read from
 * the class as well as from the intent extras. openPermissionActivity and onDeclined do nothing
 * here, and subclasses may override them.
 */
package com.eltarix.widgets.uucloud.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltarix.widgets.uucloud.AppListFragment;
import com.eltarix.widgets.uucloud.activity.filemanager.FolderActivity;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.util.ArrayList;

public abstract class ShareFragment extends AppListFragment {

    /**
     * Static, so every ShareFragment instance shares it and it outlives tab swaps; it holds the
     * last item passed to openFolder, openShareSettings or setSharedInfo.
     */
    public static ADataInfo sharedInfo = null;

    public static void setSharedInfo(ADataInfo object) {
        sharedInfo = object;
    }

    protected void openFolder(ADataInfo info) {
        SamMenuManager.openMenu(14);

        sharedInfo = info;
        // A root entry named after the share box and pointing at the web folder id becomes the
        // single history entry handed to FolderActivity.
        FolderInfo root = new FolderInfo();
        root.setName(getString(R.string.SHARE_BOX_TITLE));
        root.setId(UCloudPreferences.getWebFolder());

        ArrayList<ADataInfo> folders = new ArrayList<ADataInfo>();
        folders.add(root);
        Intent intent = new Intent(getActivity(), FolderActivity.class);
        // The same item fills both the my-info and share-info extras.
        intent.putExtra("EXTRA_MY_INFO", info);
        intent.putExtra("EXTRA_SHARE_INFO", info);
        intent.putExtra("EXTRA_HISTORY", folders);
        intent.putExtra("EXTRA_MODE", 8);
        startActivityForResult(intent, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void openPermissionActivity() {

    }

    protected void openShareSettings(ADataInfo info) {
        sharedInfo = info;

        Intent intent = new Intent(getActivity(), ShareSettingActivity.class);
        intent.putExtra("EXTRA_FOLDER_INFO", info);
        startActivityForResult(intent, 0);
    }

    public void onDeclined() {

    }
}
