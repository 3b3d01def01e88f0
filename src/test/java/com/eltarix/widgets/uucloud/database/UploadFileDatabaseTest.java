/*
 * Saves two UploadItems with UploadFileDatabase, reads them back in a fixed order with their
 * fields intact, then deletes one.
 */
package com.eltarix.widgets.uucloud.database;

import static org.junit.Assert.assertEquals;

import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upload list kept in the transfer database: save, read back in order, delete. */
@RunWith(RobolectricTestRunner.class)
public class UploadFileDatabaseTest {

	/**
	 * Every field except name and serial is the same, so the read-back order can only come from
	 * those two.
	 */
	private static UploadItem item(String name, long serial) {
		UploadItem item = new UploadItem();
		item.folderPath = "/sdcard/DCIM";
		item.fileName = name;
		item.fileSize = 1234;
		item.serial = serial;
		item.setTime(1700000000000L);
		return item;
	}

	@Test
	public void savesReadsAndDeletes() {
		UCloudPreferences.init(RuntimeEnvironment.getApplication()); // as the transfer services do
		UploadFileDatabase db = new UploadFileDatabase(RuntimeEnvironment.getApplication());
		db.saveFile(item("b.jpg", 2));
		// a.jpg is saved second but has the lower serial, and it is expected first on read.
		db.saveFile(item("a.jpg", 1));

		List<UploadItem> all = db.getAllFiles();
		assertEquals(2, all.size());
		assertEquals("a.jpg", all.get(0).fileName);
		assertEquals("/sdcard/DCIM", all.get(0).folderPath);
		assertEquals(1234, all.get(0).fileSize);
		assertEquals(1700000000000L, all.get(0).getTime());

		// A new item with the same name and serial is enough to delete the saved row.
		db.deleteFile(item("a.jpg", 1));
		all = db.getAllFiles();
		assertEquals(1, all.size());
		assertEquals("b.jpg", all.get(0).fileName);
		db.close();
	}
}
