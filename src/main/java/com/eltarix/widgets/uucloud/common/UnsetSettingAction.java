/*
 * Callback that opens UCloudSettingActivity from the activity it was built with; the mobile-data
 * warning uses it for its settings choice.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Activity;
import android.content.Intent;

import com.eltarix.widgets.uucloud.activity.setting.UCloudSettingActivity;

class UnsetSettingAction implements ActionCallback {
	final DownloadHelper helper;
	private final Activity activity;

	UnsetSettingAction(DownloadHelper helper, Activity activity) {
		this.helper = helper;
		this.activity = activity;
	}

	@Override
	public void invoke() {
		activity.startActivity(new Intent(activity, UCloudSettingActivity.class));
	}
}
