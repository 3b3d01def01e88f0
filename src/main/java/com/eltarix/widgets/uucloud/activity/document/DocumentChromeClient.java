/*
 * Forwards WebView page events to DocumentViewerActivity: a window closed by the page is handled
 * as a back press, and the loading indicator is hidden once progress reaches 100.
 */
package com.eltarix.widgets.uucloud.activity.document;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class DocumentChromeClient extends WebChromeClient
{

	final DocumentViewerActivity activity;

	DocumentChromeClient(DocumentViewerActivity documentviewer) {
		super();
		this.activity = documentviewer;
	}
	
	@Override
	public void onCloseWindow(WebView webview)
	{
		super.onCloseWindow(webview);
		activity.onBackPressed();
	}

	@Override
	public void onProgressChanged(WebView webview, int i)
	{
		super.onProgressChanged(webview, i);
		if (i >= 100)
		{
			activity.showLoading(false);
		}
	}
}
