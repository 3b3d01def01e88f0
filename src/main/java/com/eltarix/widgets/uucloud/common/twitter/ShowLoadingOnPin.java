/*
 * Shows the activity's loading indicator on the UI thread while the PIN read from the page is
 * processed.
 */
package com.eltarix.widgets.uucloud.common.twitter;

class ShowLoadingOnPin implements Runnable {

    final TwitterOAuthLogin$TwitterOAuthJavaScriptInterface jsInterface;

    ShowLoadingOnPin(TwitterOAuthLogin$TwitterOAuthJavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        jsInterface.activity.showLoading(true);
    }

}
