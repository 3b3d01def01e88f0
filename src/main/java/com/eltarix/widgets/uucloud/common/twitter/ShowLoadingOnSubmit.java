/*
 * Shows the loading indicator on the UI thread when a typed PIN is submitted.
 */
package com.eltarix.widgets.uucloud.common.twitter;

class ShowLoadingOnSubmit implements Runnable {

    final SubmitPinTask task;

    ShowLoadingOnSubmit(SubmitPinTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.login.showLoading(true);
    }

}
