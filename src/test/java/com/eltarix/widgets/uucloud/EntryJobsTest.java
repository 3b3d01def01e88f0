package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.office.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Entry jobs (links, shared-in files, crash report, operator sign-in, analytics, photo grid) through the app's screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EntryJobsTest extends JobsTestBase {
	@Test
	public void tvAlbumInviteLinkIsAcceptedWhileTheAppRuns() {
		logInToHome();
		String key = server.invite("mom", "Family");
		host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("ucloud://album?sts=1&authKey=" + key)));
		assertTrue(dialogText().contains(host.app.getString(R.string.TV_ALBUMSHARE_MESSAGE)));
		assertEquals("UCloudHomeActivity", name(host.press(R.id.default_btn_ok)));
		assertTrue(new File(folder.getRoot(), "TV album/.shared/mom/Family/image").isDirectory());
	}

	@Test
	public void usedInviteLinkIsRefused() {
		logInToHome();
		host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("ucloud://album?sts=1&authKey=gone")));
		host.press(R.id.default_btn_ok);
		assertTrue(dialogText().contains("This invitation is no longer valid."));
	}

	@Test
	public void crashIsReportedOnTheNextStart() throws Exception {
		CloudPaths.logEnabled = true;
		try {
			logInToHome();
			Thread crash = new Thread(() -> { throw new IllegalStateException("boom"); });
			crash.start();
			crash.join();
			host = new StartHost().wifi(true);
			host.launch();
			assertEquals("tester", server.crashReports.get(0).get("userId"));
			assertTrue(server.crashReports.get(0).get("file").contains("IllegalStateException: boom"));
		} finally {
			CloudPaths.logEnabled = false;
		}
	}

	@Test
	public void joynEntryOpensTheJoynScreen() {
		logInToHome();
		assertEquals("UCloudRCSActivity", name(host.open(new Intent(Intent.ACTION_SEND, Uri.parse("ucloud://joyn?mode=0")))));
	}

	@Test
	public void fileBoxEntryOpensTheFileBox() {
		logInToHome();
		com.eltarix.widgets.uucloud.util.AppPreferences.setCoachmarkSaveboxNoView(true);
		assertEquals("FileBoxActivity", name(host.open(new Intent(host.app, ucloudscheme.class).putExtra("EXTRA_MODE", 5))));
	}
}
