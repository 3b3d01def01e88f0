/*
 * Hides the activity's loading indicator on the UI thread after reading the PIN from the page
 * throws an unexpected exception.
 */
package com.eltarix.widgets.uucloud.common.twitter;

class HideLoadingOnPinError implements Runnable {

    final TwitterOAuthLogin$TwitterOAuthJavaScriptInterface jsInterface;

    HideLoadingOnPinError(TwitterOAuthLogin$TwitterOAuthJavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        jsInterface.activity.showLoading(false);
    }

}
