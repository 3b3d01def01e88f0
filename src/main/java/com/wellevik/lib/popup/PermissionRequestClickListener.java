/*
 * Forwards taps on the permission screen's request button to GrantedPermission.requestPermission.
 */
package com.wellevik.lib.popup;

import android.view.View;

final class PermissionRequestClickListener implements
		View.OnClickListener {
	private GrantedPermission permission;

	PermissionRequestClickListener(final GrantedPermission param) {
		this.permission = param;
	}

	@Override
	public final void onClick(View v) {
		this.permission.requestPermission();
	}
}
