/*
 * When invoked, ends the login-processing activity with RESULT_CANCELED and a result intent
 * carrying the stored failure count under EXTRA_FAIL_COUNT. The screen that started the activity
 * can read that count back to update its own.
 */
package com.eltarix.widgets.uucloud.activity.login;

import android.app.Activity;
import android.content.Intent;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class ProcessLoginFailCountResultCallback implements ActionCallback {
	final ProcessLoginActivity activity;
	private final int failCount;
	
	ProcessLoginFailCountResultCallback(ProcessLoginActivity activity, int failCount) {
		this.activity = activity;
		this.failCount = failCount;
	}
	
	@Override
	public void invoke() {
		Intent intent = new Intent();
		intent.putExtra("EXTRA_FAIL_COUNT", failCount); 
		activity.setResult(Activity.RESULT_CANCELED, intent);
		activity.finish();
	}
}
