/*
 * Hides the loading indicator on the UI thread once an AccessTokenTask ends.
 */
package com.eltarix.widgets.uucloud.common.twitter;

class HideLoadingTask implements Runnable {
    final AccessTokenTask task;

    HideLoadingTask(AccessTokenTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.login.showLoading(false);
    }

}
