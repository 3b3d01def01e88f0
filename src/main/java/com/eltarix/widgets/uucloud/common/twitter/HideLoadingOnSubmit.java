/*
 * Hides the activity's loading indicator on the UI thread for a SubmitPinTask.
 */
package com.eltarix.widgets.uucloud.common.twitter;

class HideLoadingOnSubmit implements Runnable {

    final SubmitPinTask task;

    HideLoadingOnSubmit(SubmitPinTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.login.showLoading(false);
    }

}
