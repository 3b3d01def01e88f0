/*
 * Action callback that calls MailActivity.openPermissionPage when invoked, so a dialog's choice
 * can lead to that page.
 */
package com.eltarix.widgets.uucloud.activity.send;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class PermissionPageCallback implements ActionCallback {
    final MailActivity mailActivity;

    PermissionPageCallback(MailActivity mailActivity) {
       this.mailActivity = mailActivity;
    }

    @Override
    public void invoke() {
       this.mailActivity.openPermissionPage();
    }
 }
