package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/** The transfer jobs through the app's own screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransferJobsTest extends JobsTestBase {
	/** The row of the list that shows the text. */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (StartHost.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
		}
		throw new AssertionError(text + " not in " + StartHost.texts(list));
	}

	Activity clickIn(View row, int id) {
		row.findViewById(id).performClick();
		return host.settle();
	}

	/** The user's home screen, with a file in the file box (the phone's download folder). */
	Activity fileBoxWith(String name) throws Exception {
		Files.write(new File(CloudPaths.getOfficeDir(), name).toPath(), "local bytes".getBytes());
		logInToHome();
		AppPreferences.setCoachmarkSaveboxNoView(true);
		return host.click(R.id.home_ll_filebox);
	}

	@Test
	public void fileBoxRenamesShowsAndDeletesADownloadedFile() throws Exception {
		ListView list = fileBoxWith("notes.txt").findViewById(R.id.filebox_lv);
		File box = new File(CloudPaths.getOfficeDir());
		clickIn(row(list, "notes.txt"), R.id.item_file_manager_ll_exchange_name);
		((EditText) host.dialog().findViewById(R.id.edit_etv_name)).setText("ideas");
		host.press(R.id.edit_btn_confirm);
		host.pass(1000);
		assertTrue(new File(box, "ideas.txt").isFile());
		clickIn(row(list, "ideas.txt"), R.id.item_file_manager_ll_file_info);
		assertTrue(dialogText().contains("11B"));
		host.dialog().dismiss();
		clickIn(row(list, "ideas.txt"), R.id.item_file_manager_ll_delete);
		host.press(R.id.default_btn_ok);
		assertTrue(!new File(box, "ideas.txt").exists());
		assertTrue(StartHost.texts(list.getRootView()).contains(host.app.getString(R.string.FILE_BOX_EMPTY)));
	}

	@Test
	public void fileBoxRefusesAnEmptyName() throws Exception {
		ListView list = fileBoxWith("notes.txt").findViewById(R.id.filebox_lv);
		clickIn(row(list, "notes.txt"), R.id.item_file_manager_ll_exchange_name);
		((EditText) host.dialog().findViewById(R.id.edit_etv_name)).setText("");
		host.press(R.id.edit_btn_confirm);
		assertTrue(dialogText().contains(host.app.getString(R.string.EDIT_EMPTY_FILE_NAME)));
		assertTrue(new File(CloudPaths.getOfficeDir(), "notes.txt").isFile());
	}
}
