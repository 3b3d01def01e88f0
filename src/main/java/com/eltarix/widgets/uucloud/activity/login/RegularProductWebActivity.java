package com.eltarix.widgets.uucloud.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.activity.UCloudHomeActivity;

/**
 * Shows the paid-signup page whose address the login reply gave (extra "RegularProductWebActivity");
 * when the page closes its window, the user goes on to home.
 */
public class RegularProductWebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Lets the page's script open windows by itself; window events go to the chrome client set
		// below.
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new RegularProductWebViewClient(this));
		webView.setWebChromeClient(new RegularProductWebChromeClient(this));
		setContentView(webView);
		showLoading(true);
		webView.loadUrl(getIntent().getStringExtra("RegularProductWebActivity"));
	}

	final void goBackToHome() {
		Intent intent = new Intent(this, UCloudHomeActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings back an existing home and drops the screens above it
		// instead of stacking a new home.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
}
