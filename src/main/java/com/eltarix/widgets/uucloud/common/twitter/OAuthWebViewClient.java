package com.eltarix.widgets.uucloud.common.twitter;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows loading while a page loads and, on the authorize page, gets the PIN out for the JavaScript
 * bridge.
 */
class OAuthWebViewClient extends WebViewClient {

    final TwitterOAuthLogin activity;

    OAuthWebViewClient(TwitterOAuthLogin activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.showLoading(false);
        // Exact match only (the configured authorize address); a query string means no PIN extraction.
        if (url.equals(activity.twitter.getConfiguration().getOAuthAuthorizationURL())) {
            // Pass the PIN shown on the authorize page to the JavaScript interface
            activity.webView
                    .loadUrl("javascript:window.PINCODE.getPinCode(document.getElementById('oauth_pin').innerHTML);");
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        activity.showLoading(true);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        activity.showLoading(false);
        // Any load error closes the login screen without sending a result message.
        activity.finish();
    }

}
