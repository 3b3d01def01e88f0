/*
 * Walks the app from launch to every main screen by touch alone, checking the layout before each
 * tap. The test method names ids in order, and each tap goes through tap(View). That method first
 * walks the whole window with check and scrolls to collect controls that are 0 px or cut off. It
 * then sends a down event at the view's visible centre, follows the touch-target chain to see
 * which view took it, sends the up event and returns the front activity. Because window() is read
 * afresh on every tap, a showing dialog always wins over the screen behind it.
 */
package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.eltarix.widgets.uucloud.office.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's way in from the first screen on a 360 x 740 dp phone, by touch: each control shown
 * on a screen it reaches has a size and lies on the screen, and each tap lands on its control.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest extends JobsTestBase {
	@Test
	public void everyControlOnTheWayInIsSizedOnTheScreenAndTakesItsTouch() throws Exception {
		// The trip folder is needed later, where tapRow("trip") looks for its row in the file
		// manager list.
		new File(folder.getRoot(), "trip").mkdirs();
		new File(folder.getRoot(), "trip/a.jpg").createNewFile();
		new File(folder.getRoot(), "song.mp3").createNewFile();
		assertEquals("PermissionActivity", name(host.launch()));
		tap(R.id.permission_pass_ok);
		// The same id is looked up again in whatever window is in front, so these two taps may hit
		// buttons of different dialogs.
		tap(R.id.default_btn_ok);
		assertEquals("LoginActivity", name(tap(R.id.default_btn_ok)));
		// A field is tapped before typing so that its own touch is checked too.
		tap(R.id.login_et_id);
		host.type(R.id.login_et_id, "tester");
		tap(R.id.login_et_password);
		host.type(R.id.login_et_password, "secret");
		tap(R.id.login_btn_login);
		assertEquals("TutorialActivity", name(tap(R.id.default_btn_ok)));
		tap(R.id.tutorial_chk_no_view);
		assertEquals("UCloudHomeActivity", name(tap(R.id.tutorial_btn_close)));
		// tiles and screens pair up by index, so both arrays must keep the same length and order.
		int[] tiles = { R.id.lay_photo, R.id.lay_doc, R.id.lay_movie, R.id.lay_music, R.id.home_ll_filemanager, R.id.home_ll_filebox };
		String[] screens = { "UCloudPhotoActivity", "UCloudDocumentActivity", "UCloudMovieActivity", "UCloudMusicActivity", "FileManagerActivity", "FileBoxActivity" };
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i], name(tap(tiles[i])));
			assertEquals("UCloudHomeActivity", name(tap(R.id.top_bar_title_btn_back)));
		}
		tap(R.id.lay_photo);
		tap(R.id.top_bar_function_tab2_lay);
		tap(R.id.top_bar_title_btn_back);
		tap(R.id.home_ll_filemanager);
		assertEquals("FolderActivity", name(tapRow("trip")));
		tap(R.id.top_bar_function_btn_sort);
		tap(R.id.list_btn_cancel);
		tap(R.id.top_bar_title_btn_back);
		tap(R.id.top_bar_title_btn_back);
		tap(R.id.tab_icon_phone);
		tap(R.id.top_bar_function_tab2_lay);
		tap(R.id.tab_icon_ucloud);
		tap(R.id.top_bar_title_btn_upload);
		tap(R.id.list_btn_cancel);
		// Each round taps the home screen's back control before a menu item, and the item screen's
		// back control returns to home for the next round.
		int[] menu = { R.id.item_sharebox, R.id.item_sendlist, R.id.item_setting };
		String[] menuScreens = { "ShareBoxActivity", "UpDownListActivity", "UCloudSettingActivity" };
		for (int i = 0; i < menu.length; i++) {
			tap(R.id.top_bar_title_btn_back);
			frames();
			assertEquals(menuScreens[i], name(tap(menu[i])));
			assertEquals("UCloudHomeActivity", name(tap(R.id.top_bar_title_btn_back)));
		}
	}

	/**
	 * The user taps the view with this id in the dialog showing, else in the front screen, after
	 * checking every control there; a screen's one-time hint is tapped away.
	 */
	Activity tap(int id) {
		// An id not found in the front window gives null, which fails in tap(View) at getRootView.
		return tap(window().findViewById(id));
	}

	View window() {
		return host.dialog() != null ? host.dialog().getWindow().getDecorView() : host.front().getWindow().getDecorView();
	}

	/** The user taps the row of a shown list that shows this text. */
	Activity tapRow(String text) {
		// Fails with the text in the message when no list row shows it.
		View row = row(window(), text);
		assertTrue(text + " not in a list", row != null);
		return tap(row);
	}

	/**
	 * Searches depth first and returns the first direct child of a shown AbsListView whose texts
	 * contain the text; views that are hidden or not groups end the search down their branch with
	 * null.
	 */
	static View row(View view, String text) {
		for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View child = ((ViewGroup) view).getChildAt(i);
			View found = view instanceof AbsListView && StartHost.texts(child).contains(text) ? child : row(child, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	Activity tap(View view) {
		// The check covers the whole window, not just the tapped view.
		View root = view.getRootView();
		List<String> faults = new ArrayList<>();
		check(root, faults);
		assertTrue(name(host.front()) + ": " + faults, faults.isEmpty());
		Rect rect = new Rect();
		// Screen coordinates of the visible part, whose centre both events use.
		view.getGlobalVisibleRect(rect);
		long time = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, rect.exactCenterX(), rect.exactCenterY(), 0));
		View target = root;
		// Follows ViewGroup's private mFirstTouchTarget chain by reflection down to the view
		// holding the touch; it stops at a non-group or at a group that kept the touch itself.
		while (target instanceof ViewGroup && ReflectionHelpers.getField(target, "mFirstTouchTarget") != null) {
			target = ReflectionHelpers.getField(ReflectionHelpers.getField(target, "mFirstTouchTarget"), "child");
		}
		// A row may pass the touch to its child or leave it with its list.
		assertTrue(idName(view) + " does not get its touch: " + idName(target) + " does", target == view || target.getParent() == view || target == view.getParent() && target instanceof AbsListView);
		root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, rect.exactCenterX(), rect.exactCenterY(), 0));
		// A list takes its row's tap once the pressed state has shown.
		Activity front = host.pass(view.getParent() instanceof AbsListView ? 200 : 0);
		// A coach-mark screen is tapped away, and the tap's result is what follows it.
		return name(front).equals("CoachMarkActivity") ? tap(R.id.coach_mark_root) : front;
	}

	/**
	 * Each shown control (clickable, a field or a box) has a size and, outside scrolling lists, lies
	 * wholly on the screen; a list row's group folded to 0 px (a closed quick menu) shows none of its own.
	 */
	static void check(View view, List<String> faults) {
		boolean control = view.isClickable() || view instanceof EditText || view instanceof CompoundButton;
		// Hidden views are skipped with their subtrees, as are 0 px non-controls inside a list,
		// which removes a folded row group and all it holds.
		if (!view.isShown() || !control && (view.getWidth() == 0 || view.getHeight() == 0) && scrolls(view, true)) {
			return;
		}
		if (control) {
			Rect rect = new Rect();
			if (view.getWidth() == 0 || view.getHeight() == 0) {
				faults.add(idName(view) + " is 0 px");
			} else if (!scrolls(view, false) && (!view.getGlobalVisibleRect(rect) || rect.width() < view.getWidth() || rect.height() < view.getHeight())) {
				faults.add(idName(view) + " is off the screen");
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			check(((ViewGroup) view).getChildAt(i), faults);
		}
	}

	/** Whether the view is in a list (or, unless listOnly, any scrolling parent). */
	static boolean scrolls(View view, boolean listOnly) {
		// getParent returns a ViewParent, so the walk ends at the first parent that is not a View.
		for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
			if (parent instanceof AbsListView || !listOnly && (parent instanceof ScrollView || parent instanceof HorizontalScrollView || parent instanceof android.support.v4.view.ViewPager)) {
				return true;
			}
		}
		return false;
	}

	static String idName(View view) {
		// Views without an id are named by their class.
		return view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
	}
}
