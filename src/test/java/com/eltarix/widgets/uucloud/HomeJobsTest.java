/*
 * Tests of the signed-in home screens: dashboard counts and tiles, the slide menu, account info,
 * notices, help web pages, first-run onboarding and files shared into the app before login. Each
 * test fills the drive folder under folder.getRoot(), logs in through logInToHome or logIn, and
 * clicks through host. It then reads the result from the front screen or from the started intent,
 * which opens() takes without starting it. Server behaviour is steered by static StandInServer
 * fields and shared uploads by UCloudApplication's cache; tearDownHome resets both after each
 * test.
 */
package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.activity.UCloudHomeActivity;
import com.eltarix.widgets.uucloud.activity.UCloudHomeMenuWebActivity;
import com.eltarix.widgets.uucloud.activity.filebox.FileBoxActivity;
import com.eltarix.widgets.uucloud.activity.filemanager.FileManagerActivity;
import com.eltarix.widgets.uucloud.activity.login.LoginInfoActivity;
import com.eltarix.widgets.uucloud.activity.login.ProcessLoginActivity;
import com.eltarix.widgets.uucloud.activity.setting.AutoUploadActivity;
import com.eltarix.widgets.uucloud.activity.setting.UCloudSettingActivity;
import com.eltarix.widgets.uucloud.activity.share.ShareBoxActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.document.UCloudDocumentActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.movie.UCloudMovieActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.music.UCloudMusicActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.photo.UCloudPhotoActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.print.UCloudPrintActivity;
import com.eltarix.widgets.uucloud.activity.updownlist.UpDownListActivity;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.StandInServer;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The home jobs: dashboard, slide menu, notices, help pages, onboarding and account info. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest extends JobsTestBase {
	String text(int id) {
		// A view that is not VISIBLE reads as empty text, so a hidden badge equals "" whatever
		// text it still holds.
		View view = host.front().findViewById(id);
		return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
	}

	/** The screen a tap on the view opens (taken from the app's start request, not started). */
	String opens(int id) {
		host.front().findViewById(id).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call sees the
		// start this click caused.
		return shadowOf(host.app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void dashboardCountsTheDriveAndItsTilesOpenTheirScreens() throws Exception {
		// The drive gets two photos (a.jpg, b.png), one song and no document, so the counts below
		// read 2, 1 and 0.
		new File(folder.getRoot(), "trip").mkdirs();
		new File(folder.getRoot(), "trip/a.jpg").createNewFile();
		new File(folder.getRoot(), "trip/b.png").createNewFile();
		new File(folder.getRoot(), "song.mp3").createNewFile();
		logInToHome();
		assertEquals("2", text(R.id.txt_photocount));
		assertEquals("1", text(R.id.txt_musiccount));
		assertEquals("0", text(R.id.txt_doccount));
		assertEquals("2", text(R.id.home_tv_new_count_image));
		// Init work gave home the drive's web folder (the stand-in's top folder).
		assertEquals("p", UCloudPreferences.getWebFolder());
		// Back on home after a new photo arrived, only the growth is marked new.
		host.leaveAndReturn(() -> {
			try {
				// The checked IOException is wrapped, so a failed create still fails the test.
				new File(folder.getRoot(), "c.jpg").createNewFile();
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals("3", text(R.id.txt_photocount));
		// Photos went from 2 to 3, so the new badge shows 1; audio did not grow, so its badge is
		// hidden.
		assertEquals("1", text(R.id.home_tv_new_count_image));
		assertEquals("", text(R.id.home_tv_new_count_audio));

		assertEquals(UCloudPhotoActivity.class.getName(), opens(R.id.lay_photo));
		assertEquals(UCloudDocumentActivity.class.getName(), opens(R.id.lay_doc));
		assertEquals(UCloudMovieActivity.class.getName(), opens(R.id.lay_movie));
		assertEquals(UCloudMusicActivity.class.getName(), opens(R.id.lay_music));
		assertEquals(FileManagerActivity.class.getName(), opens(R.id.home_ll_filemanager));
		assertEquals(FileBoxActivity.class.getName(), opens(R.id.home_ll_filebox));
		// Without auto login, the auto upload tile warns first.
		host.click(R.id.home_ll_auto_upload);
		assertTrue(dialogText().contains(host.app.getString(R.string.SETTING_AUTO_UPLOAD_WARNING)));
		// OK on the warning goes on to the auto upload screen.
		host.dialog().findViewById(R.id.default_btn_ok).performClick();
		assertEquals(AutoUploadActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
		// The pager moves to the phone page, where the slide menu is off, and back.
		Activity home = host.click(R.id.tab_icon_phone);
		android.support.v4.widget.DrawerLayout drawer = (android.support.v4.widget.DrawerLayout) home.findViewById(R.id.homeslidemenu_layout);
		assertEquals(1, ((android.support.v4.view.ViewPager) home.findViewById(R.id.main_viewpager)).getCurrentItem());
		// On the phone page (item 1) the drawer is locked closed; back on the cloud page (item 0)
		// it is unlocked again.
		assertEquals(android.support.v4.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(android.view.Gravity.START));
		host.click(R.id.tab_icon_ucloud);
		assertEquals(0, ((android.support.v4.view.ViewPager) home.findViewById(R.id.main_viewpager)).getCurrentItem());
		assertEquals(android.support.v4.widget.DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(android.view.Gravity.START));
	}

	@Test
	public void slideMenuShowsTheQuotaAndOpensEachItem() throws Exception {
		// 3L << 30 is 3 × 1,073,741,824 bytes, a 3 GiB file sized with setLength without writing
		// any data.
		new java.io.RandomAccessFile(new File(folder.getRoot(), "big.bin"), "rw").setLength(3L << 30);
		Activity home = logInToHome();
		host.click(R.id.top_bar_title_btn_back);
		com.entropy.slidingmenu2.layout.DrawerLayout drawer = (com.entropy.slidingmenu2.layout.DrawerLayout) home.findViewById(R.id.homeslidemenu_layout);
		frames();
		assertTrue(drawer.isDrawerOpen());
		assertEquals("3.00", text(R.id.item_storage_tv_use));
		assertEquals("10", text(R.id.item_storage_tv_limite));
		// With 3.00 used of a limit of 10, the bar reads 3 / 10 × 100 = 30.
		assertEquals(30, ((android.widget.ProgressBar) home.findViewById(R.id.item_storage_barstorage)).getProgress());
		home.onBackPressed();
		frames();
		assertTrue(!drawer.isDrawerOpen());
		// Each item opens its screen (the help items a web page by its type).
		Object[] items = { R.id.item_sharebox, ShareBoxActivity.class, R.id.item_photoprint, UCloudPrintActivity.class,
				R.id.item_setting, UCloudSettingActivity.class, R.id.btn_loginfo, LoginInfoActivity.class,
				R.id.item_sendlist, UpDownListActivity.class, R.id.item_noti, 100, R.id.item_faq, 102, R.id.item_offer, 103,
				R.id.item_clause, 104, R.id.item_policy, 105, R.id.item_opensource, 107 };
		// items holds pairs. Each pair is a view id followed by either the screen class that id
		// must start or the int that UCloudHomeMenuWebActivity must receive as
		// extra.support.webtype.
		for (int i = 0; i < items.length; i += 2) {
			home.findViewById((Integer) items[i]).performClick();
			android.content.Intent intent = shadowOf(host.app).getNextStartedActivity();
			if (items[i + 1] instanceof Class) {
				assertEquals(((Class<?>) items[i + 1]).getName(), intent.getComponent().getClassName());
			} else {
				assertEquals(UCloudHomeMenuWebActivity.class.getName(), intent.getComponent().getClassName());
				assertEquals(items[i + 1], intent.getIntExtra("extra.support.webtype", 0));
			}
		}
	}

	@Test
	public void accountInfoShowsUsageAndEmptiesTheTrashThenLogsOut() throws Exception {
		// The drive holds 2048 bytes and its trash holds 1024. Usage reads 2KB, so the trash is
		// not counted in it, and the trash line reads 1KB.
		java.nio.file.Files.write(new File(folder.getRoot(), "keep.txt").toPath(), new byte[2048]);
		File trash = new File(folder.getRoot(), ".trash/old.txt");
		java.nio.file.Files.write(trash.toPath(), new byte[1024]);
		logInToHome();
		assertEquals("LoginInfoActivity", name(host.click(R.id.btn_loginfo)));
		assertEquals("2KB / 10GB", text(R.id.txt_userspace_info));
		assertEquals("1KB", text(R.id.txt_trash_space));
		host.click(R.id.btn_trash);
		assertTrue(dialogText().contains(host.app.getString(R.string.UCLOUD_TRASH_NOTI_MSG)));
		host.press(R.id.default_btn_ok);
		// Confirming empties the trash on the drive and disables the button.
		assertTrue(!trash.exists());
		assertTrue(!host.front().findViewById(R.id.btn_trash).isEnabled());
		assertEquals(UCloudHomeMenuWebActivity.class.getName(), opens(R.id.login_info_rl_edit_policy));
		host.click(R.id.btn_logout);
		assertTrue(dialogText().contains(host.app.getString(R.string.LOGIN_LOGOUT_MESSAGE)));
		assertEquals("LoginActivity", name(host.press(R.id.default_btn_ok)));
	}

	@Test
	public void noticeBannerOpensTheListWhoseRowsOpenByType() {
		logInToHome();
		assertEquals(host.app.getString(R.string.UCLOUD_WELCOM_DATA_MSG), text(R.id.txtnotimsg));
		assertEquals("NotiListActivity", name(host.click(R.id.lay_noti)));
		android.widget.ListView list = (android.widget.ListView) host.front().findViewById(R.id.listnoti);
		assertEquals(1, list.getCount());
		// The welcome notice (type 0) opens the tutorial, without the "do not show again" box.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("TutorialActivity", name(host.settle()));
		assertTrue(!host.front().findViewById(R.id.tutorial_chk_no_view).isShown());
	}

	@Test
	public void helpPagesLoadTheirAddressesFromThisServer() throws Exception {
		Activity home = logInToHome();
		// Notices and questions are posted (the test WebView keeps no posted address).
		Object[] items = { R.id.item_noti, R.string.UCLOUD_SUPPORT_NOTI, null, R.id.item_faq, R.string.UCLOUD_SUPPORT_FAQ, "/svc/faq/mobileList.kt",
				R.id.item_offer, R.string.UCLOUD_VOA_LIST_ALL_TITLE, null, R.id.item_clause, R.string.UCLOUD_SUPPORT_CLAUS, "/svc/index/provisionApp.kt",
				R.id.item_policy, R.string.UCLOUD_POLICY, "/svc/index/privacyApp.kt", R.id.item_opensource, R.string.UCLOUD_OPENSOURCE, null };
		// items holds triples: the menu item id, the title string its page must show, and the path
		// under serverUrl it must load, or null where no address is checked.
		for (int i = 0; i < items.length; i += 3) {
			Activity page = host.click((Integer) items[i]);
			assertTrue(StartHost.texts(page.getWindow().getDecorView()).contains(host.app.getString((Integer) items[i + 1])));
			if (items[i + 2] != null) {
				assertEquals(CloudPaths.UrlConfig.serverUrl + items[i + 2], shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
			}
			page.onBackPressed();
			// Back from each page returns to the same home instance, so the next item is clicked
			// on it.
			assertTrue(host.settle() == home);
		}
		// The licence page is the app's own.
		assertEquals("file:///android_asset/opensource_license_office.html", shadowOf((android.webkit.WebView) host.click(R.id.item_opensource).findViewById(R.id.webview)).getLastLoadedUrl());
		// read() returns the first byte or -1, so a value above 0 shows that the asset opens and
		// is not empty.
		assertTrue(host.app.getAssets().open("opensource_license_office.html").read() > 0);
	}

	@Test
	public void onboardingShowsTutorialCoachMarkAndTheServersNoticeAndEventOnce() {
		// These static fields make the server offer a notice and an event; tearDownHome resets
		// them.
		StandInServer.notice = "Maintenance tonight";
		StandInServer.event = "7";
		returningUser();
		// Both no-view marks are cleared after returningUser(), so the tutorial and the coach mark
		// show.
		AppPreferences.setTutorialNoView(false);
		AppPreferences.setCoachmarkHomeNoView(false);
		host.launch();
		assertEquals("TutorialActivity", name(logIn("tester", false)));
		((CheckBox) host.front().findViewById(R.id.tutorial_chk_no_view)).setChecked(true);
		assertEquals("CoachMarkActivity", name(host.click(R.id.tutorial_btn_close)));
		assertEquals("EventPageActivity", name(host.click(R.id.coach_mark_root)));
		assertTrue(dialogText().contains("Maintenance tonight"));
		host.press(R.id.default_btn_cancel);
		assertTrue(host.front().findViewById(R.id.event_page_ll_event).isShown());
		((CheckBox) host.front().findViewById(R.id.event_page_chk_hide)).setChecked(true);
		assertEquals("UCloudHomeActivity", name(host.click(R.id.event_page_btn_close)));
		// Checking the tutorial's box and passing the coach mark set both no-view marks.
		assertTrue(AppPreferences.isTutorialNoView() && AppPreferences.isCoachmarkHomeNoView());
		// Logout resets the notice and event marks, not the onboarding ones.
		host.front().startActivity(new Intent(host.front(), ProcessLoginActivity.class).putExtra("EXTRA_LOG_OUT", true));
		host.settle();
		host.press(R.id.default_btn_ok);
		// Logging in again skips the tutorial and the coach mark, whose marks survived the logout,
		// and shows the event page again.
		assertEquals("EventPageActivity", name(logIn("tester", false)));
	}

	@Test
	public void signupPageAfterLoginGoesOnToHomeWhenItCloses() {
		// With registered off, the user is sent to the signup page after login.
		StandInServer.registered = false;
		returningUser();
		host.launch();
		Activity page = logIn("tester", false);
		assertEquals("RegularProductWebActivity", name(page));
		// The page's WebView is taken as the first child of the content frame rather than by id.
		android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(CloudPaths.UrlConfig.serverUrl + "/signup?userId=tester", shadowOf(web).getLastLoadedUrl());
		// The page closes its window once the user has signed up.
		shadowOf(web).getWebChromeClient().onCloseWindow(web);
		assertEquals("UCloudHomeActivity", name(host.settle()));
	}

	@Test
	public void filesSharedBeforeLoginUploadOnceLoggedIn() throws Exception {
		File shared = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/shared.jpg");
		shared.getParentFile().mkdirs();
		java.nio.file.Files.write(shared.toPath(), "photo".getBytes());
		UCloudApplication.putCache("upload_storage_key", new java.util.ArrayList<String>(java.util.Arrays.asList(shared.getPath())));
		assertEquals("SelectFolderActivity", name(logInToHome()));
		// The user uploads into the drive's top folder.
		assertEquals("UCloudHomeActivity", name(host.click(R.id.item_bottom_btn_upload)));
		File uploaded = new File(folder.getRoot(), "shared.jpg");
		// Waits up to 50 steps of host.pass(100) for the upload to write any bytes.
		for (int i = 0; i < 50 && uploaded.length() == 0; i++) {
			host.pass(100);
		}
		assertEquals("photo", new String(java.nio.file.Files.readAllBytes(new File(folder.getRoot(), "shared.jpg").toPath())));
		// Then home opens the transfer list.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertEquals(UpDownListActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
		// The shared paths are removed from the cache once they have been handled.
		assertTrue(UCloudApplication.getCache("upload_storage_key") == null);
	}

	@Test
	public void cancellingTheFolderForSharedFilesDropsThemAndLeaves() throws Exception {
		// The path need not exist, because the files are dropped before any upload.
		UCloudApplication.putCache("upload_storage_key", new java.util.ArrayList<String>(java.util.Arrays.asList("/sdcard/DCIM/a.jpg")));
		assertEquals("SelectFolderActivity", name(logInToHome()));
		// Home closes with the picker.
		assertTrue(!(host.click(R.id.item_bottom_btn_cancel) instanceof UCloudHomeActivity));
		assertTrue(UCloudApplication.getCache("upload_storage_key") == null);
		// The drive root still holds its single entry, so nothing was uploaded.
		assertEquals(1, folder.getRoot().list().length);
	}

	@After
	public void tearDownHome() {
		UCloudApplication.removeCache("upload_storage_key");
		StandInServer.notice = "";
		StandInServer.event = "";
		StandInServer.registered = true;
	}
}
