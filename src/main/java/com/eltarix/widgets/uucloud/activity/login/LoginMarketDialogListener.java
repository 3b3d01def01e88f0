/*
 * Handles the button index chosen in a login-screen dialog. Index 0 calls the activity's
 * openStore, and any other index opens a market details URI for one fixed package id.
 */
package com.eltarix.widgets.uucloud.activity.login;

import android.content.Intent;
import android.net.Uri;

import com.eltarix.widgets.uucloud.common.IndexListener;

class LoginMarketDialogListener implements IndexListener {
	final LoginActivity activity;
	
	LoginMarketDialogListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onIndexChanged(int btnIndex) {
		if (btnIndex == 0) {
			activity.openStore();
		}
		else {
	    	Uri uri = Uri.parse("market://details?id=com.eltarix.widgets.uucloud");
	    	Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	    	activity.startActivity(goToMarket);
		}
	}
}
