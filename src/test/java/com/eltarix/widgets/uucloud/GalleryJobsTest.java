/*
 * End-to-end tests that drive the app's screens to move phone photos, videos and camera shots into
 * the drive folder under folder.getRoot(), and that check the image, document and memo viewers.
 * Phone media come from HostMediaStore, filled with solid-colour JPEGs from jpeg(). Drive files
 * are written straight into the drive folder with drive(). Uploads finish after the click returns,
 * so tests poll the destination file for up to fifty 100 ms sleeps before they compare bytes.
 * Viewer checks read the pager's bitmaps through pictures() after shown() has let loading finish.
 */
package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Upload from the gallery, the image and document viewers, and thumbnails, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryJobsTest extends JobsTestBase {
	/**
	 * This is the phone folder the photo tests fill; tapFolder finds it as the row named Camera.
	 */
	final File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");

	/**
	 * Makes a bitmap of one colour and compresses it at quality 90. Tests keep the returned bytes
	 * and compare them with what lands on the drive, so an upload must copy the file byte for
	 * byte.
	 */
	static byte[] jpeg(int color, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** The user taps the row of the phone folder that the gallery's folder list shows with this name. */
	Activity tapFolder(String name) {
		ListView folders = host.front().findViewById(R.id.gallery_folder_lv);
		for (int i = 0; i < folders.getChildCount(); i++) {
			View row = folders.getChildAt(i);
			// A row qualifies only if it is shown and ends within the list's height, so the click
			// goes to a row that is fully laid out.
			if (row.isShown() && row.getBottom() <= folders.getHeight() && StartHost.texts(row).contains(name)) {
				folders.performItemClick(row, folders.getPositionForView(row), 0);
				return host.settle();
			}
		}
		throw new AssertionError(name + " is not shown in the folder list");
	}

	/** From home, the top bar's upload button, "image", the phone's first photo folder, and its first two photos checked. */
	Activity pickTwoPhotos() {
		host.click(R.id.top_bar_title_btn_upload);
		assertEquals("GalleryFolderActivity", name(choose(host.app.getString(R.string.UPLOAD_IMAGE))));
		assertEquals("GalleryFileActivity", name(tapFolder("Camera")));
		ListView files = host.front().findViewById(R.id.gallery_file_list);
		// The first two photos sit in the first row's two image slots, so these clicks check both
		// of them.
		files.getChildAt(0).findViewById(R.id.iv_phone_photo_image01).performClick();
		files.getChildAt(0).findViewById(R.id.iv_phone_photo_image02).performClick();
		return host.front();
	}

	@Test
	public void photosPickedInAPhoneFolderAreUploadedToTheCloud() throws Exception {
		HostMediaStore media = HostMediaStore.install();
		byte[] red = jpeg(0xFFCC3333, 64, 48), blue = jpeg(0xFF3333CC, 48, 64);
		media.add(new File(camera, "red.jpg"), red, 1700000000);
		media.add(new File(camera, "blue.jpg"), blue, 1700000100);
		logInToHome();
		pickTwoPhotos();
		assertEquals("UCloudHomeActivity", name(host.click(R.id.item_bottom_btn_upload)));
		// Waits up to 50 × 100 ms = 5 s for blue.jpg to reach the drive root, then settles so the
		// main-thread work that follows the upload runs.
		for (int i = 0; i < 50 && !new File(folder.getRoot(), "blue.jpg").exists(); i++) Thread.sleep(100);
		host.settle();
		assertArrayEquals(red, Files.readAllBytes(new File(folder.getRoot(), "red.jpg").toPath()));
		assertArrayEquals(blue, Files.readAllBytes(new File(folder.getRoot(), "blue.jpg").toPath()));
	}

	@Test
	public void aPhoneVideoIsUploaded() throws Exception {
		HostMediaStore media = HostMediaStore.install();
		// 5000 zero bytes are enough here, because the test compares only the uploaded length.
		byte[] clip = new byte[5000];
		media.add(new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4"), clip, 1700000000);
		// The Camera photo must stay out of the video folder list; the count of 1 below shows that
		// Movies is the only folder offered.
		media.add(new File(camera, "red.jpg"), jpeg(0xFFCC3333, 64, 48), 1700000000);
		logInToHome();
		host.click(R.id.top_bar_title_btn_upload);
		choose(host.app.getString(R.string.UPLOAD_VIDEO));
		assertEquals(1, ((ListView) host.front().findViewById(R.id.gallery_folder_lv)).getCount());
		tapFolder("Movies");
		((ListView) host.front().findViewById(R.id.gallery_file_list)).getChildAt(0).findViewById(R.id.iv_phone_photo_image01).performClick();
		host.click(R.id.item_bottom_btn_upload);
		File uploaded = new File(folder.getRoot(), "clip.mp4");
		for (int i = 0; i < 50 && uploaded.length() < clip.length; i++) Thread.sleep(100);
		assertEquals(clip.length, uploaded.length());
	}

	@Test
	public void photosAreUploadedToAFolderPickedOnTheGalleryScreen() throws Exception {
		HostMediaStore media = HostMediaStore.install();
		byte[] red = jpeg(0xFFCC3333, 64, 48);
		media.add(new File(camera, "red.jpg"), red, 1700000000);
		new File(folder.getRoot(), "Trips").mkdirs();
		logInToHome();
		pickTwoPhotos();
		assertEquals("SelectFolderActivity", name(host.click(R.id.upload_folder_change_btn_change)));
		ListView list = host.front().findViewById(R.id.folder_lv);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(R.id.item_file_manager_tv_name);
			if (text != null && text.getText().toString().equals("Trips")) {
				// The loop does not break, so every row named Trips is clicked; here that is one
				// row.
				list.performItemClick(list.getChildAt(i), list.getPositionForView(list.getChildAt(i)), 0);
			}
		}
		host.settle();
		Activity gallery = host.click(R.id.item_bottom_btn_change);
		assertEquals("Trips", ((TextView) gallery.findViewById(R.id.upload_folder_change_tv_name)).getText().toString());
		host.click(R.id.item_bottom_btn_upload);
		File uploaded = new File(folder.getRoot(), "Trips/red.jpg");
		for (int i = 0; i < 50 && uploaded.length() < red.length; i++) Thread.sleep(100);
		assertArrayEquals(red, Files.readAllBytes(uploaded.toPath()));
	}

	@Test
	public void photoTakenByTheCameraAppIsUploaded() throws Exception {
		logInToHome();
		// Without this flag, choosing the camera asks for consent instead, as
		// cameraWithoutTheAppsConsentAsksForIt checks.
		AppPreferences.setPermissionCamera(true);
		host.click(R.id.top_bar_title_btn_upload);
		Activity gallery = choose(host.app.getString(R.string.UPLOAD_CAMERA));
		Intent capture = host.outside.get(0);
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera app saves its photo where it was asked to and answers OK.
		byte[] photo = jpeg(0xFF33CC33, 64, 48);
		// The result below carries null data, so the app can find the photo only at the path it
		// put in EXTRA_OUTPUT.
		File saved = new File(((android.net.Uri) capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
		saved.getParentFile().mkdirs();
		Files.write(saved.toPath(), photo);
		shadowOf(gallery).receiveResult(capture, Activity.RESULT_OK, null);
		host.settle();
		host.click(R.id.item_bottom_btn_upload);
		// The drive copy keeps the file name the app chose for the capture file.
		File uploaded = new File(folder.getRoot(), saved.getName());
		for (int i = 0; i < 50 && uploaded.length() < photo.length; i++) Thread.sleep(100);
		assertArrayEquals(photo, Files.readAllBytes(uploaded.toPath()));
	}

	@Test
	public void phonePhotosPickedForATvAlbumAreAddedToIt() throws Exception {
		HostMediaStore media = HostMediaStore.install();
		byte[] red = jpeg(0xFFCC3333, 64, 48);
		media.add(new File(camera, "red.jpg"), red, 1700000000);
		byte[] blue = jpeg(0xFF3333CC, 48, 64);
		media.add(new File(camera, "blue.jpg"), blue, 1700000100);
		// The album is the drive folder TV album/Trip/image, which must exist before albums()
		// lists it.
		File album = new File(folder.getRoot(), "TV album/Trip/image");
		album.mkdirs();
		albums();
		TvAlbumJobsTest.openAlbum(host, "Trip");
		host.click(R.id.top_bar_function_btn_make_save);
		assertEquals("GalleryFolderActivity", name(choose(host.app.getString(R.string.ALBUM_ADD_PHONE_SDCARD_PHOTO))));
		tapFolder("Camera");
		ListView files = host.front().findViewById(R.id.gallery_file_list);
		files.getChildAt(0).findViewById(R.id.iv_phone_photo_image01).performClick();
		files.getChildAt(0).findViewById(R.id.iv_phone_photo_image02).performClick();
		assertEquals("TVAlbumListActivity", name(host.click(R.id.item_bottom_btn_upload)));
		// The service reports the end of the batch once both are uploaded.
		assertTrue(TransferJobsTest.until(host, () -> host.app.getString(R.string.ALBUM_UPLOAD_END).equals(toast())));
		// After the end toast, 3000 more ms pass before the folder is listed and the bytes are
		// compared.
		host.pass(3000);
		// Exactly the two picked files land in the album folder, with no other entries.
		assertEquals(java.util.Set.of("red.jpg", "blue.jpg"), java.util.Set.of(album.list()));
		assertArrayEquals(red, Files.readAllBytes(new File(album, "red.jpg").toPath()));
		assertArrayEquals(blue, Files.readAllBytes(new File(album, "blue.jpg").toPath()));
		// The album list counts them, and the album opened again shows them.
		host.front().onBackPressed();
		// "Trip, 2" is the album's name followed by its count of photos.
		assertTrue(StartHost.texts(host.settle().getWindow().getDecorView()).toString().contains("Trip, 2"));
		TvAlbumJobsTest.openAlbum(host, "Trip");
		assertFalse(StartHost.texts(host.front().getWindow().getDecorView()).contains(host.app.getString(R.string.ALBUM_LIST_ALL_EMPTY)));
	}

	@Test
	public void uploadToAFolderThatIsGoneResetsTheTargetToTheRoot() throws Exception {
		HostMediaStore media = HostMediaStore.install();
		media.add(new File(camera, "red.jpg"), jpeg(0xFFCC3333, 64, 48), 1700000000);
		media.add(new File(camera, "blue.jpg"), jpeg(0xFF3333CC, 48, 64), 1700000100);
		logInToHome();
		// These three settings point the upload target at an id and path for which the drive holds
		// no folder.
		UCloudPreferences.setUploadId("p7472697073");
		UCloudPreferences.setUploadParentId("p");
		UCloudPreferences.setUploadPath("/trips/");
		pickTwoPhotos();
		host.click(R.id.item_bottom_btn_upload);
		assertTrue(dialogText().contains(host.app.getString(R.string.RESULT_FOLDER_NOT_FOUND_UPLOAD_FOLDER)));
		// After the refusal, the target id is reset to the web folder, which is the drive's root.
		assertEquals(UCloudPreferences.getWebFolder(), UCloudPreferences.getUploadId());
		// Only .trash remains in the drive root, so neither photo was written anywhere.
		assertEquals("[.trash]", java.util.Arrays.toString(folder.getRoot().list()));
	}

	File drive(String path, byte[] bytes) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
		return file;
	}

	/** From home, the file manager's root (past its hint), then a tap on the named file. */
	Activity openFromFileManager(String name) throws Exception {
		logInToHome();
		host.click(R.id.home_ll_filemanager);
		host.click(R.id.coach_mark_root);
		// This follows the same route as FolderJobsBase's file manager but does not check the hint
		// screen; every row with the name is tapped.
		ListView list = host.front().findViewById(R.id.folder_lv);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(R.id.item_file_manager_tv_name);
			if (text != null && text.getText().toString().equals(name)) {
				list.performItemClick(list.getChildAt(i), list.getPositionForView(list.getChildAt(i)), 0);
			}
		}
		return shown();
	}

	/** Lets the pictures come in, then the front screen. */
	Activity shown() throws Exception {
		// The first settle starts loading, the real 500 ms sleep gives work outside the main
		// looper time to finish, and the second settle delivers its results to the screen.
		host.settle();
		Thread.sleep(500);
		return host.settle();
	}

	/** The pictures the viewer's pages show, as width x height and the colour at their centre. */
	java.util.List<String> pictures(Activity viewer) {
		ViewPager pager = viewer.findViewById(R.id.image_viewer_pager);
		java.util.List<String> shown = new java.util.ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages whose drawable is not yet a BitmapDrawable are skipped, so the list grows as
			// pictures arrive.
			if (((ImageView) pager.getChildAt(i)).getDrawable() instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable()).getBitmap();
				// The low byte of the centre pixel is its blue channel. 0xFF3333CC gives 0xCC,
				// which is above 0x80, so the page reads blue; 0xFFCC3333 gives 0x33, so it reads
				// red.
				shown.add(bitmap.getWidth() + "x" + bitmap.getHeight() + ((bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFF) > 0x80 ? " blue" : " red"));
			}
		}
		return shown;
	}

	String title(Activity viewer) {
		return ((TextView) viewer.findViewById(R.id.image_viewer_tv_title)).getText().toString();
	}

	@Test
	public void cloudPhotoShowsScaledInTheViewerWhoseBarsHideAndWhoseSlideShowTurnsOn() throws Exception {
		drive("big.jpg", jpeg(0xFFCC3333, 2400, 1800));
		drive("small.jpg", jpeg(0xFF3333CC, 300, 400));
		Activity viewer = openFromFileManager("big.jpg");
		assertEquals("ImageViewerActivity", name(viewer));
		assertEquals("big.jpg", title(viewer));
		// The stand-in scales the 2400x1800 picture to the viewer's 1136 pixels.
		for (int i = 0; i < 50 && !pictures(viewer).contains("1136x852 red"); i++) shown();
		assertTrue(pictures(viewer).toString(), pictures(viewer).contains("1136x852 red"));
		// 2100 ms of main-looper time is enough for the viewer to hide its title bar.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		host.settle();
		assertEquals(View.GONE, viewer.findViewById(R.id.image_viewer_ll_title_main).getVisibility());
		viewer.findViewById(R.id.image_viewer_btn_slide).performClick();
		// With the slide show on, 3100 ms moves the viewer to the next file, small.jpg, shown at
		// its own 300x400 size.
		ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
		host.settle();
		assertEquals("small.jpg", title(viewer));
		assertTrue(pictures(viewer).toString(), pictures(viewer).contains("300x400 blue"));
	}

	@Test
	public void viewerShowsInfoKeepsAFavouriteAndDownloads() throws Exception {
		byte[] red = jpeg(0xFFCC3333, 64, 48);
		drive("red.jpg", red);
		Activity viewer = openFromFileManager("red.jpg");
		host.click(R.id.bottom_ll_file_info);
		assertTrue(dialogText(), dialogText().contains("red.jpg"));
		host.press(R.id.default_btn_ok);
		host.click(R.id.bottom_ll_favorite);
		assertTrue(viewer.findViewById(R.id.bottom_ll_favorite).isSelected());
		host.click(R.id.bottom_ll_share);
		assertTrue(dialogText(), dialogText().contains(host.app.getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK)));
		host.press(R.id.list_btn_cancel);
		host.click(R.id.bottom_ll_download);
		// Confirming the download opens the transfer list, and the file is saved under the office
		// folder.
		assertEquals("UpDownListActivity", name(host.press(R.id.default_btn_ok)));
		File saved = new File(CloudPaths.getOfficeDir(), "red.jpg");
		for (int i = 0; i < 50 && saved.length() < red.length; i++) Thread.sleep(100);
		assertArrayEquals(red, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void favouriteOfAPhotoGoneFromTheCloudIsRefusedAndStaysOff() throws Exception {
		File red = drive("red.jpg", jpeg(0xFFCC3333, 64, 48));
		Activity viewer = openFromFileManager("red.jpg");
		// The file leaves the drive after the viewer has opened it, so the favourite request finds
		// nothing to mark.
		red.delete();
		host.click(R.id.bottom_ll_favorite);
		assertTrue(!viewer.findViewById(R.id.bottom_ll_favorite).isSelected());
	}

	@Test
	public void memoOfATvAlbumPhotoIsWrittenAndShownInTheViewer() throws Exception {
		drive("TV album/Trip/image/beach.jpg", jpeg(0xFFCC3333, 64, 48));
		albums();
		TvAlbumJobsTest.openAlbum(host, "Trip");
		// Tapping the album's photo opens the viewer on it.
		host.front().findViewById(R.id.data_item_image).performClick();
		Activity viewer = shown();
		assertEquals("beach.jpg", title(viewer));
		assertEquals("MemoActivity", name(host.click(R.id.item_memo_iv_memo)));
		host.type(R.id.memo_et_comment, "Sunset at the beach");
		// Confirming the memo returns to the same viewer instance, which then shows the new memo.
		assertEquals(viewer, host.click(R.id.memo_btn_confirm));
		assertEquals("Sunset at the beach", ((TextView) viewer.findViewById(R.id.item_memo_tv_memo)).getText().toString());
		// A memo for a photo gone from the album is refused and the memo screen stays.
		new File(folder.getRoot(), "TV album/Trip/image/beach.jpg").delete();
		host.click(R.id.item_memo_iv_memo);
		host.type(R.id.memo_et_comment, "Gone");
		assertEquals("MemoActivity", name(host.click(R.id.memo_btn_confirm)));
	}

	@Test
	public void cameraWithoutTheAppsConsentAsksForIt() throws Exception {
		logInToHome();
		host.click(R.id.top_bar_title_btn_upload);
		choose(host.app.getString(R.string.UPLOAD_CAMERA));
		assertTrue(dialogText(), dialogText().contains(host.app.getString(R.string.PERMISSION_NEED_CAMERA_CONTENT)));
		// No intent left the app, so the camera was never started.
		assertTrue(host.outside.isEmpty());
	}

	/** The device's web view fetching what the app loaded in it, with the headers the app gave. */
	static String fetch(android.webkit.WebView view) throws Exception {
		// The test WebView keeps the last loaded address and headers but does not fetch them. This
		// method repeats that load as an HTTP GET with the same headers and returns the body as
		// UTF-8 text.
		java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(shadowOf(view).getLastLoadedUrl()).openConnection();
		for (java.util.Map.Entry<String, String> header : shadowOf(view).getLastAdditionalHttpHeaders().entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		try (java.io.InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	@Test
	public void hwpDocumentIsConvertedByTheServerAndShownInTheViewer() throws Exception {
		// The file is 1234 zero bytes. The page the server returns must contain the file name and
		// 1234, which shows that the app passed both to it.
		drive("report.hwp", new byte[1234]);
		Activity viewer = openFromFileManager("report.hwp");
		assertEquals("DocumentViewerActivity", name(viewer));
		String page = fetch(viewer.findViewById(R.id.document_wv));
		assertTrue(page, page.contains("report.hwp") && page.contains("1234"));
		// A favourite for the file once it is gone from the drive is refused and stays off.
		new File(folder.getRoot(), "report.hwp").delete();
		host.click(R.id.bottom_ll_favorite);
		assertTrue(!viewer.findViewById(R.id.bottom_ll_favorite).isSelected());
	}
}
