/*
 * Checks that StorageLocations maps "sdCard" to the primary external storage directory when that
 * storage is mounted.
 */
package com.eltarix.widgets.uucloud.common;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageLocationsTest {

	/** The gallery and phone file lists scan the primary storage under "sdCard". */
	@Test
	public void mountedPrimaryStorageIsNamedSdCard() {
		// The state is set to mounted first, which is the case where the entry is expected.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(Environment.getExternalStorageDirectory(), StorageLocations.getStorageLocations().get("sdCard"));
	}
}
