/*
 * Chrome client for the product web screen. When the page closes its window, it runs the default
 * handling and then sends the activity back home through goBackToHome.
 */
package com.eltarix.widgets.uucloud.activity.login;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class RegularProductWebChromeClient extends WebChromeClient {

	final RegularProductWebActivity activity;
	
	RegularProductWebChromeClient(RegularProductWebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
		activity.goBackToHome();
	}
}
