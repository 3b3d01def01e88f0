package com.eltarix.widgets.uucloud.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.CryptoUtil;
import com.eltarix.widgets.uucloud.util.DeviceInfo2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

/**
 * Login screen: takes the id and password and hands them, encrypted, to ProcessLoginActivity.
 * A failed login comes back here; a successful one closes this screen.
 */
public class LoginActivity extends BaseActivity implements OnClickListener {
	EditText idInput;
	EditText passwordInput;
	CheckBox autoLoginCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		idInput = (EditText) findViewById(R.id.login_et_id);
		passwordInput = (EditText) findViewById(R.id.login_et_password);
		autoLoginCheck = (CheckBox) findViewById(R.id.login_chk_auto_login);
		findViewById(R.id.login_btn_login).setOnClickListener(this);
		autoLoginCheck.setChecked(UCloudPreferences.isCheckedAutoLogin());
	}

	@Override
	public void onClick(View view) {
		if (view.getId() != R.id.login_btn_login) {
			return;
		}
		// On a rooted device only the message is shown; nothing is saved and the fields are not
		// checked.
		if (DeviceInfo2.isRooted()) {
			DialogUtils.showMessageRes(this, R.string.LOGIN_ROOT_DEVICE_MESSAGE);
		} else {
			// These choices are saved before the fields are checked, so they persist even when the
			// id or password is empty.
			UCloudPreferences.setCheckedSimpleLogin(false);
			UCloudPreferences.setCheckedAutoLogin(autoLoginCheck.isChecked());
			// Trimmed input is checked, so a field of only spaces counts as empty; the trimmed
			// value is also what gets encrypted.
			if (idInput.getText().toString().trim().length() == 0) {
				idInput.requestFocus();
				DialogUtils.showOkMessage(this, getString(R.string.LOGIN_EMPTY_ID));
			} else if (passwordInput.getText().toString().trim().length() == 0) {
				passwordInput.requestFocus();
				DialogUtils.showOkMessage(this, getString(R.string.LOGIN_EMPTY_PW));
			} else if (autoLoginCheck.isChecked()) {
				DialogUtils.showMessageResWithCallback(this, R.string.PROCESS_LOGIN_AUTO_LOGIN_NOTI, new LoginRefreshCallback(this));
			} else {
				startLogin();
			}
		}
	}

	/** Called by LoginRefreshCallback once the auto-login notice is confirmed. */
	final void startLogin() {
		SamMenuManager.openMenu(0);
		Intent intent = new Intent(this, ProcessLoginActivity.class);
		intent.putExtra("EXTRA_AUTO_LOGIN", autoLoginCheck.isChecked());
		// The id and password leave this screen only in encrypted form.
		intent.putExtra("EXTRA_ID", CryptoUtil.encrypt(idInput.getText().toString().trim()));
		intent.putExtra("EXTRA_PASSWORD", CryptoUtil.encrypt(passwordInput.getText().toString().trim()));
		// Source 2: on a failure ProcessLoginActivity only finishes and this screen is shown again.
		intent.putExtra("EXTRA_FROM", 2);
		// Request code 10050 is matched in onActivityResult.
		startActivityForResult(intent, 10050);
	}

	/** Opens this app's page in the market. */
	final void openStore() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful login closes this screen; any other result leaves it open for another
		// try.
		if (requestCode == 10050 && resultCode == RESULT_OK) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
