/*
 * Drives transfer features through the app's screens in Robolectric: files placed under folder's
 * root show up as the drive's contents, and the CloudPaths office folder is the phone-side file
 * box. Each test builds its files first, taps through host, then checks the result on disk or in
 * on-screen texts. Transfers run on background QueueWorker threads, so checks go through until,
 * which keeps advancing host time while polling a condition. workersDone lets a test wait for
 * those threads to end before it acts again. row finds a list row by its text, and clickIn taps a
 * control inside that row and settles the screen.
 */
package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.office.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The transfer jobs through the app's own screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransferJobsTest extends JobsTestBase {
	/** The phone's download folder starts empty (its path is fixed when the app first runs in this JVM). */
	@Before
	public void emptyTheFileBox() {
		// Clears the office folder's contents but keeps the folder, so a file left by an earlier
		// test cannot satisfy a later test's disk check.
		for (File f : new File(CloudPaths.getOfficeDir()).listFiles()) delete(f);
	}

	/**
	 * Deletes depth-first, children before their folder, because File.delete does not remove a
	 * non-empty directory; a failed delete is ignored.
	 */
	static void delete(File f) {
		File[] all = f.listFiles();
		if (all != null) for (File c : all) delete(c);
		f.delete();
	}

	/** The row of the list that shows the text. */
	static View row(ListView list, String text) {
		// Only the list's current child views are searched, so the text must be on a row that is
		// laid out; a row scrolled out of view is not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (StartHost.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
		}
		// The failure message carries every text of the list, showing what was on screen instead.
		throw new AssertionError(text + " not in " + StartHost.texts(list));
	}

	/** The user waits, time passing for the app too, until the transfer is seen done (at most a minute). */
	static boolean until(StartHost host, java.util.function.BooleanSupplier done) {
		// The deadline is wall-clock time, while each pass moves host on by 1000 ms, so the bound
		// is sixty real seconds rather than sixty passes.
		long deadline = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			host.pass(1000);
		}
		// Checked once more after the loop, so a condition met during the last pass still counts
		// as success.
		return done.getAsBoolean();
	}

	/** Whether the transfer services' queue workers have all ended (each ends when its queue is empty). */
	static boolean workersDone() {
		// Scans the stack of every live thread for a QueueWorker frame; a worker still inside that
		// class, even a blocked one, makes this false.
		return Thread.getAllStackTraces().values().stream().noneMatch(trace -> java.util.Arrays.stream(trace)
				.anyMatch(frame -> frame.getClassName().equals("com.eltarix.widgets.uucloud.queue.QueueWorker")));
	}

	/** The bytes of a file as text; empty while it is not there. */
	static String read(File file) {
		try {
			// A missing path or a directory reads as "", so until can poll before a download
			// lands; the bytes are decoded in the platform's default charset.
			return file.isFile() ? new String(Files.readAllBytes(file.toPath())) : "";
		} catch (java.io.IOException e) {
			// Rethrown unchecked because read is called inside BooleanSupplier lambdas, which
			// cannot throw IOException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Taps the control with the given id inside the row, then returns the activity that
	 * host.settle reports once the screen is quiet.
	 */
	Activity clickIn(View row, int id) {
		row.findViewById(id).performClick();
		return host.settle();
	}

	@Test
	public void fileBoxRenamesShowsAndDeletesADownloadedFile() throws Exception {
		ListView list = fileBoxWith("notes.txt").findViewById(R.id.filebox_lv);
		File box = new File(CloudPaths.getOfficeDir());
		clickIn(row(list, "notes.txt"), R.id.item_file_manager_ll_exchange_name);
		// Only "ideas" is typed; the check for ideas.txt shows that the rename keeps the
		// extension.
		enterName("ideas");
		// Gives the rename a second of app time before the disk is checked.
		host.pass(1000);
		assertTrue(new File(box, "ideas.txt").isFile());
		clickIn(row(list, "ideas.txt"), R.id.item_file_manager_ll_file_info);
		// "11B" is the file's length: the same notes.txt reaches the drive as "local bytes" in the
		// upload test, and that text is 11 characters.
		assertTrue(dialogText().contains("11B"));
		host.dialog().dismiss();
		clickIn(row(list, "ideas.txt"), R.id.item_file_manager_ll_delete);
		host.press(R.id.default_btn_ok);
		assertTrue(!new File(box, "ideas.txt").exists());
		// With its only file deleted, the box shows its empty message.
		assertTrue(StartHost.texts(list.getRootView()).contains(host.app.getString(R.string.FILE_BOX_EMPTY)));
	}

	@Test
	public void fileBoxRefusesAnEmptyName() throws Exception {
		ListView list = fileBoxWith("notes.txt").findViewById(R.id.filebox_lv);
		clickIn(row(list, "notes.txt"), R.id.item_file_manager_ll_exchange_name);
		enterName("");
		assertTrue(dialogText().contains(host.app.getString(R.string.EDIT_EMPTY_FILE_NAME)));
		// After the refusal the file still has its old name on disk.
		assertTrue(new File(CloudPaths.getOfficeDir(), "notes.txt").isFile());
	}

	/** From the home tile to the file manager's root, past its one-time hint. */
	ListView fileManager() {
		logInToHome();
		host.click(R.id.home_ll_filemanager);
		host.click(R.id.coach_mark_root);
		// The list is looked up on whichever activity is in front once the hint is gone.
		return host.front().findViewById(R.id.folder_lv);
	}

	@Test
	public void downloadAFileAndAFolderFromTheFolderList() throws Exception {
		// The drive files are written before the file manager opens, so its first listing already
		// shows them; trip holds one file directly and one in the nested maps folder.
		Files.write(new File(folder.getRoot(), "report.txt").toPath(), "the drive's bytes".getBytes());
		new File(folder.getRoot(), "trip/maps").mkdirs();
		Files.write(new File(folder.getRoot(), "trip/day1.txt").toPath(), "day one".getBytes());
		Files.write(new File(folder.getRoot(), "trip/maps/route.txt").toPath(), "the route".getBytes());
		ListView list = fileManager();
		clickIn(row(list, "report.txt"), R.id.item_file_manager_ll_download);
		host.press(R.id.default_btn_ok);
		// Confirming a file download takes the user to the transfer list.
		assertEquals("UpDownListActivity", name(host.front()));
		File box = new File(CloudPaths.getOfficeDir());
		assertTrue(until(host, () -> read(new File(box, "report.txt")).equals("the drive's bytes")));
		host.front().onBackPressed();
		// Going back brings up the folder screen again, so its list is looked up anew on the
		// activity that settle returns.
		clickIn(row((ListView) host.settle().findViewById(R.id.folder_lv), "trip"), R.id.item_file_manager_ll_download);
		assertTrue(until(host, () -> read(new File(box, "trip/day1.txt")).equals("day one")));
		// The folder's whole tree is rebuilt in the box, including the nested maps folder.
		assertTrue(until(host, () -> read(new File(box, "trip/maps/route.txt")).equals("the route")));
		ListView downloads = host.front().findViewById(R.id.fragment_down_lv);
		// The download row is polled until it shows the done text, because downloads finish in the
		// background.
		assertTrue(until(host, () -> StartHost.texts(row(downloads, "day1.txt")).contains(host.app.getString(R.string.transfers_done))));
	}

	@Test
	public void uploadFromTheFileBoxIntoAPickedFolder() throws Exception {
		new File(folder.getRoot(), "Docs").mkdirs();
		ListView list = fileBoxWith("notes.txt").findViewById(R.id.filebox_lv);
		clickIn(row(list, "notes.txt"), R.id.item_file_manager_ll_upload);
		ListView picker = host.front().findViewById(R.id.folder_lv);
		// Docs is picked with its row's radio control, and the bottom upload button then starts
		// the job.
		clickIn(row(picker, "Docs"), R.id.item_file_manager_rd);
		host.click(R.id.item_bottom_btn_upload);
		// The drive copy appears only after the background upload ends, so it is polled.
		assertTrue(until(host, () -> read(new File(folder.getRoot(), "Docs/notes.txt")).equals("local bytes")));
	}

	@Test
	public void onMobileDataWithoutTheUsersConsentNothingIsUploaded() throws Exception {
		new File(folder.getRoot(), "Docs").mkdirs();
		ListView list = fileBoxWith("notes.txt").findViewById(R.id.filebox_lv);
		// With Wi-Fi off the upload would go over mobile data, which needs the user's consent
		// first.
		host.wifi(false);
		clickIn(row(list, "notes.txt"), R.id.item_file_manager_ll_upload);
		clickIn(row((ListView) host.front().findViewById(R.id.folder_lv), "Docs"), R.id.item_file_manager_rd);
		host.click(R.id.item_bottom_btn_upload);
		// The warning shows over the file box (its later loading dialog is hidden).
		List<String> shown = new java.util.ArrayList<>();
		// Robolectric keeps every dialog that was shown, but only those still showing add texts,
		// so an already dismissed dialog cannot supply the warning.
		for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) shown.addAll(StartHost.texts(dialog.getWindow().getDecorView()));
		}
		assertTrue(shown.contains(host.app.getString(R.string.download_3g_warning)));
		// Three seconds of app time pass with the warning unanswered, and Docs must still be
		// empty.
		host.pass(3000);
		assertEquals(0, new File(folder.getRoot(), "Docs").list().length);
	}

	@Test
	public void theTransferListOverwritesAnExistingNameOrMakesACopyAndClearsFinishedUploads() throws Exception {
		// The drive already holds both names in Docs with "old" contents, and the box holds
		// notes2.txt ("other") beside notes.txt, so both uploads meet a name conflict.
		new File(folder.getRoot(), "Docs").mkdirs();
		Files.write(new File(folder.getRoot(), "Docs/notes.txt").toPath(), "old".getBytes());
		Files.write(new File(folder.getRoot(), "Docs/notes2.txt").toPath(), "old".getBytes());
		Files.write(new File(CloudPaths.getOfficeDir(), "notes2.txt").toPath(), "other".getBytes());
		ListView list = fileBoxWith("notes.txt").findViewById(R.id.filebox_lv);
		// Each file is sent on its own once the one before has ended: the upload service's workers
		// change its lists unguarded, and two finishing at once race on them.
		for (String name : List.of("notes.txt", "notes2.txt")) {
			// Selection mode is entered anew in each round; the item tap ticks one file and the
			// bottom bar's upload opens the folder picker.
			host.click(R.id.top_bar_function_btn_select);
			list.performItemClick(row(list, name), list.getPositionForView(row(list, name)), 0);
			host.click(R.id.bottom_ll_upload);
			clickIn(row((ListView) host.front().findViewById(R.id.folder_lv), "Docs"), R.id.item_file_manager_rd);
			host.click(R.id.item_bottom_btn_upload);
			host.front().onBackPressed();
			assertTrue(until(host, TransferJobsTest::workersDone));
		}
		host.click(R.id.top_bar_title_btn_back);
		// Back from the box, then item_sendlist opens the upload list, which uses the same
		// fragment_down_lv id as the download list.
		ListView uploads = host.click(R.id.item_sendlist).findViewById(R.id.fragment_down_lv);
		String exists = host.app.getString(R.string.UPDOWN_ALREADY_EXIST);
		// Both uploads stop at the conflict, so the already-exists text appears twice.
		assertTrue(until(host, () -> StartHost.texts(uploads).stream().filter(exists::equals).count() == 2));
		// The dialogs are answered once the service's workers have ended their batch.
		assertTrue(until(host, TransferJobsTest::workersDone));
		uploads.performItemClick(row(uploads, "notes.txt"), 0, 0);
		host.settle();
		// The extra button on notes.txt's conflict dialog overwrites, as the later check of
		// Docs/notes.txt holding "local bytes" shows; OK on notes2.txt keeps both files, which
		// gives "notes2 (1).txt".
		host.press(R.id.default_btn_extra);
		String done = host.app.getString(R.string.transfers_done);
		// The second dialog is answered only after this upload is done and the workers have ended
		// again.
		assertTrue(until(host, () -> StartHost.texts(row(uploads, "notes.txt")).contains(done) && workersDone()));
		uploads.performItemClick(row(uploads, "notes2.txt"), uploads.getPositionForView(row(uploads, "notes2.txt")), 0);
		host.settle();
		host.press(R.id.default_btn_ok);
		assertTrue(until(host, () -> read(new File(folder.getRoot(), "Docs/notes.txt")).equals("local bytes")
				&& read(new File(folder.getRoot(), "Docs/notes2 (1).txt")).equals("other")));
		assertTrue(until(host, () -> StartHost.texts(uploads).stream().filter(done::equals).count() == 2));
		// Clearing finished uploads empties the list, which then shows its empty message.
		host.click(R.id.up_down_list_btn_delete_complete);
		assertTrue(until(host, () -> StartHost.texts(uploads.getRootView()).contains(host.app.getString(R.string.UPDOWN_UPLOAD_EMPTY))));
	}

	@Test
	public void aFileGoneFromTheDriveFailsItsDownloadAndLeavesTheList() throws Exception {
		File report = new File(folder.getRoot(), "report.txt");
		Files.write(report.toPath(), "the drive's bytes".getBytes());
		ListView list = fileManager();
		// The file is removed after the listing has loaded, so its row is still there to tap but
		// the drive no longer has the file.
		report.delete();
		clickIn(row(list, "report.txt"), R.id.item_file_manager_ll_download);
		host.press(R.id.default_btn_ok);
		ListView downloads = host.front().findViewById(R.id.fragment_down_lv);
		assertTrue(until(host, () -> StartHost.texts(downloads).contains(host.app.getString(R.string.transfers_failed))));
		downloads.performItemClick(row(downloads, "report.txt"), 0, 0);
		host.settle();
		// Tapping the failed row explains the failure, and OK removes the job from the list.
		assertTrue(dialogText().contains(host.app.getString(R.string.SERVICE_FILE_NOT_FOUND)));
		host.press(R.id.default_btn_ok);
		assertTrue(!StartHost.texts(downloads).contains("report.txt"));
		// No partial file is left in the box.
		assertTrue(!new File(CloudPaths.getOfficeDir(), "report.txt").exists());
	}

	/** Home's phone page, opened from the top bar's phone tab, with a folder of the phone's storage open. */
	ListView phoneFolder(String name) {
		logInToHome();
		host.click(R.id.tab_icon_phone);
		ListView list = host.front().findViewById(R.id.phone_lv);
		tap(list, name);
		// The same ListView is returned; after the tap it shows the folder's entries, which the
		// later taps on its files rely on.
		return list;
	}

	void tap(ListView list, String name) {
		// The position is taken from the row's own view, so the click reaches the row that shows
		// the name.
		list.performItemClick(row(list, name), list.getPositionForView(row(list, name)), 0);
		host.settle();
	}

	@Test
	public void phoneStorageOpensAFileUploadsASelectionAndListsByKind() throws Exception {
		File sd = android.os.Environment.getExternalStorageDirectory();
		// beach.jpg is registered through HostMediaStore so the photo tab has a picture; the two
		// Download files exist only on disk.
		HostMediaStore.install().add(new File(sd, "DCIM/beach.jpg"), "jpeg".getBytes(), 1000);
		new File(sd, "Download").mkdirs();
		Files.write(new File(sd, "Download/paper.pdf").toPath(), "pdf".getBytes());
		Files.write(new File(sd, "Download/notes.txt").toPath(), "text".getBytes());
		ListView list = phoneFolder("Download");
		List<String> shown = StartHost.texts(host.front().getWindow().getDecorView());
		assertTrue(shown.containsAll(List.of("16GB", "8GB")));
		tap(list, "paper.pdf");
		// Opening a file hands it to another app: the last intent recorded in host.outside carries
		// the file's URI.
		assertEquals(Uri.fromFile(new File(sd, "Download/paper.pdf")), host.outside.get(host.outside.size() - 1).getData());
		host.click(R.id.top_bar_function_btn_select);
		// In selection mode the same taps tick the files instead of opening them.
		tap(list, "paper.pdf");
		tap(list, "notes.txt");
		assertEquals("SelectFolderActivity", name(host.click(R.id.bottom_ll_upload)));
		host.click(R.id.item_bottom_btn_upload);
		// No folder is picked in the picker, so both files land at the drive's root.
		assertTrue(until(host, () -> read(new File(folder.getRoot(), "notes.txt")).equals("text")
				&& read(new File(folder.getRoot(), "paper.pdf")).equals("pdf")));
		host.front().onBackPressed();
		ExpandableListView photos = (ExpandableListView) ((ViewGroup) host.click(R.id.top_bar_function_tab2_lay).findViewById(R.id.ll_fragment)).getChildAt(0);
		// The photo tab's first group holds one child, the picture registered above.
		assertEquals(1, photos.getExpandableListAdapter().getChildrenCount(0));
		host.click(R.id.top_bar_function_tab4_lay);
		// No video was registered, so the video tab shows the empty message built from the video
		// tab's name.
		assertTrue(StartHost.texts(host.front().getWindow().getDecorView()).contains(
				host.app.getString(R.string.PHONE_EMPTY, host.app.getString(R.string.PHONE_TAB_VIDEO))));
	}

	@Test
	public void phoneStorageRefusesToOpenAnUnknownKindOfFile() throws Exception {
		File sd = android.os.Environment.getExternalStorageDirectory();
		new File(sd, "Download").mkdirs();
		Files.write(new File(sd, "Download/data.bin").toPath(), "?".getBytes());
		tap(phoneFolder("Download"), "data.bin");
		// A .bin file is refused with a message, and no intent leaves the app.
		assertTrue(dialogText().contains(host.app.getString(R.string.NOT_SUPPORT_FILE)));
		assertTrue(host.outside.isEmpty());
	}
}
