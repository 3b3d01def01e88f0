/*
 * WebView client for the event page that shows the activity's progress bar while a page loads and
 * hides it when loading finishes. Every non-null URL the page navigates to is handed to an
 * external ACTION_VIEW intent, and returning true keeps the WebView from loading it itself. Only a
 * null URL falls back to the default handling.
 */
package com.eltarix.widgets.uucloud.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class EventPageWebViewClient  extends WebViewClient {
	final EventPageActivity activity;

	EventPageWebViewClient(EventPageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.progressBar.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.progressBar.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result = true;
		if (url != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
		} else {
			result = super.shouldOverrideUrlLoading(view, url);
		}
		return result;
	}
}
