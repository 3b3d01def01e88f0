/*
 * Drives the auto-upload settings through the screens and checks which camera files end up in the
 * cloud's auto-upload folder. turnOnForVideos goes from login through the switch, the target
 * screen and the optional "everything" choice. uploaded() reads the result straight from the
 * folder. waitingOnMobileData builds on it with Wi-Fi off and opens the transfer list's
 * auto-upload tab; two tests start from that state. Media entries carry times in seconds: a day
 * back (86400) marks an old file, a minute or more ahead marks a new one.
 */
package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.eltarix.widgets.uucloud.office.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The auto-upload jobs: its settings, its service and the start after boot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoUploadJobsTest extends JobsTestBase {
	/** The user slides the switch to its other end; the screen draws while the thumb moves. */
	void slide(int switchId) {
		View view = host.front().findViewById(switchId);
		boolean on = ((com.eltarix.widgets.uucloud.common.switchbutton.SwitchButton) view).isChecked();
		// The touch starts 5 px inside the end the thumb rests on and ends 5 px inside the other.
		// For example, on and 100 px wide gives from 95 to 5.
		float from = on ? view.getWidth() - 5 : 5, to = on ? 5 : view.getWidth() - 5;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
		// Five moves 20 ms apart, each covering a fifth of the way. In the 95-to-5 case the first
		// lands at 95 + (5 - 95) / 5 = 77.
		for (int i = 1; i <= 5; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, to, 10, 0));
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888);
		// Fifteen frames of 33 ms, about half a second, each drawn into a 320x480 bitmap so the
		// thumb's animation runs through real draws.
		for (int i = 0; i < 15; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(33));
			host.front().getWindow().getDecorView().draw(new android.graphics.Canvas(bitmap));
		}
		host.settle();
	}

	/**
	 * Root where the camera files given to the media store are placed.
	 */
	File sd = android.os.Environment.getExternalStorageDirectory();
	HostMediaStore media;

	@Before
	public void installTheMediaStore() {
		// Runs before every test, so each starts by installing the media store it adds files to.
		media = HostMediaStore.install();
	}

	/**
	 * A returning user with auto login turns auto upload on from home's tile, for videos only, from
	 * today on or for every video on the phone.
	 */
	Activity turnOnForVideos(boolean everything) throws Exception {
		returningUser();
		host.launch();
		logIn("tester", true);
		host.press(R.id.default_btn_ok);
		assertEquals("AutoUploadActivity", name(host.click(R.id.home_ll_auto_upload)));
		slide(R.id.auto_upload_switch);
		assertEquals("AutoUploadTargetActivity", name(host.click(R.id.auto_upload_target_layout)));
		host.click(R.id.video);
		host.click(R.id.picture);
		host.front().onBackPressed();
		host.settle();
		if (everything) {
			host.click(R.id.auto_upload_standard_layout);
			((ListView) host.dialog().findViewById(R.id.choice_lv)).performItemClick(null, 1, 1);
			host.settle();
		}
		// OK on the settings screen; the returned activity is the one in front after it.
		return host.click(R.id.auto_upload_btn_ok);
	}

	List<String> uploaded() {
		// A missing folder gives null, read as nothing uploaded. Sorting makes the result
		// comparable with alphabetical List.of values.
		String[] names = new File(folder.getRoot(), host.app.getString(R.string.auto_upload_folder_name) + "/Camera").list();
		List<String> list = names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
		Collections.sort(list);
		return list;
	}

	@Test
	public void videosAreUploadedOnceIntoTheAutoUploadFolderUntilTurnedOff() throws Exception {
		// Seconds, matching the times given to media.add.
		long now = System.currentTimeMillis() / 1000;
		media.add(new File(sd, "DCIM/Camera/old.mp4"), "old".getBytes(), now - 86400);
		assertEquals("UCloudHomeActivity", name(turnOnForVideos(true)));
		assertTrue(UCloudPreferences.isAutoUploadCheck());
		assertEquals(2, UCloudPreferences.getAutoUploadTarget());
		assertTrue(TransferJobsTest.until(host, () -> uploaded().equals(List.of("old.mp4"))));
		// Pictures are not a target, so beach.jpg never appears in the folder.
		media.add(new File(sd, "DCIM/Camera/beach.jpg"), "jpeg".getBytes(), now + 60);
		media.add(new File(sd, "DCIM/Camera/clip.mp4"), "mp4".getBytes(), now + 60);
		assertTrue(TransferJobsTest.until(host, () -> uploaded().equals(List.of("clip.mp4", "old.mp4"))));
		// Turned off, the next video stays on the phone.
		host.click(R.id.home_ll_auto_upload);
		slide(R.id.auto_upload_switch);
		assertEquals("UCloudHomeActivity", name(host.press(R.id.default_btn_ok)));
		assertTrue(!UCloudPreferences.isAutoUploadCheck());
		media.add(new File(sd, "DCIM/Camera/party.mp4"), "party".getBytes(), now + 120);
		// Ten seconds of host time pass with no new upload expected.
		host.pass(10000);
		assertEquals(List.of("clip.mp4", "old.mp4"), uploaded());
	}

	/** Auto upload on for videos, a new video taken on mobile data: it waits in the transfer list's auto-upload tab. */
	ListView waitingOnMobileData() throws Exception {
		// False keeps the default start point, so the day-old old.mp4 is never taken, only
		// clip.mp4.
		turnOnForVideos(false);
		host.wifi(false);
		media.add(new File(sd, "DCIM/Camera/old.mp4"), "old".getBytes(), System.currentTimeMillis() / 1000 - 86400);
		media.add(new File(sd, "DCIM/Camera/clip.mp4"), "mp4".getBytes(), System.currentTimeMillis() / 1000 + 60);
		host.pass(10000);
		// With Wi-Fi off nothing reaches the folder.
		assertEquals(List.of(), uploaded());
		host.click(R.id.top_bar_title_btn_back);
		host.click(R.id.item_sendlist);
		ListView waiting = host.click(R.id.top_bar_function_tab2_lay).findViewById(R.id.fragment_auto_upload_lv);
		TransferJobsTest.row(waiting, "clip.mp4");
		return waiting;
	}

	@Test
	public void onMobileDataAVideoWaitsInTheTransferListAndGoesUpOnWifiAfterTheNextBoot() throws Exception {
		waitingOnMobileData();
		// The phone restarts on Wi-Fi: its services stop, then the system tells the app it has booted.
		host.wifi(true);
		// Iterates a copy of the keys, because removing entries from the map being walked would
		// break the iteration.
		for (String name : new ArrayList<>(host.services.keySet())) host.services.remove(name).destroy();
		host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Only clip.mp4 goes up; old.mp4 stays outside the chosen start point after the restart as
		// well.
		assertTrue(TransferJobsTest.until(host, () -> uploaded().equals(List.of("clip.mp4"))));
	}

	@Test
	public void cancelAllInTheAutoUploadTabDropsTheWaitingVideo() throws Exception {
		ListView waiting = waitingOnMobileData();
		host.click(R.id.up_down_list_btn_cancel_all);
		host.wifi(true).leaveAndReturn(() -> { });
		assertTrue(!StartHost.texts(waiting.getRootView()).contains("clip.mp4"));
		// Even after a boot broadcast and ten seconds, the cancelled video is not uploaded.
		host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		host.pass(10000);
		assertEquals(List.of(), uploaded());
	}
}
