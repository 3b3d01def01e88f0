package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.eltarix.widgets.uucloud.network.StandInServer;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start jobs through the app's own screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest extends JobsTestBase {
	@Test
	public void startAsksPermissionsAndFirstRunNoticesThenShowsLogin() {
		// Clicking the permission OK lets the host grant the requested permissions; the launcher
		// then shows the first-run notice and the push consent dialog, and accepting both leaves
		// login in front with push enabled.
		assertEquals("PermissionActivity", name(host.launch()));
		assertEquals("LauncherActivity", name(host.click(R.id.permission_pass_ok)));
		assertTrue(dialogText().contains(host.app.getString(R.string.APP_UPDATE_FIRST_NOTI)));
		host.press(R.id.default_btn_ok);
		assertTrue(dialogText().contains(host.app.getString(R.string.PUSH_AGREE_TEXT)));
		assertEquals("LoginActivity", name(host.press(R.id.default_btn_ok)));
		assertTrue(AppPreferences.isPushEnable());
	}

	@Test
	public void forcedUpdateStopsOnTheLauncher() {
		// The server reports a higher version with block flag "F", which must keep the app on the
		// launcher behind the update dialog.
		StandInServer.appVersion = "99.0";
		StandInServer.blockFlag = "F";
		returningUser();
		assertEquals("LauncherActivity", name(host.launch()));
		assertTrue(dialogText().contains(host.app.getString(R.string.UPDATE_CONFIRM)));
	}

	@Test
	public void aServiceBlockedWhileAwayIsShownBeforeTheAppEnds() {
		// Home's update check (one base class) and the file box's (the other).
		logInToHome();
		blockedWhileAway();
		AppPreferences.setCoachmarkSaveboxNoView(true);
		host.click(R.id.home_ll_filebox);
		blockedWhileAway();
	}

	void blockedWhileAway() {
		// The block is set while the activity is stopped, so the app sees it only when it resumes
		// and checks again.
		host.leaveAndReturn(() -> StandInServer.blockFlag = "Y");
		assertTrue(dialogText(), dialogText().contains("The service is stopped."));
		try {
			host.press(R.id.default_btn_ok);
			// Reached only if pressing OK returns normally, meaning the app did not try to end its
			// process.
			throw new AssertionError("the app goes on");
		} catch (SecurityException ended) {
			assertEquals("the app's process ends", ended.getMessage());
		}
		// Clearing the block and dismissing the still-showing dialog lets the same check run again
		// on the file box screen.
		StandInServer.blockFlag = "N";
		host.dialog().dismiss();
	}

	@Test
	public void logInWithIdAndPasswordOpensHome() {
		assertEquals("UCloudHomeActivity", name(logInToHome()));
		assertEquals("tester", UCloudPreferences.getUserId());
	}

	@Test
	public void wrongIdShowsTheErrorAndStaysOnLogin() {
		returningUser();
		host.launch();
		logIn("nobody", false);
		assertTrue(dialogText().contains(host.app.getString(R.string.WRONG_PASSWORD)));
		assertEquals("LoginActivity", name(host.press(R.id.default_btn_ok)));
	}

	@Test
	public void afterRepeatedFailuresTheCaptchaScreenLogsIn() {
		fillInTheCaptchaScreen();
		assertEquals("UCloudHomeActivity", name(host.click(R.id.unlock_login_btn_login)));
	}

	/** Five refused logins, then the right id: the captcha screen, filled in by the user. */
	void fillInTheCaptchaScreen() {
		returningUser();
		host.launch();
		for (int i = 0; i < 5; i++) {
			logIn("nobody", false);
			// The first four failures are closed with OK; the fifth, at i == 4, is closed with
			// cancel before the right id is tried.
			host.press(i < 4 ? R.id.default_btn_ok : R.id.default_btn_cancel);
		}
		logIn("tester", false);
		assertTrue(dialogText().contains(host.app.getString(R.string.PROCESS_LOGIN_OVER_TIME)));
		assertEquals("UnlockLoginActivity", name(host.press(R.id.default_btn_ok)));
		host.type(R.id.unlock_login_et_password, "secret");
		host.type(R.id.unlock_login_et_captcha, readCaptcha((ImageView) host.front().findViewById(R.id.unlock_login_iv_captcha)));
	}

	@Test
	public void aCaptchaLoginThatCannotReachTheServerGoesBackToTheLoginScreen() throws Exception {
		fillInTheCaptchaScreen();
		// Stopping the server after the captcha is filled makes only the captcha login itself fail
		// to reach the network.
		server.stop();
		host.click(R.id.unlock_login_btn_login);
		assertTrue(dialogText().contains(host.app.getString(R.string.RESULT_FAIL_NETWORK)));
		assertEquals("LoginActivity", name(host.press(R.id.default_btn_ok)));
	}

	/** The user reads the five digits of the captcha (a 3x5 pixel font drawn 4 times larger). */
	static String readCaptcha(ImageView view) {
		String[] font = { "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
				"111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111" };
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			StringBuilder pattern = new StringBuilder();
			for (int px = 0; px < 15; px++) {
				// Each digit cell is 16 pixels wide and starts 5 pixels in; pixel index px picks
				// column px % 3 and row px / 3, both scaled by 4. For example, px = 4 in the first
				// digit samples (9, 7). Its low byte, blue in ARGB, counts as ink above 128.
				pattern.append((bitmap.getPixel(5 + i * 16 + px % 3 * 4, 3 + px / 3 * 4) & 0xFF) > 128 ? '1' : '0');
			}
			// The digit is the position of the matching pattern in the table, so pattern order is
			// digit order.
			digits.append(java.util.Arrays.asList(font).indexOf(pattern.toString()));
		}
		return digits.toString();
	}

	@Test
	public void logoutGoesBackToLogin() {
		Activity home = logInToHome();
		// Starting the logout screen straight from home; settle lets the host pick it up as the
		// next started activity.
		home.startActivity(new Intent(home, com.eltarix.widgets.uucloud.activity.login.ProcessLoginActivity.class).putExtra("EXTRA_LOG_OUT", true));
		host.settle();
		assertTrue(dialogText().contains(host.app.getString(R.string.LOGIN_LOGOUT_MESSAGE)));
		assertEquals("LoginActivity", name(host.press(R.id.default_btn_ok)));
		assertTrue(!UCloudPreferences.isAutoLogin());
	}

	@Test
	public void pinLockShowsAfterTheHomeKeyWhenAPinIsStored() {
		logInToHome();
		// With a code stored after login, leaving and returning must bring the pattern lock screen
		// to the front.
		UCloudPreferences.setPrefCode(com.eltarix.widgets.uucloud.util.CryptoUtil.encrypt(String.format("%064d", 0)));
		assertEquals("PasswordPattern", name(host.leaveAndReturn(() -> { })));
	}

	@Test
	public void sessionExpiryAsksToLogInAgain() {
		logInToHome();
		// Setting the login time three hours back (10,800,000 ms) while away makes the resume find
		// the session expired.
		host.leaveAndReturn(() -> UCloudPreferences.setLoginTimestamp(System.currentTimeMillis() - 3 * 3600 * 1000L));
		assertTrue(dialogText().contains(host.app.getString(R.string.PROCESS_NO_USE_ON_LIMIT_TIME)));
		assertEquals("LoginActivity", name(host.press(R.id.default_btn_ok)));
	}
}
