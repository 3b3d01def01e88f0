package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ListView;

import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** Upload from the gallery, the image and document viewers, and thumbnails, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryJobsTest extends JobsTestBase {
	final File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");

	static byte[] jpeg(int color, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** The user taps the row with the given text in the list dialog that shows. */
	Activity choose(String text) {
		ListView list = host.dialog().findViewById(R.id.list_lv_list);
		for (int i = 0; i < list.getCount(); i++) {
			if (text.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
				return host.settle();
			}
		}
		throw new AssertionError(text + " not in " + StartHost.texts(list));
	}

	/** From home, the top bar's upload button, "image", the phone's first photo folder, and its first two photos checked. */
	Activity pickTwoPhotos() {
		host.click(R.id.top_bar_title_btn_upload);
		assertEquals("GalleryFolderActivity", name(choose(host.app.getString(R.string.UPLOAD_IMAGE))));
		ListView folders = host.front().findViewById(R.id.gallery_folder_lv);
		folders.performItemClick(folders.getChildAt(0), 0, 0);
		assertEquals("GalleryFileActivity", name(host.settle()));
		ListView files = host.front().findViewById(R.id.gallery_file_list);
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
		for (int i = 0; i < 50 && !new File(folder.getRoot(), "blue.jpg").exists(); i++) Thread.sleep(100);
		host.settle();
		assertArrayEquals(red, Files.readAllBytes(new File(folder.getRoot(), "red.jpg").toPath()));
		assertArrayEquals(blue, Files.readAllBytes(new File(folder.getRoot(), "blue.jpg").toPath()));
	}

	@Test
	public void uploadToAFolderThatIsGoneResetsTheTargetToTheRoot() throws Exception {
		HostMediaStore media = HostMediaStore.install();
		media.add(new File(camera, "red.jpg"), jpeg(0xFFCC3333, 64, 48), 1700000000);
		media.add(new File(camera, "blue.jpg"), jpeg(0xFF3333CC, 48, 64), 1700000100);
		logInToHome();
		UCloudPreferences.setUploadId("p7472697073");
		UCloudPreferences.setUploadParentId("p");
		UCloudPreferences.setUploadPath("/trips/");
		pickTwoPhotos();
		host.click(R.id.item_bottom_btn_upload);
		assertTrue(dialogText().contains(host.app.getString(R.string.RESULT_FOLDER_NOT_FOUND_UPLOAD_FOLDER)));
		assertEquals(UCloudPreferences.getWebFolder(), UCloudPreferences.getUploadId());
		assertEquals("[.trash]", java.util.Arrays.toString(folder.getRoot().list()));
	}
}
