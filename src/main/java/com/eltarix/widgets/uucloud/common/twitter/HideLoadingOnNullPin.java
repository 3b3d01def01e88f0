/*
 * Hides the activity's loading indicator on the UI thread when no PIN could be read from the page.
 */
package com.eltarix.widgets.uucloud.common.twitter;

class HideLoadingOnNullPin implements Runnable {
    final TwitterOAuthLogin$TwitterOAuthJavaScriptInterface jsInterface;

    HideLoadingOnNullPin(TwitterOAuthLogin$TwitterOAuthJavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        jsInterface.activity.showLoading(false);
    }

}
