package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.StandInServer;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.billing.PurchaseInfo;
import com.eltarix.widgets.uucloud.util.iab.IabHelper;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The settings jobs: the switches and choices, the PIN lock, the monthly plan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest extends JobsTestBase {
	/** The user slides a switch on or off, and the screen draws it sliding. */
	Activity slide(int id, boolean on) {
		View view = host.front().findViewById(id);
		long t = SystemClock.uptimeMillis();
		// A swipe from x 0 to 100 turns the switch on, 100 to 0 turns it off; the three events
		// share one down time t, land 50 ms apart and keep y at 10, so only x moves.
		float from = on ? 0 : 100, to = on ? 100 : 0;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 10, 0));
		frames();
		return host.settle();
	}

	String text(int id) {
		return ((android.widget.TextView) host.front().findViewById(id)).getText().toString();
	}

	/** The user taps the digits on a PIN pad. */
	Activity pin(String digits) {
		// Indexed by digit: c - '0' picks the key, so digits may hold only '0' to '9'; any other
		// character falls outside the array (for '/', the index is -1).
		int[] keys = { R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9 };
		for (char c : digits.toCharArray()) {
			host.front().findViewById(keys[c - '0']).performClick();
		}
		// One second passes after the last digit so the pad's delayed messages fall due before the
		// result is read.
		return host.pass(1000);
	}

	@Test
	public void pinIsSetWithTwoMatchingEntries() {
		logInToHome();
		host.click(R.id.item_setting);
		assertEquals("PinSetupActivity", name(host.click(R.id.password_layout)));
		assertEquals("PinChangeActivity", name(slide(R.id.pin_check_switch, true)));
		// The first entry; the screen stays put and asks for it again.
		pin("1234");
		// A second entry that differs is refused and asked again.
		assertEquals("PinChangeActivity", name(pin("1243")));
		assertEquals(host.app.getString(R.string.PIN_PLEASE_NEW_CONFIRM_REINPUT), text(R.id.pin_msg));
		assertEquals("PinSetupActivity", name(pin("1234")));
		assertTrue(host.front().findViewById(R.id.pin_change).isShown());
	}

	@Test
	public void lockScreenRefusesWrongPinsAndLocksAfterFive() {
		logInToHome();
		// A stored PIN (the app itself cannot store one here: its hash algorithm's name is hidden).
		UCloudPreferences.setPrefCode(com.eltarix.widgets.uucloud.util.CryptoUtil.encrypt(String.format("%064d", 0)));
		// With a PIN stored, coming back to the app puts the lock screen in front.
		assertEquals("PasswordPattern", name(host.leaveAndReturn(() -> { })));
		// Four wrong entries leave the lock screen up; the fifth shows the limit message and
		// disables the keys.
		for (int i = 0; i < 4; i++) {
			assertEquals("PasswordPattern", name(pin("1111")));
		}
		pin("1111");
		assertEquals(host.app.getString(R.string.PIN_LIMIT_INVALIDE_PASSWD), text(R.id.pin_msg));
		assertTrue(!host.front().findViewById(R.id.key1).isEnabled());
	}

	@Test
	public void settingsKeepEachChoice() {
		logInToHome();
		assertEquals("UCloudSettingActivity", name(host.click(R.id.item_setting)));
		// Mobile data and copying to the gallery are confirmed first.
		slide(R.id.mobile_network_switch, true);
		assertTrue(dialogText().contains(host.app.getString(R.string.MOBILE_WARNING_3G_ALLOW)));
		host.press(R.id.default_btn_ok);
		assertTrue(UCloudPreferences.isNet3g());
		slide(R.id.setting_sbtn_copy_to_gallery, true);
		assertTrue(dialogText().contains(host.app.getString(R.string.SETTING_COPY_TO_GALLERY_MESSAGE)));
		host.press(R.id.default_btn_ok);
		assertTrue(UCloudPreferences.isCopyToGallery());
		// Same-name files are overwritten from now on.
		host.click(R.id.redundant_file_layout);
		android.widget.ListView choices = (android.widget.ListView) host.dialog().findViewById(R.id.choice_lv);
		// Position 1 and id 1 pick the second entry of REDUNDANT_FILE_SETTING, the text checked
		// next.
		choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
		host.settle();
		assertEquals(host.app.getResources().getStringArray(R.array.REDUNDANT_FILE_SETTING)[1], text(R.id.redundant_file_state));
		assertTrue(UCloudPreferences.isOverwriteFile());
		// Push off and on again.
		slide(R.id.push_switch, !AppPreferences.isPushEnable());
		boolean push = AppPreferences.isPushEnable();
		slide(R.id.push_switch, !push);
		assertEquals(!push, AppPreferences.isPushEnable());
	}

	@Test
	public void downloadOnMobileDataStopsUntilTheSettingAllowsIt() throws Exception {
		java.nio.file.Files.write(new File(folder.getRoot(), "mobile.txt").toPath(), "over the air".getBytes());
		File saved = new File(CloudPaths.getOfficeDir(), "mobile.txt");
		// Removed first, so the wait below sees only this download; a missing file has length 0.
		saved.delete();
		logInToHome();
		// Wi-Fi off: the mobile network is the active one.
		host.wifi(false);
		host.click(R.id.home_ll_filemanager);
		host.click(R.id.coach_mark_root);
		ListView list = (ListView) host.front().findViewById(R.id.folder_lv);
		TransferJobsTest.row(list, "mobile.txt").findViewById(R.id.item_file_manager_ll_download).performClick();
		host.settle();
		assertTrue(dialogText().contains(host.app.getString(R.string.download_3g_warning)));
		// The warning's first button leads to the settings, where the user allows mobile data.
		assertEquals("UCloudSettingActivity", name(host.press(R.id.default_btn_ok)));
		slide(R.id.mobile_network_switch, true);
		host.press(R.id.default_btn_ok);
		host.front().onBackPressed();
		list = (ListView) host.settle().findViewById(R.id.folder_lv);
		// The first attempt only led to the settings: nothing was saved.
		assertTrue(!saved.exists());
		TransferJobsTest.row(list, "mobile.txt").findViewById(R.id.item_file_manager_ll_download).performClick();
		host.settle();
		host.press(R.id.default_btn_ok);
		// At most 100 steps of 100 ms, 10 s of app time, ending as soon as the file has bytes.
		for (int i = 0; i < 100 && saved.length() == 0; i++) {
			host.pass(100);
		}
		assertEquals("over the air", new String(java.nio.file.Files.readAllBytes(saved.toPath())));
	}

	/** The plan's screen (its entry in the account info is kept hidden by the code). */
	Activity payment() {
		Activity home = logInToHome();
		home.startActivity(new android.content.Intent(home, com.eltarix.widgets.uucloud.activity.login.PaymentActivity.class));
		return host.settle();
	}

	@Test
	public void monthlyPlanIsNotBoughtWhileTheStoreAnswersUnpaid() {
		assertEquals("PaymentActivity", name(payment()));
		host.click(R.id.ll_month);
		assertTrue(dialogText().contains(host.app.getString(R.string.PRODUCT_PAYMENT_ALERT_MESSAGE)));
		host.press(android.R.id.button1);
		assertTrue(dialogText().contains(String.format(host.app.getString(R.string.INAPP_ERROR_WITH_MSG), "Not paid.")));
		assertTrue(server.purchases.isEmpty());
	}

	@Test
	public void monthlyPlanBoughtIsReportedAndNotOfferedAgain() {
		payment();
		// The next purchase the helper reports is this product; without it the store answers
		// unpaid, as in the test above.
		IabHelper.setNextPurchaseForTest(new PurchaseInfo("kr.co.show.ucloud01"));
		host.click(R.id.ll_month);
		host.press(android.R.id.button1);
		assertTrue(dialogText().contains(host.app.getString(R.string.INAPP_RETURN_OK)));
		assertTrue(server.purchases.containsKey("tester"));
		assertTrue(!UCloudPreferences.isIap());
		// Bought once, the plan is refused the next time.
		host.press(R.id.default_btn_ok);
		host.click(R.id.ll_month);
		assertTrue(dialogText().contains(String.format(host.app.getString(R.string.INAPP_RETURN_ERROR_ALREADY), "40")));
	}

	@Test
	public void slideMenuShowsTheVersionAndOffersANewerOne() {
		logInToHome();
		assertEquals("1.0", text(R.id.txt_ucloudversion));
		assertEquals(View.GONE, host.front().findViewById(R.id.btn_update).getVisibility());
		// Back on the app after a newer version came out, the update is offered and put off.
		StandInServer.appVersion = "2.0";
		host.leaveAndReturn(() -> { });
		assertTrue(dialogText().contains("Version 2.0 is out."));
		host.press(R.id.default_btn_cancel);
		// The slide menu of the home screen opened next offers it; not from the market, the update
		// goes to the operator's store (its web page when the store is not installed).
		assertEquals("UCloudHomeActivity", name(host.click(R.id.item_ucloudhome)));
		assertEquals(View.VISIBLE, host.front().findViewById(R.id.btn_update).getVisibility());
		host.front().findViewById(R.id.btn_update).performClick();
		// Read before any settle: the host's next step would take this intent and file it under
		// outside.
		assertEquals(android.content.Intent.ACTION_VIEW, org.robolectric.Shadows.shadowOf(host.app).getNextStartedActivity().getAction());
	}
}
