package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.StandInServer;
import com.eltarix.widgets.uucloud.office.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the program: the stand-in server on a folder (-Dstart.folder) and the app from the
 * manifest's MAIN/LAUNCHER activity, printing each activity that comes to the front with its
 * texts and saving a PNG of its window (-Dstart.png). The user allows the permissions, answers
 * the dialogs with OK and, given -Dstart.user, logs in with that id. Run: mvn -B test -Dtest=StartRunner
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
	@Test
	public void run() throws Exception {
		File folder = new File(System.getProperty("start.folder", "target/start-folder"));
		String user = System.getProperty("start.user", "");
		folder.mkdirs();
		StandInServer server = new StandInServer(folder, user.isEmpty() ? "user" : user);
		// Port 0 lets the server take any free port, and start returns the one it got.
		CloudPaths.UrlConfig.serverUrl = "http://127.0.0.1:" + server.start(0);
		StartHost host = new StartHost().wifi(true);
		host.out = System.out;
		host.pngDir = new File(System.getProperty("start.png", "target/start-png"));
		host.pngDir.mkdirs();
		host.launch();
		// At most ten steps, so a screen that keeps raising dialogs cannot loop forever. The loop
		// also ends when no activity is in front or nothing known is shown.
		for (int i = 0; i < 10 && host.front() != null; i++) {
			// A dialog is answered first, since it covers the screen's own buttons.
			if (host.dialog() != null && host.dialog().findViewById(R.id.default_btn_ok) != null) {
				host.press(R.id.default_btn_ok);
			} else if (host.front().findViewById(R.id.permission_pass_ok) != null) {
				host.click(R.id.permission_pass_ok);
			} else if (!user.isEmpty() && host.front().findViewById(R.id.login_et_id) != null) {
				host.type(R.id.login_et_id, user);
				host.type(R.id.login_et_password, "password");
				host.click(R.id.login_btn_login);
				// Cleared so the login is tried only once. After a failed login's dialog, the
				// login screen falls through to break.
				user = "";
			} else {
				break;
			}
		}
		server.stop();
	}
}
