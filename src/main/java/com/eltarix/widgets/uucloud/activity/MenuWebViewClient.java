/*
 * Turns two custom URLs into app actions and keeps every other link inside the same web view. A
 * load error hides the web view and shows a network-disconnected message dialog.
 */
package com.eltarix.widgets.uucloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

class MenuWebViewClient extends WebViewClient {

    final UCloudHomeMenuWebActivity activity;

    @Override
    public void onReceivedError(WebView webview, int i, String s, String s1) {
        super.onReceivedError(webview, i, s, s1);
        String s2 = (new StringBuilder("onReceivedError errorCode:")).append(i).append("/failingUrl:").append(s1).toString();
        Logger2.a(new Object[]{
                s2
        });
        // Hiding the view leaves only the dialog on screen instead of the failed page.
        webview.setVisibility(View.GONE);
        DialogUtils.showTitledMessage(activity, R.string.RESULT_FAIL_NETWORK_DISCONNECTED);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String s) {
        boolean isClose = false;
        // "webtoapp:close" only finishes the screen, while "webtoapp:gotologin" first sets
        // RESULT_OK with the login extra for the caller to read.
        if ("webtoapp:close".equals(s)) {
            activity.finish();
            isClose = true;
        } else if ("webtoapp:gotologin".equals(s)) {
            Intent i = new Intent();
            i.putExtra("EXTRA_GOTO_LOGIN_ACITIVITY", true);
            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();
            isClose = true;
        } else {
            // Other URLs are loaded into this same view, so the view is told the load is handled.
            webview.loadUrl(s);
            String s2 = (new StringBuilder("shouldOverrideUrlLoading : ")).append(s).toString();
            Logger2.a(new Object[]{
                    s2
            });
            isClose = true;
        }
        // All three branches return true, so the web view never loads a URL on its own.
        return isClose;
    }

    MenuWebViewClient(UCloudHomeMenuWebActivity homemenuwebactivity) {
        activity = homemenuwebactivity;
    }
}
