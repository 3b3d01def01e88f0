/*
 * Shows a screen asking the user to grant READ_PHONE_STATE, whose button reaches requestPermission
 * through PermissionRequestClickListener. requestPermission either issues the runtime request
 * under code 1004 or finishes at once. When the result comes back, a grant resets the stored
 * request state through Prefs and starts the push client service. A denial with no rationale to
 * show records never-ask-again. The activity finishes after any permission result.
 */
package com.wellevik.lib.popup;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.wellevik.lib.R;
import com.wellevik.lib.service.ServiceGateway;
import com.wellevik.lib.util.Prefs;
import com.wellevik.lib.util.Utils;

public class GrantedPermission extends Activity {

	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}

	/**
	 * settingWidget looks up views in the layout set here, so it must run after setContentView.
	 */
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.kpns_granted_permission_ui);
		this.settingWidget();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1004 :
				if (this.getPermission(permissions, grantResults, Manifest.permission.READ_PHONE_STATE)) {
					Prefs.initRequestPermission(this.getApplicationContext());
					ServiceGateway.startPushClientService(
							this.getApplicationContext());
				} else {
					// After a denial, a false answer here means the system will no longer show the
					// dialog, so later requests are pointless and the flag is stored.
					if (!this.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
						Prefs.setNeverAskAgain(this.getApplicationContext(), true);
					}
				}
				break;
		}

		this.finish();
	}

	/**
	 * Returns whether the named permission was granted in the given results.
	 */
	private boolean getPermission(String[] permissions,
			int[] grantResults, final String permissionName) {
		// Stops at the first entry equal to permissionName and reports its result; an absent name
		// or empty arrays give false, e.g. {READ_PHONE_STATE} with {PERMISSION_GRANTED} gives
		// true.
		int i = 0;
		boolean bResult = false;
		int permissionLen = permissions.length;
		while (i < permissionLen) {
			if (permissions[i].equals(permissionName)) {
				bResult = grantResults[i] == PackageManager.PERMISSION_GRANTED;
				break;
			}
			i++;
		}

		return bResult;
	}

	/**
	 * A request goes out when a rationale is due, or when Utils.isRequestPermission is false and
	 * the deny count is exactly 1; otherwise no dialog is shown and b makes the activity finish.
	 */
	final void requestPermission() {
		String[] permissions = this.setRequestPermissions();
		boolean b = true;

		if (this.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
			requestPermissions(permissions, 1004);
		} else if (!Utils.isRequestPermission(this.getApplicationContext()) && Prefs.getServiceDenyCount(
				this.getApplicationContext()) == 1) {
			requestPermissions(permissions, 1004);
		} else {
			Utils.isRequestPermission(this.getApplicationContext());
			b = false;
		}

		if (!b) {
			this.finish();
		}
	}

	private String[] setRequestPermissions() {
		String[] permissions = new String[1];

		permissions[0] = Manifest.permission.READ_PHONE_STATE;

		return permissions;
	}

	/**
	 * For a host that is not the push client, the body text becomes the app name followed by the
	 * request_permission_3rd_call string; any exception is printed instead of breaking onCreate.
	 */
	private void settingWidget() {
		try {
			TextView body = (TextView)findViewById(R.id.request_body);
			boolean isPushClient = Utils.isPushClient(
					this.getApplicationContext());
			if (!isPushClient) {
				String appName = Utils.getAppName(
						this.getApplicationContext(), this.getPackageName());
				String s = appName + " 에서 ";
				s += this.getResources().getString(R.string.request_permission_3rd_call);
				body.setText(s);
			}

			TextView requestBtn = (TextView)findViewById(R.id.request_btn);
			requestBtn.setOnClickListener(
					new PermissionRequestClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
