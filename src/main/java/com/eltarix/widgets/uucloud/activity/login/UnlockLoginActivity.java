/*
 * Captcha login screen that fills in a read-only id passed in encrypted, fetches a captcha image
 * for that id, and checks the id, password and captcha fields. It then hands all of them to
 * ProcessLoginActivity and waits for a result. The failure count that comes back under
 * EXTRA_FAIL_COUNT decides whether the change-password button shows, which happens at ten or more.
 * A result that is neither OK nor canceled at that level opens the password-change web page. Back
 * and top-bar button 0 both return to LoginActivity.
 */
package com.eltarix.widgets.uucloud.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.activity.UCloudHomeMenuWebActivity;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.CaptchaRes;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.CryptoUtil;
import com.eltarix.widgets.uucloud.util.DeviceInfo2;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import android.util.Base64;

import java.util.regex.Pattern;

public class UnlockLoginActivity extends BaseActivity implements OnClickListener{
	EditText idInput;
	EditText passwordInput;
	EditText captchaInput;
	ImageView captchaImage;
	CheckBox autoLoginCheck;
	View changePasswordButton;
	
	/**
	 * Id decrypted from EXTRA_ID. It is shown read-only in the id field and used for the captcha
	 * request when that field is blank.
	 */
	String savedId;
	/**
	 * Login failure count taken from the intent or from ProcessLoginActivity results; ten or more
	 * shows the change-password button.
	 */
	int failCount;
	/**
	 * Code from the last successful captcha reply, sent with the login as EXTRA_CAPTCHA_CODE; it
	 * is null until a reply arrives.
	 */
	String captchaCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger2.debug("onCreate");
		super.onCreate(savedInstanceState);
		// Empties the stored login cookie and last login id each time the screen is created.
		UCloudPreferences.setLoginCookie("");
		UCloudPreferences.writeString("lastLoginId", "");
		setMainView(R.layout.activity_unlock_login, 5, 0, null,false);
		setTitle(getString(R.string.login));
		setTitleLeftDrawable(R.drawable.office_title_icon_logo);
		// Order matters here. The extras must be read before initViews, which writes savedId into
		// the id field and sets the button from failCount. initViews must run before
		// requestCaptcha, which reads that field.
		readIntentExtras();
		initViews();
		requestCaptcha();
	}
	
	private void readIntentExtras() {
		try {
			// Both reads share one try, so if decryption throws, failCount is never read and stays
			// 0.
			savedId = CryptoUtil.decrypt(getIntent().getStringExtra("EXTRA_ID"));
			failCount = getIntent().getIntExtra("EXTRA_FAIL_COUNT", 0);
		} catch (Exception e) {
			Logger2.error(e);
		}
	}

	@Override
	public void onTopBarClick(int id, int index) {
		switch (id) {
		// Top-bar id 0 returns to LoginActivity and closes this screen; other ids are ignored.
		case 0:
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.unlock_login_btn_login:
			attemptLogin();
			break;
		case R.id.unlock_login_btn_refresh:
			requestCaptcha();
			break;
		case R.id.unlock_login_btn_change_password:
			Intent webIntent = new Intent(this,UCloudHomeMenuWebActivity.class);
			webIntent.putExtra("extra.support.webtype", 106);
			webIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 10051 marks the password-change page, whose result is handled in
			// onActivityResult.
			startActivityForResult(webIntent, 10051);
			break;
		default:
			break;
		}
	}

	private void initViews() {
		autoLoginCheck = (CheckBox) findViewById(R.id.unlock_login_chk_auto_login);
		idInput = (EditText) findViewById(R.id.unlock_login_et_id);
		passwordInput = (EditText) findViewById(R.id.unlock_login_et_password);
		captchaInput = (EditText) findViewById(R.id.unlock_login_et_captcha);
		captchaImage = (ImageView) findViewById(R.id.unlock_login_iv_captcha);
		changePasswordButton = findViewById(R.id.unlock_login_btn_change_password);

		findViewById(R.id.unlock_login_btn_login).setOnClickListener(this);
		changePasswordButton.setOnClickListener(this);
		findViewById(R.id.unlock_login_btn_refresh).setOnClickListener(this);
		
		idInput.setText(savedId);
		// The id can't be edited on this screen; it is set only from savedId.
		idInput.setEnabled(false);
		// Hints the keyboard to start in English mode for the captcha.
		captchaInput.setPrivateImeOptions("defaultInputmode=english;");
		updateChangePasswordVisibility();
	}

	private void updateChangePasswordVisibility() {
		// Example: a count of 9 hides the button and a count of 10 shows it.
		if (failCount >= 10)
			changePasswordButton.setVisibility(View.VISIBLE);
		else
			changePasswordButton.setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger2.debug("requestCode = " + requestCode);
		Logger2.debug("resultCode = " + resultCode);
		// 10050 is the request code startProcessLogin uses for ProcessLoginActivity.
		if (requestCode == 10050) {
			if (resultCode == RESULT_OK) {
				// A successful login closes this screen too.
				finish();
			} else if (resultCode == RESULT_CANCELED) {
				// Only the fail-count callbacks set an Intent; a canceled result without one (back,
				// or a failure that goes on to the login screen) keeps the count.
				if (data != null)
					failCount = data.getIntExtra("EXTRA_FAIL_COUNT", 0); 
				updateChangePasswordVisibility();
				// Returns early, so super.onActivityResult is not called for a canceled login.
				return;
			} else {
				// Any other result code updates the count and, at ten or more, opens the
				// password-change page at once.
				failCount = data.getIntExtra("EXTRA_FAIL_COUNT", 0);
				updateChangePasswordVisibility();
				if (failCount >= 10) {
					Intent webIntent = new Intent(this,UCloudHomeMenuWebActivity.class);
					webIntent.putExtra("extra.support.webtype", 106);
					webIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(webIntent,10051);
				}
			}
		} else if (requestCode == 10051) {
			// Only the password-change page's EXTRA_GOTO_LOGIN_ACITIVITY flag leads back to
			// LoginActivity; any other result leaves this screen open.
			if (data != null && data.getBooleanExtra("EXTRA_GOTO_LOGIN_ACITIVITY", false)) {
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		Logger2.debug("PreferencesManager.isCheckedSimpleLogin() = " + UCloudPreferences.isCheckedSimpleLogin());
		Logger2.debug("PreferencesManager.isCheckedAutoLogin() = " + UCloudPreferences.isCheckedAutoLogin());
		// Refreshes the check box from the stored auto-login setting each time the screen resumes.
		autoLoginCheck.setChecked(UCloudPreferences.isCheckedAutoLogin());
		super.onResume();
	}
	
	public void attemptLogin() {
		// On a rooted device a message is shown and no login is attempted.
		if (DeviceInfo2.isRooted()) {
			DialogUtils.showMessageRes(this, R.string.LOGIN_ROOT_DEVICE_MESSAGE);
		} else {
			// These preferences are written before the fields are checked, so they change even
			// when a check below stops the login.
			UCloudPreferences.setCheckedSimpleLogin(false);
			UCloudPreferences.setCheckedAutoLogin(autoLoginCheck.isChecked());
			// Fields are checked in the order id, password, captcha, and the first empty one takes
			// focus and gets its message.
			if (idInput.getText().toString().trim().length() == 0) {
				idInput.requestFocus();
				DialogUtils.showOkMessage(this, getString(R.string.LOGIN_EMPTY_ID));
			} else if (passwordInput.getText().toString().trim().length() == 0) {
				passwordInput.requestFocus();
				DialogUtils.showOkMessage(this, getString(R.string.LOGIN_EMPTY_PW));
			} else if (captchaInput.getText().toString().trim().length() == 0) {
				captchaInput.requestFocus();
				DialogUtils.showOkMessage(this, getString(R.string.UNLOCK_LOGIN_EMPTY_CAPTCHA));
			} else if (containsHangul(idInput.getText().toString())) {
				DialogUtils.showMessageRes(this, R.string.WRONG_PASSWORD);
			} else {
				// With auto-login ticked, a notice is shown first and its callback starts the
				// login; otherwise the login starts at once.
				if (autoLoginCheck.isChecked()) {
					DialogUtils.showMessageResWithCallback(this, R.string.PROCESS_LOGIN_AUTO_LOGIN_NOTI, new UnlockLoginCallback(this));
				} else {
					startProcessLogin();
				}
			}
		}
	}

	final void startProcessLogin() {
		SamMenuManager.openMenu(0);
		try {
			Intent intent = new Intent(this, ProcessLoginActivity.class);
			intent.putExtra("EXTRA_AUTO_LOGIN", autoLoginCheck.isChecked());
			// The id and password are passed encrypted; if encryption throws, nothing is started
			// and the error is only logged.
			intent.putExtra("EXTRA_ID", CryptoUtil.encrypt(idInput.getText().toString().trim()));
			intent.putExtra("EXTRA_PASSWORD", CryptoUtil.encrypt(passwordInput.getText().toString().trim()));
			intent.putExtra("EXTRA_FROM", 4);
			intent.putExtra("EXTRA_CAPTCHA_CODE", captchaCode);
			// The captcha answer is upper-cased and then trimmed, so "ab3x " is sent as "AB3X".
			intent.putExtra("EXTRA_USER_CAPTCHA", captchaInput.getText().toString().toUpperCase().trim());
			// The outcome arrives in onActivityResult under 10050.
			startActivityForResult(intent,10050);
		} catch (Exception e) {
			Logger2.error(e);
		}
	}
	
	private boolean containsHangul(String text) {
		// Matches when the text holds at least one Hangul jamo or syllable anywhere; for example
		// "ab가" matches and "abc" does not.
		return Pattern.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*", text); 
	}
	
	private void requestCaptcha() {
		showLoading(true);
		String input = idInput.getText().toString().trim();
		// Uses the trimmed field text, or savedId when that text is empty.
		String id = TextUtils.isEmpty(input) ? savedId : input;
		// The reply comes back through NetworkCallback as PT_GET_CAPTCHA.
		m_netManager.getCaptcha(null, id, 5);
	}
	
	@Override
	public boolean NetworkCallback(Object caller, ApiEndpoint apiId, BaseRes baseRes) {
		// On failure the loading indicator is not hidden here; only the superclass callback runs.
		// Only the captcha reply is read here: the other replies this screen gets (the resume's
		// service check) would otherwise clear the captcha code.
		if (apiId == ApiEndpoint.PT_GET_CAPTCHA && baseRes.isSuccess()) {
			CaptchaRes captchaRes = baseRes.parse(CaptchaRes.class);
			// The code is stored before the image is decoded, so an image that fails to decode
			// still leaves the code set for the login.
			captchaCode = captchaRes.captchaCode;
			showLoading(false);
			try {
				if (captchaRes.imageStr != null) {
					// Bad Base64 throws IllegalArgumentException, which is caught below. Bytes
					// that BitmapFactory cannot decode give a null bitmap, and that null clears
					// the image.
					byte[] imageData = Base64.decode(captchaRes.imageStr, Base64.DEFAULT);
					Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
					captchaImage.setImageBitmap(bitmap);				
				} else {
					Logger2.error("imageStr = null");
				}
			} catch (IllegalArgumentException e) {
				Logger2.error(e);
			}
		}
		return super.NetworkCallback(caller, apiId, baseRes);
	}
	
	@Override
	public void onBackPressed() {
		// Opens LoginActivity before the default back handling finishes this screen.
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
		super.onBackPressed();
	}
}
