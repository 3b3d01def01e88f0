package com.eltarix.widgets.uucloud.activity.document;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

/**
 * Hides the web view and shows a network-failure message when loading fails.
 */
class DocumentWebViewClient extends WebViewClient
{

	final DocumentViewerActivity activity;

	DocumentWebViewClient(DocumentViewerActivity documentviewer) {
		super();
		this.activity = documentviewer;
	}
	
	@Override
	public void onReceivedError(WebView webview, int i, String s, String s1)
	{
		super.onReceivedError(webview, i, s, s1);
		Logger2.debug(new Object[] {
				(new StringBuilder()).append("onReceivedError errorCode:").append(i).append("/failingUrl:").append(s1).toString()
		});
		// The failed page is removed from the layout rather than left showing an error page.
		webview.setVisibility(View.GONE);
		DialogUtils.showTitledMessage(activity, R.string.RESULT_FAIL_NETWORK_DISCONNECTED);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webview, String s)
	{
		// The URL is loaded here in the same view, so the view is told the load is handled.
		webview.loadUrl(s);
		Logger2.debug(new Object[] {
			(new StringBuilder()).append("shouldOverrideUrlLoading : ").append(s).toString()
		});
		return true;
	}
}
