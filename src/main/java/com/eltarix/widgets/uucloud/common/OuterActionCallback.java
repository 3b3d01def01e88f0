/*
 * When invoked, turns on the external-memory preference and then resumes the download through
 * DownloadHelper.downloadChecked with the activity, host, items and flag captured at construction.
 * The preference is written before the call, so it is already set when downloadChecked runs.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Activity;

import com.eltarix.widgets.uucloud.LoadingToastView;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.util.ArrayList;

class OuterActionCallback implements ActionCallback {
    final DownloadHelper owner;
    private final Activity activity;
    private final ArrayList items;
    private final LoadingToastView host;
    private final boolean flag;

    OuterActionCallback(DownloadHelper owner, Activity activity, ArrayList items, LoadingToastView host, boolean flag) {
        this.owner = owner;
        this.activity = activity;
        this.items = items;
        this.host = host;
        this.flag = flag;
    }

    @Override
    public void invoke() {
        UCloudPreferences.setAllowExternalMemory(true);
        this.owner.downloadChecked(this.activity, this.host, this.items, this.flag);
    }
}
