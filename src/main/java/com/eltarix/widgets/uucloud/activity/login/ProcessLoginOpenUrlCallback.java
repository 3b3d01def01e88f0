/*
 * Action callback bound to one URL string. Invoking it parses the URL, starts an ACTION_VIEW
 * intent for it, and then finishes the login-processing activity.
 */
package com.eltarix.widgets.uucloud.activity.login;

import android.content.Intent;
import android.net.Uri;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class ProcessLoginOpenUrlCallback implements ActionCallback {
	final ProcessLoginActivity activity;
	private final String url;
	
	ProcessLoginOpenUrlCallback(ProcessLoginActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}
	
	@Override
	public void invoke() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
	    Uri uri = Uri.parse(url);
	    intent.setData(uri);
	    activity.startActivity(intent);
		activity.finish();
	}
}
