package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.eltarix.widgets.uucloud.office.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/** The share box and share settings jobs, with a second user ("friend") on the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobsTest extends FolderJobsBase {
	/**
	 * The rule makes friend's drive root fresh for each test.
	 */
	@Rule public TemporaryFolder friendDrive = new TemporaryFolder();

	/** A file or folder in the second user's drive. */
	File friend(String path) throws Exception {
		// Friend is registered with this root on every call, so a test needs no separate setup
		// step for the second user.
		server.secondUser("friend", friendDrive.getRoot());
		File f = new File(friendDrive.getRoot(), path);
		f.getParentFile().mkdirs();
		// A trailing slash makes a folder; otherwise the file holds its own path, e.g.
		// "Trip/plan.txt" contains those thirteen bytes.
		if (path.endsWith("/")) f.mkdirs(); else java.nio.file.Files.write(f.toPath(), path.getBytes());
		return f;
	}

	/** From the slide menu to the share box, past its one-time hint. */
	Activity openShareBox() {
		Activity home = logInToHome();
		home.findViewById(R.id.item_sharebox).performClick();
		// The share box's hint screen comes first; tapping its root dismisses it and leaves the
		// share box in front.
		assertEquals("CoachMarkActivity", name(host.settle()));
		return host.click(R.id.coach_mark_root);
	}

	@Test
	public void shareBoxListsFoldersSharedWithMeAndFoldersIShare() throws Exception {
		friend("Trip/plan.txt");
		server.share("friend", "Trip", "tester", "W");
		drive("Mine/a.txt");
		server.share("tester", "Mine", "friend", "R");
		assertEquals("ShareBoxActivity", name(openShareBox()));
		// The first tab lists only what others share with tester: "Mine", which tester shares, is
		// not among them.
		assertEquals(List.of("Trip"), rows());
		assertEquals("FolderActivity", name(tap("Trip")));
		assertEquals(List.of("plan.txt"), rows());
		host.front().onBackPressed();
		host.settle();
		host.click(R.id.top_bar_function_tab2_lay);
		assertEquals(List.of("Mine"), rows());
		drive("Ours/");
		server.share("tester", "Ours", "friend", "W");
		// A folder shared after the list loaded shows only once the list is dragged down and
		// reloads.
		drag(list(), 100, 5, 0, 400);
		assertEquals(List.of("Mine", "Ours"), rows());
	}

	@Test
	public void shareAFolderByLinkThenItStandsAmongTheFoldersIShare() throws Exception {
		drive("Docs/a.txt");
		openFileManager();
		quick("Docs", R.id.item_file_manager_ll_share);
		assertEquals("LinkMakeActivity", name(choose(host.app.getString(R.string.UCLOUD_CONTENT_MENU_SHARE_LINK))));
		String link = ((android.widget.TextView) host.front().findViewById(R.id.txtlinkurl)).getText().toString();
		// The friend who gets the link opens it, and so accepts the invite.
		try (java.io.InputStream in = new java.net.URL(link + "?userId=friend").openStream()) {
			// Reading the whole body makes sure the request completes before the screens are
			// checked again.
			in.readAllBytes();
		}
		host.front().onBackPressed();
		host.settle();
		// Once Docs is shared, its share button opens the share settings instead of the menu of
		// ways to share.
		assertEquals("ShareSettingActivity", name(quick("Docs", R.id.item_file_manager_ll_share)));
		assertTrue(StartHost.texts(host.front().findViewById(R.id.share_setting_lv)).contains("friend(friend)"));
	}

	@Test
	public void theOwnerTogglesWritingRemovesAMemberAndStopsSharing() throws Exception {
		drive("Mine/a.txt");
		server.share("tester", "Mine", "friend", "R");
		openShareBox();
		host.click(R.id.top_bar_function_tab2_lay);
		assertEquals("ShareSettingActivity", name(quick("Mine", R.id.item_file_manager_ll_share_setting)));
		ListView members = (ListView) host.front().findViewById(R.id.share_setting_lv);
		assertEquals("friend(friend)", StartHost.texts(members).get(0));
		host.click(R.id.share_setting_btn_writable);
		host.press(R.id.default_btn_ok);
		// The server keys share access by the folder's id in tester's drive; "W" here shows that
		// the writing toggle reached it.
		assertEquals("W", server.shareAccess.get(server.id(new File(folder.getRoot(), "Mine"))));
		members.getChildAt(0).findViewById(R.id.item_share_settimg_btn_remove).performClick();
		host.settle();
		host.press(R.id.default_btn_ok);
		assertEquals(0, members.getAdapter().getCount());
		host.click(R.id.share_setting_btn_remove);
		assertEquals("ShareBoxActivity", name(host.press(R.id.default_btn_ok)));
		assertTrue(server.shareMembers.isEmpty());
	}

	@Test
	public void anInviteeSeesTheInviterAndLeavesUnlessTheShareIsGone() throws Exception {
		friend("Trip/plan.txt");
		server.share("friend", "Trip", "tester", "W");
		friend("Old/x.txt");
		server.share("friend", "Old", "tester", "R");
		openShareBox();
		quick("Trip", R.id.item_file_manager_ll_share_setting);
		assertTrue(StartHost.texts(host.front().findViewById(R.id.share_setting_lv)).contains("friend(friend)"));
		host.click(R.id.share_setting_btn_remove);
		assertEquals("ShareBoxActivity", name(host.press(R.id.default_btn_ok)));
		assertEquals(List.of("Old"), rows());
		quick("Old", R.id.item_file_manager_ll_share_setting);
		// Emptying the members on the server behind the app's back makes the next leave fail, so
		// the settings screen stays in front.
		server.shareMembers.get(server.id(new File(friendDrive.getRoot(), "Old"))).clear();
		host.click(R.id.share_setting_btn_remove);
		assertEquals("ShareSettingActivity", name(host.press(R.id.default_btn_ok)));
	}

	@Test
	public void downloadASharedFolderFromTheShareBox() throws Exception {
		File box = new File(com.eltarix.widgets.uucloud.config.CloudPaths.getOfficeDir());
		// Emptying the download folder first means the file checked at the end can only come from
		// this download.
		for (File f : box.listFiles()) TransferJobsTest.delete(f);
		friend("Trip/plan.txt");
		server.share("friend", "Trip", "tester", "R");
		openShareBox();
		quick("Trip", R.id.item_file_manager_ll_download);
		assertTrue(dialogText().contains(host.app.getString(R.string.ALLOW_EXTERNAL_MEMORY)));
		host.press(R.id.default_btn_ok);
		// Two seconds of clock time let the folder's transfer finish.
		host.pass(2000);
		assertTrue(new File(box, "Trip/plan.txt").isFile());
	}
}
