/*
 * Action callback that finishes LinkMakeActivity when invoked, so a dialog's confirmation can
 * close the link-making screen.
 */
package com.eltarix.widgets.uucloud.activity.send;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class ErrorDialogListener2 implements ActionCallback {
    final LinkMakeActivity linkMakeActivity;

    ErrorDialogListener2(LinkMakeActivity linkMakeActivity) {
       this.linkMakeActivity = linkMakeActivity;
    }

    @Override
    public void invoke() {
       this.linkMakeActivity.finish();
    }
 }
