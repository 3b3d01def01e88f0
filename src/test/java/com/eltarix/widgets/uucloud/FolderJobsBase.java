package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.office.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The user's steps on the folder lists (file manager, pickers, search, share box). */
public abstract class FolderJobsBase extends JobsTestBase {
	File drive(String path) throws Exception {
		File f = new File(folder.getRoot(), path);
		f.getParentFile().mkdirs();
		if (path.endsWith("/")) f.mkdirs(); else java.nio.file.Files.write(f.toPath(), path.getBytes());
		return f;
	}

	/** From the home tile to the file manager's root, past its one-time hint. */
	Activity openFileManager() {
		logInToHome();
		assertEquals("CoachMarkActivity", name(host.click(R.id.home_ll_filemanager)));
		return host.click(R.id.coach_mark_root);
	}

	ListView list() {
		View list = host.front().findViewById(R.id.folder_lv);
		return (ListView) (list != null && list.isShown() ? list : host.front().findViewById(R.id.share_box_lv));
	}

	/** The names in the front list, in order. */
	List<String> rows() {
		List<String> names = new ArrayList<>();
		ListView list = list();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.item_file_manager_tv_name);
			if (name != null && list.getChildAt(i).isShown()) names.add(name.getText().toString());
		}
		return names;
	}

	View row(String name) {
		ListView list = list();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.item_file_manager_tv_name);
			if (text != null && text.getText().toString().equals(name)) return list.getChildAt(i);
		}
		throw new AssertionError(name + " is not in " + rows());
	}

	Activity tap(String name) {
		View row = row(name);
		list().performItemClick(row, list().getPositionForView(row), 0);
		return host.settle();
	}

	/** The user drags a finger on the list, from a point by (dx, dy). */
	void drag(ListView list, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		host.settle();
	}

	/** Swipes the row to the left to open its quick menu and taps the menu's button. */
	Activity quick(String name, int buttonId) {
		View row = row(name);
		drag(list(), row.getWidth() * 0.8f, row.getTop() + row.getHeight() / 2f, -row.getWidth() * 0.5f, 0);
		row(name).findViewById(buttonId).performClick();
		return host.settle();
	}

	/** The names in the search screen's result list, in order. */
	List<String> results() {
		List<String> names = new ArrayList<>();
		ListView list = (ListView) host.front().findViewById(R.id.search_lv);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.item_file_manager_tv_name);
			if (name != null) names.add(name.getText().toString());
		}
		return names;
	}

	Activity search(String word) {
		host.type(R.id.item_search_et, word);
		return host.click(R.id.item_search_btn_search);
	}

}
