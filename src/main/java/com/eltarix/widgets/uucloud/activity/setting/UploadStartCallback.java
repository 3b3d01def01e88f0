/*
 * Runs when AutoUploadManager's scan finishes: it starts the upload service through the activity's
 * manager, then closes the settings screen with RESULT_OK.
 */
package com.eltarix.widgets.uucloud.activity.setting;

import android.app.Activity;

import com.eltarix.widgets.uucloud.database.ScanCallback;

class UploadStartCallback implements ScanCallback {
	final AutoUploadActivity owner;
	UploadStartCallback(AutoUploadActivity owner) {
		this.owner = owner;
	}
	@Override
	public void onScanFinished() {
		owner.uploadManager.startService();
		owner.setResult(Activity.RESULT_OK);
		owner.finish();
	}
}
