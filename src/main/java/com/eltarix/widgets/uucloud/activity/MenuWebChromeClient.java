/*
 * Treats a script's request to close the window as a back press in the menu web activity, and
 * hides the loading indicator once page progress reaches 100.
 */
package com.eltarix.widgets.uucloud.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.eltarix.widgets.uucloud.util.Logger2;

class MenuWebChromeClient extends WebChromeClient {

    final UCloudHomeMenuWebActivity activity;

    @Override
    public void onCloseWindow(WebView webview) {
        super.onCloseWindow(webview);
        activity.onBackPressed();
    }

    @Override
    public void onProgressChanged(WebView webview, int i) {
        super.onProgressChanged(webview, i);
        String s = (new StringBuilder("onProgressChanged:")).append(i).toString();
        Logger2.a(new Object[]{
                s
        });
        // Progress runs from 0 to 100, and lower values are only logged.
        if (i >= 100)
            activity.showLoading(false);
    }

    MenuWebChromeClient(UCloudHomeMenuWebActivity homemenuwebactivity) {
        activity = homemenuwebactivity;
    }
}
