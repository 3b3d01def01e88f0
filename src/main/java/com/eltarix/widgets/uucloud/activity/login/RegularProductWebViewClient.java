/*
 * WebView client for the product web screen that keeps each navigation inside the same WebView by
 * loading the URL itself and returning true. Page start and page finish both run the default
 * handling first and then call the activity's showLoading with false.
 */
package com.eltarix.widgets.uucloud.activity.login;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class RegularProductWebViewClient extends WebViewClient {
	final RegularProductWebActivity activity;

	RegularProductWebViewClient(RegularProductWebActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		this.activity.showLoading(false);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		this.activity.showLoading(false);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
