package com.wellevik.lib.popup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens a link tapped in a notice in the browser, so the popup keeps showing the notice.
 */
class NoticeWebViewClient extends WebViewClient {
	private final Activity activity;

	NoticeWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The browser takes the link in a new activity.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		// Returning true keeps the WebView from loading the URL itself.
		return true;
	}
}
