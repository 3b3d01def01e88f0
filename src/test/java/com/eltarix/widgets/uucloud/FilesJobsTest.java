/*
 * Robolectric tests that drive the cloud folder screens end to end, from browsing and paging to
 * making, renaming, deleting, copying, moving, favourites, info, pickers, search and the upload
 * folder. Each test first lays out files on the drive through drive(...), opens a screen, then
 * taps, chooses and types through the inherited helpers. Results are checked both on screen,
 * through rows(), dialog text and activity names, and on disk under folder.getRoot(), the
 * directory the drive's files show up in. host.settle() after an action runs the pending work so
 * that the front activity and its lists are current before anything is asserted.
 */
package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.eltarix.widgets.uucloud.activity.filemanager.FolderActivity;
import com.eltarix.widgets.uucloud.office.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/** The cloud-folder jobs (browse, create, rename, delete, move, copy, favourite, info, pickers, search). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesJobsTest extends FolderJobsBase {
	@Test
	public void browseTheDriveFolderByFolder() throws Exception {
		drive("Docs/a.txt");
		drive("b.txt");
		Activity root = openFileManager();
		assertEquals("FileManagerActivity", name(root));
		// The root list starts with the guest folder row from the string resource, then the
		// drive's entries: the folder Docs before the file b.txt.
		assertEquals(List.of(host.app.getString(R.string.FOLDER_GUEST_FOLDER), "Docs", "b.txt"), rows());
		assertEquals("FolderActivity", name(tap("Docs")));
		assertEquals(List.of("a.txt"), rows());
		// Back from the subfolder must return to the very same root activity instance, not a new
		// one.
		host.front().onBackPressed();
		assertEquals(root, host.settle());
		// c.txt is added after the root list was loaded, so it appears only once the drag on the
		// list reloads it.
		drive("c.txt");
		drag(list(), 100, 5, 0, 400);
		assertEquals(List.of(host.app.getString(R.string.FOLDER_GUEST_FOLDER), "Docs", "b.txt", "c.txt"), rows());
	}

	@Test
	public void aFolderSortsByTheChosenOrderAndLoadsItsNextPageAtTheEnd() throws Exception {
		// %03d zero-pads the index, so the names sort the same by text as by number: f009.txt
		// comes before f010.txt, and f104.txt comes last.
		for (int i = 0; i < 105; i++) drive(String.format("Many/f%03d.txt", i));
		openFileManager();
		tap("Many");
		FolderActivity many = (FolderActivity) host.front();
		// Only the first page is loaded, 100 of the 105 rows.
		assertEquals(100, many.adapter.getCount());
		assertEquals("f000.txt", rows().get(0));
		// Scrolling to the last loaded row, index 99, makes the folder fetch its next page, which
		// brings the count to 105.
		many.listView.setSelection(99);
		host.settle();
		assertEquals(105, many.adapter.getCount());
		host.click(R.id.top_bar_function_btn_sort);
		choose(host.app.getString(R.string.SORT_NAME_ND));
		many.listView.setSelection(0);
		host.settle();
		// After the chosen sort order is applied, f104.txt heads the list, so the order is now by
		// name from the end.
		assertEquals("f104.txt", rows().get(0));
	}

	@Test
	public void aNewFolderIsCheckedByNameThenMadeOnTheDrive() throws Exception {
		drive("Docs/");
		openFileManager();
		host.click(R.id.top_bar_function_btn_make_folder);
		enterName("Trips");
		// The folder made through the dialog exists as a real directory under the drive root.
		assertTrue(new File(folder.getRoot(), "Trips").isDirectory());
		assertTrue(rows().contains("Trips"));
		host.click(R.id.top_bar_function_btn_make_folder);
		enterName("Docs");
		// A name that is already taken is refused with the exists message, and nothing new is
		// made.
		assertTrue(dialogText().contains(host.app.getString(R.string.RESULT_EXIST_FOLDER)));
		host.press(R.id.default_btn_ok);
		// After OK on the error, the name dialog is still open with its edit field, so the user
		// can try another name.
		assertTrue(host.dialog().findViewById(R.id.edit_etv_name) != null);
	}

	@Test
	public void theAutoUploadNoticesJumpLeavesNewFoldersToBeMade() throws Exception {
		Activity home = logInToHome();
		// The home notice list opens the file manager on the auto-upload folder, not on the drive yet.
		home.startActivity(new android.content.Intent(home, com.eltarix.widgets.uucloud.activity.filemanager.FileManagerActivity.class)
				.putExtra("EXTRA_DIRECTGO_AUTO_UPLOAD", true));
		host.settle();
		// Jumping to the auto-upload folder before it exists shows the missing-folder message.
		assertTrue(dialogText().contains(host.app.getString(R.string.FILE_MANGER_NOT_EXIST_FOLDER)));
		host.press(R.id.default_btn_ok);
		// The coach mark overlay has to be dismissed before the top bar button can be reached.
		host.click(R.id.coach_mark_root);
		host.click(R.id.top_bar_function_btn_make_folder);
		enterName("Trips");
		assertTrue(new File(folder.getRoot(), "Trips").isDirectory());
	}

	@Test
	public void renameAFileKeepsItsExtensionAndAFolderTakesTheName() throws Exception {
		drive("b.txt");
		drive("Docs/");
		openFileManager();
		quick("b.txt", R.id.item_file_manager_ll_more);
		choose(host.app.getString(R.string.FILE_MANGER_MORE_RENAME));
		// The rename field is prefilled without the extension, "b" for b.txt, and entering "c"
		// therefore yields c.txt.
		assertEquals("b", ((android.widget.EditText) host.dialog().findViewById(R.id.edit_etv_name)).getText().toString());
		enterName("c");
		assertTrue(new File(folder.getRoot(), "c.txt").isFile());
		assertTrue(rows().contains("c.txt"));
		quick("Docs", R.id.item_file_manager_ll_more);
		choose(host.app.getString(R.string.FILE_MANGER_MORE_RENAME));
		// An empty name for a folder is refused with its own message, and Docs stays as it was.
		enterName("");
		assertTrue(dialogText().contains(host.app.getString(R.string.EDIT_EMPTY_FOLDER_NAME)));
		assertTrue(new File(folder.getRoot(), "Docs").isDirectory());
	}

	@Test
	public void deleteOneFromItsMenuOrSeveralInEditModeToTheTrash() throws Exception {
		drive("a.txt");
		drive("b.txt");
		drive("Docs/x.txt");
		openFileManager();
		quick("a.txt", R.id.item_file_manager_ll_delete);
		host.press(R.id.default_btn_ok);
		// A delete moves the item into .trash under the drive root rather than removing it.
		assertTrue(new File(folder.getRoot(), ".trash/a.txt").isFile());
		assertTrue(!rows().contains("a.txt"));
		host.click(R.id.top_bar_function_btn_select);
		tap("b.txt");
		// In select mode a tap marks the row instead of opening it, so Docs is selected rather
		// than entered.
		tap("Docs");
		host.click(R.id.bottom_ll_delete);
		host.press(R.id.default_btn_ok);
		// A deleted folder goes to the trash together with its contents.
		assertTrue(new File(folder.getRoot(), ".trash/Docs/x.txt").isFile());
		// Once a.txt, b.txt and Docs are gone, only the guest folder row is left.
		assertEquals(List.of(host.app.getString(R.string.FOLDER_GUEST_FOLDER)), rows());
	}

	@Test
	public void copyAFileIntoAFolderPickedInThePicker() throws Exception {
		drive("a.txt");
		drive("Docs/");
		openFileManager();
		quick("a.txt", R.id.item_file_manager_ll_more);
		assertEquals("SelectFolderActivity", name(choose(host.app.getString(R.string.FILE_MANGER_MORE_COPY))));
		// The picker lists folders as targets, so the file being copied is not one of its rows.
		assertTrue(!rows().contains("a.txt"));
		// The row's radio button picks the target; tapping the row itself would open the folder,
		// as the move test does.
		row("Docs").findViewById(R.id.item_file_manager_rd).performClick();
		assertEquals("FileManagerActivity", name(host.click(R.id.item_bottom_btn_copy)));
		assertTrue(new File(folder.getRoot(), "Docs/a.txt").isFile());
		// A copy leaves the source in place.
		assertTrue(new File(folder.getRoot(), "a.txt").isFile());
	}

	@Test
	public void moveAFolderIntoAFolderOpenedInThePicker() throws Exception {
		drive("Old/x.txt");
		drive("Docs/");
		openFileManager();
		quick("Old", R.id.item_file_manager_ll_more);
		choose(host.app.getString(R.string.FILE_MANGER_MORE_MOVE));
		assertEquals("FolderActivity", name(tap("Docs")));
		assertEquals("FileManagerActivity", name(host.click(R.id.item_bottom_btn_move)));
		// A move carries the whole folder with its contents and removes it from the root list.
		assertTrue(new File(folder.getRoot(), "Docs/Old/x.txt").isFile());
		assertTrue(!rows().contains("Old"));
	}

	@Test
	public void aTargetFolderGoneMeanwhileStopsTheCopy() throws Exception {
		drive("a.txt");
		drive("Docs/");
		openFileManager();
		quick("a.txt", R.id.item_file_manager_ll_more);
		choose(host.app.getString(R.string.FILE_MANGER_MORE_COPY));
		row("Docs").findViewById(R.id.item_file_manager_rd).performClick();
		// Docs was made empty, so File.delete can remove it; the copy then finds its target gone.
		new File(folder.getRoot(), "Docs").delete();
		host.click(R.id.item_bottom_btn_copy);
		assertTrue(dialogText().contains(host.app.getString(R.string.FILE_MANGER_NOT_EXIST_FOLDER)));
	}

	@Test
	public void setAndUnsetAFavouriteAndShowInfo() throws Exception {
		drive("a.txt");
		openFileManager();
		quick("a.txt", R.id.item_file_manager_ll_favorite);
		row("a.txt").findViewById(R.id.item_file_manager_iv_quick_close).performClick();
		host.settle();
		// The favourite mark shows after the quick menu is closed.
		assertTrue(row("a.txt").findViewById(R.id.item_file_manager_iv_file_favorite).isShown());
		drag(list(), 100, 5, 0, 400);
		// The drag reloads the list, and the mark survives the reload, so it comes from the server
		// and not only from the row.
		assertTrue(row("a.txt").findViewById(R.id.item_file_manager_iv_file_favorite).isShown());
		quick("a.txt", R.id.item_file_manager_ll_favorite);
		row("a.txt").findViewById(R.id.item_file_manager_iv_quick_close).performClick();
		host.settle();
		assertTrue(!row("a.txt").findViewById(R.id.item_file_manager_iv_file_favorite).isShown());
		drag(list(), 100, 5, 0, 400);
		assertTrue(!row("a.txt").findViewById(R.id.item_file_manager_iv_file_favorite).isShown());
		quick("a.txt", R.id.item_file_manager_ll_more);
		choose(host.app.getString(R.string.FILE_MANGER_MORE_FILE_INFO));
		// The info dialog names the file and shows its size as 5B; the dialog text is the failure
		// message if the check fails.
		assertTrue(dialogText(), dialogText().contains("a.txt") && dialogText().contains("5B"));
	}

	@Test
	public void aFolderMadeInThePickerTakesTheCopy() throws Exception {
		drive("a.txt");
		openFileManager();
		quick("a.txt", R.id.item_file_manager_ll_more);
		choose(host.app.getString(R.string.FILE_MANGER_MORE_COPY));
		host.click(R.id.top_bar_function_btn_make_folder);
		// A folder made inside the picker shows as a row there and can be picked at once.
		enterName("Backup");
		row("Backup").findViewById(R.id.item_file_manager_rd).performClick();
		host.click(R.id.item_bottom_btn_copy);
		assertTrue(new File(folder.getRoot(), "Backup/a.txt").isFile());
	}

	@Test
	public void pickCloudFilesForAMailWithinItsLimits() throws Exception {
		drive("a.txt");
		drive("Docs/b.txt");
		drive("Docs/setup.apk");
		openFileManager();
		quick("a.txt", R.id.item_file_manager_ll_send);
		assertEquals("MailActivity", name(choose(host.app.getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL))));
		assertEquals("SelectFileActivity", name(host.click(R.id.btnaddfile)));
		tap("Docs");
		tap("setup.apk");
		// An .apk file is refused as a mail attachment, and the notice has to be closed before
		// picking goes on.
		assertTrue(dialogText().contains(host.app.getString(R.string.FILE_MAILATTACH_NOT_SUPPORT_NOTI)));
		host.press(R.id.default_btn_ok);
		tap("b.txt");
		assertEquals("MailActivity", name(host.click(R.id.item_bottom_btn_add_file)));
		ListView files = (ListView) host.front().findViewById(R.id.filelist);
		// Both attachments show as rows of the list.
		assertEquals(2, files.getChildCount());
	}

	@Test
	public void searchTheCloudByNameAndKeepTheWord() throws Exception {
		drive("Docs/report.txt");
		drive("Old/Report 2.txt");
		drive("notes.txt");
		openFileManager();
		assertEquals("SearchActivity2", name(host.click(R.id.top_bar_search)));
		search("report");
		// Matching ignores case, so "report" finds both report.txt and Report 2.txt but not
		// notes.txt.
		assertEquals(List.of("report.txt", "Report 2.txt"), results());
		// The result header carries the match count, formatted into the SEARCH_RESULT string with
		// 2.
		assertTrue(StartHost.texts(host.front().getWindow().getDecorView()).contains(host.app.getString(R.string.SEARCH_RESULT, 2)));
		search("nothing");
		// A word with no match shows the empty-result view.
		assertTrue(host.front().findViewById(R.id.search_ll_empty_result).isShown());
		drive("Old/report.jpg");
		search("report.jpg");
		ListView found = (ListView) host.front().findViewById(R.id.search_lv);
		found.performItemClick(found.getChildAt(1), 1, 0);
		// Opening an image result from the search list starts the image viewer.
		assertEquals("ImageViewerActivity", name(host.settle()));
		// Search words are stored newest first: report.jpg, then nothing, then report.
		assertEquals(List.of("report.jpg", "nothing", "report"), com.eltarix.widgets.uucloud.util.UCloudPreferences.getSearchWords());
	}

	@Test
	public void searchTheFileBoxLocally() throws Exception {
		File box = new File(com.eltarix.widgets.uucloud.config.CloudPaths.getOfficeDir());
		// Clearing the file box first keeps files from other tests out of the results.
		for (File f : box.listFiles()) TransferJobsTest.delete(f);
		java.nio.file.Files.write(new File(box, "trip plan.txt").toPath(), "plan".getBytes());
		java.nio.file.Files.write(new File(box, "other.txt").toPath(), "x".getBytes());
		drive("trip cloud.txt");
		logInToHome();
		com.eltarix.widgets.uucloud.util.AppPreferences.setCoachmarkSaveboxNoView(true);
		host.click(R.id.home_ll_filebox);
		assertEquals("SearchActivity2", name(host.click(R.id.top_bar_search)));
		search("trip");
		// The file box search is local: the cloud file trip cloud.txt and the non-matching
		// other.txt are not listed.
		assertEquals(List.of("trip plan.txt"), results());
	}

	@Test
	public void theUploadScreenChangesItsFolderInThePicker() throws Exception {
		drive("Docs/");
		openFileManager();
		host.click(R.id.top_bar_function_btn_upload);
		assertEquals("GalleryFileActivity", name(choose(host.app.getString(R.string.UPLOAD_DOC))));
		assertEquals("SelectFolderActivity", name(host.click(R.id.upload_folder_change_btn_change)));
		row("Docs").findViewById(R.id.item_file_manager_rd).performClick();
		assertEquals("GalleryFileActivity", name(host.click(R.id.item_bottom_btn_change)));
		assertEquals("Docs", com.eltarix.widgets.uucloud.util.UCloudPreferences.getUploadPath().replaceAll(".*/", ""));
	}

	@Test
	public void thePhonesDocumentsAreListedOnTheScreensThreadOnceScanned() throws Exception {
		File doc = new File(android.os.Environment.getExternalStorageDirectory(), "Documents/plan.txt");
		doc.getParentFile().mkdirs();
		java.nio.file.Files.write(doc.toPath(), "plan".getBytes());
		// The documents scan reads external storage only when it reports as mounted.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		openFileManager();
		host.click(R.id.top_bar_function_btn_upload);
		List<Runnable> background = new java.util.ArrayList<>();
		// Background tasks are queued in this list instead of running, so the test decides when
		// the scan runs.
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(background::add);
		try {
			choose(host.app.getString(R.string.UPLOAD_DOC));
			ListView files = host.front().findViewById(R.id.gallery_file_list);
			while (!background.isEmpty()) background.remove(0).run();
			// Until the scan's result reaches the screen, the list and its adapter agree on the count
			// (a list laid out in between throws otherwise).
			assertEquals(files.getCount(), files.getAdapter().getCount());
		} finally {
			// Restoring the default executor in finally keeps later tests from queuing into this
			// list even after a failure.
			org.robolectric.shadows.ShadowPausedAsyncTask.reset();
		}
		host.settle();
		// Once the scan's result reaches the screen and is settled, the phone's document is
		// listed.
		assertTrue(StartHost.texts(host.front().getWindow().getDecorView()).contains("plan.txt"));
	}
}
