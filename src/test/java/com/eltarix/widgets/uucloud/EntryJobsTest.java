/*
 * Robolectric tests that enter the app from outside: share intents, custom-scheme links, a crash
 * on a background thread, a failed operator sign-in, analytics events and the photo grid. Each
 * test checks which screen opens and what the local server or its folder records afterwards. The
 * tests log in through base-class helpers, drive screens through host, and read results from the
 * server's root folder and its records.
 */
package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.StandInServer;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.net.relay.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** Entry jobs (links, shared-in files, crash report, operator sign-in, analytics, photo grid) through the app's screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EntryJobsTest extends JobsTestBase {
	/**
	 * Files shared before login are held across the login screen and delivered to the folder
	 * picker once login succeeds.
	 */
	@Test
	public void filesSharedBeforeLoginGoToTheFolderPickerAfterLogin() throws Exception {
		returningUser();
		ArrayList<Uri> files = new ArrayList<Uri>(Arrays.asList(Uri.fromFile(photo("a.jpg")), Uri.fromFile(photo("b.jpg"))));
		assertEquals("LoginActivity", name(host.open(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg").putParcelableArrayListExtra(Intent.EXTRA_STREAM, files))));
		assertEquals("SelectFolderActivity", name(logIn("tester", false)));
	}

	@Test
	public void fileSharedWhileTheAppRunsIsUploaded() throws Exception {
		logInToHome();
		Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo("beach.jpg")));
		assertEquals("SelectFolderActivity", name(host.open(share)));
		host.click(R.id.item_bottom_btn_upload);
		File uploaded = new File(folder.getRoot(), "beach.jpg");
		// Uploading does not finish at once, so the host settles up to 50 times until the
		// server-side file has content.
		for (int i = 0; i < 50 && uploaded.length() == 0; i++) host.settle();
		// photo writes each file's name as its content, so the uploaded bytes must equal the name.
		assertEquals("beach.jpg", new String(Files.readAllBytes(uploaded.toPath())));
		assertEquals("UpDownListActivity", name(host.pass(500)));
	}

	@Test
	public void fileSharedWithoutATypeGoesToTheFolderPicker() throws Exception {
		logInToHome();
		Intent share = new Intent(host.app, ucloudscheme.class).setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo("untyped.jpg")));
		assertEquals("SelectFolderActivity", name(host.open(share)));
	}

	@Test
	public void sharedTextIsRefused() {
		logInToHome();
		// A plain-text share is not handled, and the home screen stays on top.
		assertEquals("UCloudHomeActivity", name(host.open(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello"))));
	}

	/** A photo on the device's storage whose content is its name. */
	static File photo(String name) throws Exception {
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		// Parent directories are created so the DCIM folder exists before writing.
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), name.getBytes());
		return photo;
	}

	@Test
	public void tvAlbumInviteLinkIsAcceptedWhileTheAppRuns() {
		logInToHome();
		// The server issues an invite key, and the link carries it as authKey.
		String key = server.invite("mom", "Family");
		host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("ucloud://album?sts=1&authKey=" + key)));
		assertTrue(dialogText().contains(host.app.getString(R.string.TV_ALBUMSHARE_MESSAGE)));
		assertEquals("UCloudHomeActivity", name(host.press(R.id.default_btn_ok)));
		// Accepting the invite creates the shared album's image folder under the server root.
		assertTrue(new File(folder.getRoot(), "TV album/.shared/mom/Family/image").isDirectory());
	}

	@Test
	public void usedInviteLinkIsRefused() {
		logInToHome();
		// A key the server never issued gets the invalid-invitation message after OK is pressed.
		host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("ucloud://album?sts=1&authKey=gone")));
		host.press(R.id.default_btn_ok);
		assertTrue(dialogText().contains("This invitation is no longer valid."));
	}

	@Test
	public void crashIsReportedOnTheNextStart() throws Exception {
		// Logging is switched on for this test only and switched off again in finally.
		CloudPaths.logEnabled = true;
		try {
			logInToHome();
			// An uncaught exception on another thread is recorded; the next launch uploads the
			// report with the user id.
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
	public void operatorSignInIsRefusedAndTheUserLogsInWithIdAndPassword() throws Exception {
		logInToHome();
		// Signed in through the operator's sign-in earlier; the server has since forgotten the session.
		UCloudPreferences.setSimpleLogin(true);
		server.stop();
		server = new StandInServer(folder.getRoot(), "tester");
		// The new server takes a free port from start(0), and the app is pointed at it.
		CloudPaths.UrlConfig.serverUrl = "http://127.0.0.1:" + server.start(0);
		// Signing in again through the operator's library fails: no operator account is registered here.
		host.click(R.id.home_ll_filemanager);
		// The failed sign-in's error code appears in the dialog text.
		assertTrue(dialogText().contains("(-19)"));
		host = new StartHost().wifi(true);
		assertEquals("LoginActivity", name(host.launch()));
		assertEquals("UCloudHomeActivity", name(logIn("tester", false)));
	}

	@Test
	public void screensReachTheAnalyticsStandIn() {
		// Only events logged after this point are examined.
		int before = PreferenceStore.events.size();
		logInToHome();
		// The login screen's event (menu 0, reported as screen 500).
		assertTrue(PreferenceStore.events.subList(before, PreferenceStore.events.size()).toString().contains("20|500|"));
	}

	@Test
	public void photoGridShowsTheDrivesPhotos() throws Exception {
		// One image and one non-image file are placed on the drive; only the image should appear
		// in the grid.
		Files.write(new File(folder.getRoot(), "beach.jpg").toPath(), "jpeg".getBytes());
		Files.write(new File(folder.getRoot(), "notes.txt").toPath(), "text".getBytes());
		logInToHome();
		GridAdapter grid = ((TestActivity) host.open(new Intent().setClassName(host.app, TestActivity.class.getName()))).adapter;
		// One date section and one row holding the one photo.
		assertEquals(2, grid.getCount());
		// The row's second cell is invisible because the row holds a single photo.
		assertEquals(View.INVISIBLE, grid.getView(1, null, null).findViewById(R.id.item_grid_content_item_2).getVisibility());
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
