/*
 * Hides the activity's loading indicator on the UI thread after the PIN read from the page has the
 * wrong length.
 */
package com.eltarix.widgets.uucloud.common.twitter;

class HideLoadingOnInvalidPin implements Runnable {

    final TwitterOAuthLogin$TwitterOAuthJavaScriptInterface jsInterface;

    HideLoadingOnInvalidPin(TwitterOAuthLogin$TwitterOAuthJavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        jsInterface.activity.showLoading(false);
    }

}
