/*
 * Checks the photo and document screens against files written under the cloud folder root. put()
 * writes a file with a given modified time, which sets newest-first order. openPhotos and
 * openDocuments seed files, log in and open a tile. rows, picture and shown read back what the
 * list draws, while tapRow and quick act on a row as a user would. Several tests poll with
 * host.pass until asynchronously loaded thumbnails or outside intents appear.
 */
package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.eltarix.widgets.uucloud.office.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Cloud photos and documents: all, by date or type, by folder, by tag, and the list actions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentJobsTest extends JobsTestBase {
	File put(String path, byte[] bytes, long time) throws Exception {
		File f = new File(folder.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), bytes);
		// Milliseconds. The larger value is newer, so 1700000000000 sorts before 1690000000000
		// when newest comes first.
		f.setLastModified(time);
		return f;
	}

	/** Three photos (newest first: Trip/beach, Trip/hill, cat) and a text file, then the photo tile. */
	Activity openPhotos() throws Exception {
		put("Trip/beach.jpg", GalleryJobsTest.jpeg(0xFFCC3333, 64, 48), 1700000000000L);
		put("Trip/hill.jpg", GalleryJobsTest.jpeg(0xFF3333CC, 64, 48), 1690000000000L);
		// cat.jpg is ten times the size of the two trip photos, though all three are 4:3.
		put("cat.jpg", GalleryJobsTest.jpeg(0xFF33CC33, 640, 480), 1600000000000L);
		put("notes.txt", new byte[10], 1600000000000L);
		logInToHome();
		return host.click(R.id.lay_photo);
	}

	View shown(int id) {
		List<View> found = new ArrayList<>();
		MediaJobsTest.collect(host.front().getWindow().getDecorView(), id, found);
		// Throws IndexOutOfBoundsException when no view with the id is on screen.
		return found.get(0);
	}

	ListView list() {
		return (ListView) shown(R.id.section_list);
	}

	/** Each row on screen: its texts and how many pictures it shows. */
	List<String> rows() {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list().getChildCount(); i++) {
			View row = list().getChildAt(i);
			List<View> pictures = new ArrayList<>();
			MediaJobsTest.collect(row, R.id.data_item_image, pictures);
			// A row with no text and two pictures reads "[] 2"; a row without pictures gets no
			// count.
			rows.add(StartHost.texts(row) + (pictures.isEmpty() ? "" : " " + pictures.size()));
		}
		return rows;
	}

	/** The n-th picture on screen, counted across the rows. */
	View picture(int n) {
		List<View> pictures = new ArrayList<>();
		MediaJobsTest.collect(list(), R.id.data_item_image, pictures);
		// Pictures are counted in view-tree order across all visible rows.
		return pictures.get(n);
	}

	Activity tap(int n) {
		picture(n).performClick();
		return host.settle();
	}

	@Test
	public void allPhotosAreGroupedByDateAndOpenInTheViewer() throws Exception {
		assertEquals("UCloudPhotoActivity", name(openPhotos()));
		// The newest photo stands wide at the head of its date section, the others below it.
		assertEquals("[[], [Earlier], [] 1, [] 2]", rows().toString());
		// The list's thumbnails come from the stand-in, scaled to the list's 172 pixels.
		for (int i = 0; i < 50 && !(((android.widget.ImageView) picture(2)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable); i++) host.pass(100);
		android.graphics.Bitmap thumbnail = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) picture(2)).getDrawable()).getBitmap();
		// A 4:3 source scaled to width 172 gives a height of 172 * 3 / 4 = 129.
		assertEquals("172x129", thumbnail.getWidth() + "x" + thumbnail.getHeight());
		Activity viewer = tap(0);
		assertEquals("ImageViewerActivity", name(viewer));
		assertEquals("beach.jpg", ((android.widget.TextView) viewer.findViewById(R.id.image_viewer_tv_title)).getText().toString());
	}

	@Test
	public void photosByFolderShowEachFolderWithItsCountAndOpenIt() throws Exception {
		openPhotos();
		host.click(R.id.top_bar_function_tab2_lay);
		// Folder rows show the folder name with its photo count: both Trip photos, not cat.jpg.
		assertTrue(rows().toString(), rows().toString().contains("Trip, 2"));
		tap(1);
		assertEquals(rows().toString(), 2, picturesShown());
	}

	int picturesShown() {
		List<View> pictures = new ArrayList<>();
		MediaJobsTest.collect(list(), R.id.data_item_image, pictures);
		return pictures.size();
	}

	@Test
	public void aNewPhotoTagGathersThePickedPhotos() throws Exception {
		openPhotos();
		host.click(R.id.top_bar_function_tab3_lay);
		host.click(R.id.top_bar_function_btn_make_tag);
		enterName("Sea");
		// In the new tag's picking mode the tap picks the photo instead of opening it.
		tap(0);
		shown(R.id.item_bottom_btn_tagset).performClick();
		host.settle();
		host.press(R.id.default_btn_ok);
		host.pass(1000);
		assertTrue(rows().toString(), rows().toString().contains("Sea, 1"));
		tap(0);
		assertEquals(rows().toString(), 1, picturesShown());
		// The tag is taken off the chosen photo.
		picture(0).performLongClick();
		host.settle();
		shown(R.id.bottom_ll_tagdelete).performClick();
		host.settle();
		host.press(R.id.default_btn_ok);
		host.pass(1000);
		assertEquals(rows().toString(), 0, picturesShown());
	}

	@Test
	public void aChosenPhotoIsOfferedForSharingAndDeletedToTheTrash() throws Exception {
		openPhotos();
		picture(2).performLongClick();
		host.settle();
		shown(R.id.bottom_ll_share).performClick();
		host.settle();
		assertTrue(dialogText(), dialogText().contains(host.app.getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK)));
		// The share dialog is dismissed before delete is pressed, so that delete acts on the
		// still-chosen photo.
		host.press(R.id.list_btn_cancel);
		shown(R.id.bottom_ll_delete).performClick();
		host.settle();
		host.press(R.id.default_btn_ok);
		host.pass(1000);
		// Deleting moves the file into .trash under the root instead of removing it.
		assertTrue(new File(folder.getRoot(), ".trash/cat.jpg").exists());
		assertTrue(!new File(folder.getRoot(), "cat.jpg").exists());
		assertEquals(2, picturesShown());
	}

	/** Two documents in Work, a HWP file and a text file (newest first), a photo, then the document tile. */
	Activity openDocuments() throws Exception {
		put("Work/plan.doc", new byte[100], 1700000000000L);
		put("Work/sheet.xlsx", new byte[200], 1690000000000L);
		put("report.hwp", new byte[300], 1680000000000L);
		put("readme.txt", new byte[40], 1670000000000L);
		// cat.jpg is put in to check that photos stay out of the document list.
		put("cat.jpg", new byte[40], 1670000000000L);
		logInToHome();
		return host.click(R.id.lay_doc);
	}

	/** The user taps the row that shows the text. */
	Activity tapRow(String text) {
		ListView list = list();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (StartHost.texts(list.getChildAt(i)).contains(text)) {
				// List positions count from the first visible row. For example, with row 3 first
				// on screen, child 1 is position 4.
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				return host.settle();
			}
		}
		throw new AssertionError(text + " not in " + rows());
	}

	@Test
	public void allDocumentsOpenInAViewerAppOrTheHwpViewer() throws Exception {
		assertEquals("UCloudDocumentActivity", name(openDocuments()));
		// Rows 0 and 1 precede the documents. Index 2 and 3 hold plan.doc and sheet.xlsx, the
		// newest.
		assertTrue(rows().toString(), rows().get(2).startsWith("[plan.doc") && rows().get(3).startsWith("[sheet.xlsx") && !rows().toString().contains("cat.jpg"));
		tapRow("plan.doc");
		// Opening the document hands an intent to an outside app. Polling waits up to five seconds
		// of host time for it.
		for (int i = 0; i < 50 && host.outside.isEmpty(); i++) host.pass(100);
		android.content.Intent view = host.outside.get(0);
		assertEquals("application/msword", view.getType());
		// The intent points at a copy holding the 100 bytes written for plan.doc.
		assertEquals(100, new File(view.getData().getPath()).length());
		assertEquals("DocumentViewerActivity", name(tapRow("report.hwp")));
	}

	@Test
	public void documentsByTypeAreCountedAndOpenByType() throws Exception {
		openDocuments();
		host.click(R.id.top_bar_function_tab2_lay);
		// readme.txt counts under etc and cat.jpg under no type. Each of the two type rows draws
		// three cells.
		assertEquals("[[], [doc, 1, xls, 1, ppt, 0] 3, [hwp, 1, pdf, 0, etc, 1] 3]", rows().toString());
		// Row 1's second cell is xls, so only sheet.xlsx shows afterwards.
		list().getChildAt(1).findViewById(R.id.item_grid_group_item_2).findViewById(R.id.data_item_image).performClick();
		host.settle();
		assertTrue(rows().toString(), rows().toString().contains("sheet.xlsx") && !rows().toString().contains("plan.doc"));
	}

	@Test
	public void documentsByFolderOpenTheFolderDocuments() throws Exception {
		openDocuments();
		host.click(R.id.top_bar_function_tab3_lay);
		tapRow("Work");
		assertTrue(rows().toString(), rows().toString().contains("plan.doc") && rows().toString().contains("sheet.xlsx") && !rows().toString().contains("report.hwp"));
	}

	@Test
	public void aNewDocumentTagGathersThePickedDocuments() throws Exception {
		openDocuments();
		host.click(R.id.top_bar_function_tab4_lay);
		host.click(R.id.top_bar_function_btn_make_tag);
		enterName("Q4");
		tapRow("sheet.xlsx");
		shown(R.id.item_bottom_btn_tagset).performClick();
		host.settle();
		host.press(R.id.default_btn_ok);
		host.pass(1000);
		assertTrue(rows().toString(), rows().toString().contains("Q4, 1"));
		list().getChildAt(1).findViewById(R.id.data_item_image).performClick();
		host.settle();
		assertTrue(rows().toString(), rows().toString().contains("sheet.xlsx") && !rows().toString().contains("plan.doc"));
	}

	/** Swipes the document's row to the left to open its quick menu and taps the menu's button. */
	View quick(String text, int buttonId) {
		ListView list = list();
		View row = null;
		// Keeps the last matching row; if none matches, row stays null and the next line throws.
		for (int i = 0; i < list.getChildCount(); i++) if (StartHost.texts(list.getChildAt(i)).contains(text)) row = list.getChildAt(i);
		long t = android.os.SystemClock.uptimeMillis();
		// Starts at 80% of the row's width, mid-height, and drags left by half the width. A 400 px
		// row runs from x 320 to 120.
		float x = row.getWidth() * 0.8f, y = row.getTop() + row.getHeight() / 2f, dx = -row.getWidth() * 0.5f;
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x + dx, y, 0));
		host.settle();
		row.findViewById(buttonId).performClick();
		host.settle();
		return row;
	}

	@Test
	public void aDocumentIsMarkedFavouriteRenamedAndDeletedFromTheList() throws Exception {
		openDocuments();
		View row = quick("plan.doc", R.id.item_file_manager_ll_favorite);
		row.findViewById(R.id.item_file_manager_iv_quick_close).performClick();
		host.settle();
		assertTrue(row.findViewById(R.id.item_file_manager_iv_file_favorite).isShown());
		quick("plan.doc", R.id.item_file_manager_ll_more);
		choose(host.app.getString(R.string.FILE_MANGER_MORE_RENAME));
		// Only the base name is given; the .doc extension and the Work folder are kept.
		enterName("budget");
		assertTrue(new File(folder.getRoot(), "Work/budget.doc").exists());
		assertTrue(rows().toString(), rows().toString().contains("budget.doc"));
		quick("sheet.xlsx", R.id.item_file_manager_ll_more);
		choose(host.app.getString(R.string.DELETE));
		host.pass(1000);
		assertTrue(new File(folder.getRoot(), ".trash/sheet.xlsx").exists());
		assertTrue(rows().toString(), !rows().toString().contains("sheet.xlsx"));
	}

	@Test
	public void anEmptyNameIsRefusedAndTheDocumentKeepsItsName() throws Exception {
		openDocuments();
		quick("plan.doc", R.id.item_file_manager_ll_more);
		choose(host.app.getString(R.string.FILE_MANGER_MORE_RENAME));
		enterName("");
		assertTrue(dialogText(), dialogText().contains(host.app.getString(R.string.EDIT_EMPTY_FILE_NAME)));
		assertTrue(new File(folder.getRoot(), "Work/plan.doc").exists());
	}

	@Test
	public void documentsSortOldestFirstAndOneIsDownloaded() throws Exception {
		openDocuments();
		host.click(R.id.top_bar_function_btn_sort);
		((ListView) host.dialog().findViewById(R.id.list_lv_list)).performItemClick(null, 1, 1);
		host.settle();
		// readme.txt, the oldest document, now comes first at index 2, and plan.doc last at index
		// 5.
		assertTrue(rows().toString(), rows().get(2).startsWith("[readme.txt") && rows().get(5).startsWith("[plan.doc"));
		quick("plan.doc", R.id.item_file_manager_ll_download);
		assertEquals("UpDownListActivity", name(host.press(R.id.default_btn_ok)));
		File saved = new File(com.eltarix.widgets.uucloud.config.CloudPaths.getOfficeDir(), "plan.doc");
		// Waits in real time, up to 50 × 100 ms, because the saved file grows outside host time.
		for (int i = 0; i < 50 && saved.length() < 100; i++) Thread.sleep(100);
		assertEquals(100, saved.length());
	}

	@Test
	public void aThumbnailTheServerCannotMakeLeavesTheCellWithoutAPicture() throws Exception {
		put("broken.jpg", "not a picture".getBytes(), 1700000000000L);
		put("cat.jpg", GalleryJobsTest.jpeg(0xFF33CC33, 640, 480), 1600000000000L);
		logInToHome();
		host.click(R.id.lay_photo);
		// broken.jpg is the newest, so it is picture 0 and cat.jpg is picture 1. The loop waits
		// for cat's thumbnail.
		for (int i = 0; i < 50 && !(((android.widget.ImageView) picture(1)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable); i++) host.pass(100);
		assertTrue(((android.widget.ImageView) picture(1)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		// The cell for the file that cannot be decoded never gets a bitmap.
		assertTrue(!(((android.widget.ImageView) picture(0)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
	}
}
