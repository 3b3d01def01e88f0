/*
 * Runs on the UI thread after a request token has been fetched. It installs the OAuth web client
 * on the WebView, then loads that token's authorization page.
 */
package com.eltarix.widgets.uucloud.common.twitter;

class LoadAuthUrlTask implements Runnable {

    final RequestTokenTask requestTask;

    LoadAuthUrlTask(RequestTokenTask requestTask) {
        this.requestTask = requestTask;
    }

    @Override
    public void run() {
        requestTask.login.webView
                .setWebViewClient(requestTask.login.webViewClient);
        requestTask.login.webView.loadUrl(requestTask.login.requestToken.getAuthorizationURL());
    }

}
