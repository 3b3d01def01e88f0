package com.eltarix.widgets.uucloud.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

	/** Transfers stop with the storage-permission code while this list is not null. */
	@Test
	public void storagePermissionsListOnlyWhatIsStillMissing() {
		Application app = RuntimeEnvironment.getApplication();
		// With read granted only write is listed; once both are granted the result is null, not an
		// empty list.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), AppUtils.getStoragePermissions(app));
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertNull(AppUtils.getStoragePermissions(app));
	}
}
