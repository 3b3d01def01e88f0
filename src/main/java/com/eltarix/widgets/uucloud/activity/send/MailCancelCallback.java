/*
 * Action callback that finishes MailActivity when invoked, closing the mail screen from a dialog
 * or other deferred step.
 */
package com.eltarix.widgets.uucloud.activity.send;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class MailCancelCallback implements ActionCallback {
    final MailActivity mailActivity;

    MailCancelCallback(MailActivity mailActivity) {
       this.mailActivity = mailActivity;
    }

    @Override
    public void invoke() {
       this.mailActivity.finish();
    }
 }
