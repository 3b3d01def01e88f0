/*
 * Starts each job test with a StandInServer whose drive is the JUnit temporary folder, points the
 * app at it, and resets app-wide static state that a new process would begin without. tearDown
 * stops the server and puts its static switches back. The helper methods act as the user on the
 * current front screen or dialog: set up a returning user, log in to home, open the file box or TV
 * albums, pick a list entry, enter a name, or let animations draw. Each ends by letting the host
 * settle, so the next step sees the screen that follows.
 */
package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.eltarix.widgets.uucloud.activity.tvalbum.TVAlbumMainActivity;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.StandInServer;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the stand-in server on a temporary drive folder, the host, and the user's
 * steps up to the home screen.
 */
public abstract class JobsTestBase {
	/**
	 * A fresh directory per test, served as the user's drive; tests also check files under it
	 * directly.
	 */
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Static, so once the first start has set it, every later test asks for the same port again,
	 * as the comment in setUp requires.
	 */
	static int port;
	StandInServer server;
	StartHost host;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer(folder.getRoot(), "tester");
		// One server address for the whole run, as the app reads its settings once (its endpoint
		// table keeps full addresses from the first use).
		// Between tests the freed port may be held for a moment as another connection's local port.
		for (int tries = 0; ; tries++) {
			try {
				// The assignment inside the concatenation stores the port that start returned, so
				// the next test binds that same one.
				CloudPaths.UrlConfig.serverUrl = "http://127.0.0.1:" + (port = server.start(port));
				break;
			} catch (java.net.BindException e) {
				// Up to 51 attempts, 100 ms apart, about five seconds in all, before the
				// BindException is rethrown.
				if (tries == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
		host = new StartHost().wifi(true);
		// The lock screen of an earlier test may have left this set.
		UCloudApplication.finishOnResume = false;
		// A new process: the app's in-memory cache starts empty.
		UCloudApplication.clearCache();
		// ... and the music player's state (repeat mode, how the last player was left) is new.
		com.eltarix.widgets.uucloud.service.playback.PlaylistManager.setRepeatMode(0);
		// Reset so that no earlier test's way of opening the music player carries into this one.
		com.eltarix.widgets.uucloud.config.CloudPaths.musicPlayerFromHome = false;
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		// The server's static switches are restored so a test that changes them leaves the next
		// one unaffected.
		StandInServer.blockFlag = "N";
		StandInServer.appVersion = "0";
	}

	/** A returning user: permissions granted, first-run notices answered, onboarding seen. */
	void returningUser() {
		// Granted on the shadow application, so the app's permission checks pass without asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AppPreferences.init(RuntimeEnvironment.getApplication());
		AppPreferences.setUpdateNoti(true);
		AppPreferences.setPushCheck(true);
		AppPreferences.setTutorialNoView(true);
		AppPreferences.setCoachmarkHomeNoView(true);
	}

	String name(Activity activity) {
		// The simple class name lets tests compare screens as plain strings.
		return activity.getClass().getSimpleName();
	}

	String dialogText() {
		// Collects every text in the dialog's window, so contains() on the string finds a message
		// wherever it is laid out.
		return StartHost.texts(host.dialog().getWindow().getDecorView()).toString();
	}

	/**
	 * The password is always the same; the id picks the account, and the auto-login box is set to
	 * auto before login is clicked. Returns the screen that follows.
	 */
	Activity logIn(String id, boolean auto) {
		host.type(R.id.login_et_id, id);
		host.type(R.id.login_et_password, "secret");
		((android.widget.CheckBox) host.front().findViewById(R.id.login_chk_auto_login)).setChecked(auto);
		return host.click(R.id.login_btn_login);
	}

	Activity logInToHome() {
		returningUser();
		// The first screen must be login, or the typing that follows would go to views that are
		// not there.
		assertEquals("LoginActivity", name(host.launch()));
		return logIn("tester", false);
	}

	/** The user's home screen, with a file in the file box (the phone's download folder). */
	Activity fileBoxWith(String name) throws Exception {
		// Writes the 11 bytes of "local bytes" before login, so the file box lists the file when
		// it opens; a test checks the upload's length against these bytes.
		java.nio.file.Files.write(new java.io.File(CloudPaths.getOfficeDir(), name).toPath(), "local bytes".getBytes());
		logInToHome();
		AppPreferences.setCoachmarkSaveboxNoView(true);
		return host.click(R.id.home_ll_filebox);
	}

	/** From home to the TV album screen (its slide-menu item is hidden), past its one-time hint. */
	Activity albums() {
		Activity home = logInToHome();
		AppPreferences.setCoachmarkTvAlbumNoView(true);
		// CLEAR_TOP brings the TV album screen up above home.
		home.startActivity(new Intent(home, TVAlbumMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		return host.settle();
	}

	/** The user picks the entry with this label in the list dialog showing. */
	Activity choose(String label) {
		android.widget.ListView list = listIn(host.dialog().getWindow().getDecorView());
		for (int i = 0; i < list.getCount(); i++) {
			// Compares the label with each adapter item's string form.
			if (label.equals(String.valueOf(list.getItemAtPosition(i)))) {
				// getChildAt counts only the rows on screen, so the position is shifted by the
				// first visible one: with item 3 first on screen, item 5 is child 2.
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
				return host.settle();
			}
		}
		// The failure message lists the texts the dialog's list did show.
		throw new AssertionError(label + " not in " + StartHost.texts(list));
	}

	/**
	 * Depth-first search that returns the first ListView under the view, or null when there is
	 * none.
	 */
	static android.widget.ListView listIn(android.view.View view) {
		if (view instanceof android.widget.ListView) {
			return (android.widget.ListView) view;
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			android.widget.ListView list = listIn(((android.view.ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	/** The text of the app's latest toast (empty before any). */
	String toast() {
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		// Empty before any toast; the text is read from the toast's own toast_tv view.
		return toast == null ? "" : ((android.widget.TextView) toast.getView().findViewById(R.id.toast_tv)).getText().toString();
	}

	/** The user types a name into the name dialog showing and confirms it. */
	Activity enterName(String text) {
		((android.widget.EditText) host.dialog().findViewById(R.id.edit_etv_name)).setText(text);
		return host.press(R.id.edit_btn_confirm);
	}

	/** The screen draws frames for a second (drawers slide and view animations end as they are drawn). */
	void frames() {
		// Thirty steps of 33 ms, about a second: each step idles the main looper, then draws the
		// decor view into an off-screen 320×480 bitmap, since the animations only move on as they
		// are drawn.
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 30; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(33));
			host.front().getWindow().getDecorView().draw(new android.graphics.Canvas(bitmap));
		}
	}
}
