/*
 * Action callback that calls LinkMakeActivity.openPermissionSettings when invoked, so a dialog can
 * lead the user to permission settings.
 */
package com.eltarix.widgets.uucloud.activity.send;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class SettingsClickListener implements ActionCallback {
    final LinkMakeActivity linkMakeActivity;

    SettingsClickListener(LinkMakeActivity linkMakeActivity) {
       this.linkMakeActivity = linkMakeActivity;
    }

    @Override
    public void invoke() {
       this.linkMakeActivity.openPermissionSettings();
    }
 }
