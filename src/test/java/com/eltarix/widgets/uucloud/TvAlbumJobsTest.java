package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.activity.tvalbum.TVAlbumMainActivity;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/** The TV album jobs through the app's screens; albums are folders of "TV album" on the stand-in's drive. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvAlbumJobsTest extends JobsTestBase {
	File drive(String path, String content) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		if (content != null) {
			Files.write(file.toPath(), content.getBytes());
		} else {
			file.mkdirs();
		}
		return file;
	}

	/** Home, then the TV albums as the slide menu's item opens them (the coach mark seen). */
	Activity albums() {
		Activity home = logInToHome();
		AppPreferences.setCoachmarkTvAlbumNoView(true);
		home.startActivity(new Intent(home, TVAlbumMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		return host.settle();
	}

	static View find(View view, String text) {
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The user taps the album's picture in the grid. */
	Activity openAlbum(String title) {
		View cell = find(host.front().getWindow().getDecorView(), title);
		while (cell.findViewById(R.id.data_item_image) == null) {
			cell = (View) cell.getParent();
		}
		cell.findViewById(R.id.data_item_image).performClick();
		return host.settle();
	}

	String screen() {
		return StartHost.texts(host.front().getWindow().getDecorView()).toString();
	}

	@Test
	public void myAlbumsAndAlbumsSharedWithMeAreListedAndOpen() throws Exception {
		drive("TV album/Trip/image/beach.jpg", "jpg");
		drive("TV album/.shared/mom/Family/video", null);
		assertEquals("TVAlbumMainActivity", name(albums()));
		assertTrue(screen().contains("Trip, 1"));
		assertEquals("TVAlbumListActivity", name(openAlbum("Trip")));
		assertFalse(screen().contains(host.app.getString(R.string.ALBUM_LIST_ALL_EMPTY)));
		host.front().onBackPressed();
		host.settle();
		host.click(R.id.top_bar_function_tab2_lay);
		assertFalse(screen().contains("Trip"));
		openAlbum("Family");
		assertTrue(screen().contains("Family"));
		assertTrue(screen().contains(host.app.getString(R.string.ALBUM_LIST_ALL_EMPTY)));
	}
}
