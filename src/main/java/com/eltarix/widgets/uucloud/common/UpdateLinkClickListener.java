/*
 * OK button listener for the update prompt. If AppUtils.isFeatureEnabled allows it, the listener
 * opens the update URL with a VIEW intent and finishes the activity. Otherwise it leaves the work
 * to DialogUtils.handleDownloadAction.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.eltarix.widgets.uucloud.network.response.UpdateRes;
import com.eltarix.widgets.uucloud.share.AppUtils;

class UpdateLinkClickListener implements View.OnClickListener {
    private final Activity activity;
    final UpdateDialogTask task;
    private final UpdateRes update;

    UpdateLinkClickListener(UpdateDialogTask updateDialogTask, Activity context, UpdateRes item) {
        this.task = updateDialogTask;
        this.activity = context;
        this.update = item;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.resetState();
        if (AppUtils.isFeatureEnabled(this.activity)) {
            // If starting the URL view throws, for example because no app can handle it, the store
            // details page for this package opens instead. In both cases the activity finishes.
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(this.update.updateUrl));
                this.activity.startActivity(intent);
                this.activity.finish();
                return;
            } catch (Exception e) {
                Intent i = new Intent("android.intent.action.VIEW");
                i.setData(Uri.parse("market://details?id=com.eltarix.widgets.uucloud.office"));
                this.activity.startActivity(i);
                this.activity.finish();
                return;
            }
        }
        DialogUtils.handleDownloadAction(this.activity);
    }
}
