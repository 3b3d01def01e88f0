/*
 * Shows the loading indicator on the UI thread when an AccessTokenTask begins.
 */
package com.eltarix.widgets.uucloud.common.twitter;

class ShowLoadingTask implements Runnable {

    final AccessTokenTask task;

    ShowLoadingTask(AccessTokenTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.login.showLoading(true);
    }

}
