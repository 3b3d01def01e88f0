package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;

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
	@Rule public TemporaryFolder folder = new TemporaryFolder();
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
				CloudPaths.UrlConfig.serverUrl = "http://127.0.0.1:" + (port = server.start(port));
				break;
			} catch (java.net.BindException e) {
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
		com.eltarix.widgets.uucloud.config.CloudPaths.isDebugEnabled = false;
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		StandInServer.blockFlag = "N";
		StandInServer.appVersion = "0";
	}

	/** A returning user: permissions granted, first-run notices answered, onboarding seen. */
	void returningUser() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AppPreferences.init(RuntimeEnvironment.getApplication());
		AppPreferences.setUpdateNoti(true);
		AppPreferences.setPushCheck(true);
		AppPreferences.setTutorialNoView(true);
		AppPreferences.setCoachmarkHomeNoView(true);
	}

	String name(Activity activity) {
		return activity.getClass().getSimpleName();
	}

	String dialogText() {
		return StartHost.texts(host.dialog().getWindow().getDecorView()).toString();
	}

	Activity logIn(String id, boolean auto) {
		host.type(R.id.login_et_id, id);
		host.type(R.id.login_et_password, "secret");
		((android.widget.CheckBox) host.front().findViewById(R.id.login_chk_auto_login)).setChecked(auto);
		return host.click(R.id.login_btn_login);
	}

	Activity logInToHome() {
		returningUser();
		assertEquals("LoginActivity", name(host.launch()));
		return logIn("tester", false);
	}

	/** The screen draws frames for a second (drawers slide and view animations end as they are drawn). */
	void frames() {
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 30; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(33));
			host.front().getWindow().getDecorView().draw(new android.graphics.Canvas(bitmap));
		}
	}
}
