/*
 * Exercises TV albums through the app's screens, where an album is a folder under "TV album" in
 * folder's root with image and video subfolders. Albums shared with the user sit under "TV
 * album/.shared/<owner>". drive builds that tree before a test opens the screens, and the tests
 * then check both the screen texts and the folders on disk. find, openAlbum and tick locate a view
 * by its visible text, then climb its parents to the control that acts on that row or cell. screen
 * flattens the front window's texts into one string for substring checks, and an album's members
 * are kept one per line in its .members file.
 */
package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.office.R;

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
	/**
	 * Parents are created first; with null content the path itself becomes an empty folder, so
	 * drive("TV album/Summer/image", null) gives an album with no pictures.
	 */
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
	static View find(View view, String text) {
		// Searches depth-first in child order; only a shown TextView with exactly this text
		// matches, so a hidden copy of a title on another tab is passed over.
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
		// null when no shown view holds the text.
		return null;
	}

	/** The user taps the album's picture in the grid. */
	Activity openAlbum(String title) {
		return openAlbum(host, title);
	}

	static Activity openAlbum(StartHost host, String title) {
		// Climbs from the title's text view to the first ancestor that contains a data_item_image,
		// which is the grid cell, and taps that picture.
		View cell = find(host.front().getWindow().getDecorView(), title);
		while (cell.findViewById(R.id.data_item_image) == null) {
			cell = (View) cell.getParent();
		}
		cell.findViewById(R.id.data_item_image).performClick();
		return host.settle();
	}

	/** The user ticks the row or cell that shows the text. */
	void tick(String text, int checkId) {
		// The same climb as openAlbum, but to the given check control, and the screen is then
		// settled.
		View row = find(host.front().getWindow().getDecorView(), text);
		while (row.findViewById(checkId) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(checkId).performClick();
		host.settle();
	}

	String screen() {
		// The texts are joined by List.toString, so neighbouring texts such as "Trip" and "2" read
		// as "Trip, 2", and contains checks can span them.
		return StartHost.texts(host.front().getWindow().getDecorView()).toString();
	}

	@Test
	public void myAlbumsAndAlbumsSharedWithMeAreListedAndOpen() throws Exception {
		drive("TV album/Trip/image/beach.jpg", "jpg");
		drive("TV album/Trip/video/waves.mp4", "mp4");
		// Trip holds one picture and one video, which gives its count of 2; Family is shared by
		// mom and holds only an empty video folder.
		drive("TV album/.shared/mom/Family/video", null);
		assertEquals("TVAlbumMainActivity", name(albums()));
		assertTrue(screen().contains("Trip, 2"));
		assertEquals("TVAlbumListActivity", name(openAlbum("Trip")));
		assertFalse(screen().contains(host.app.getString(R.string.ALBUM_LIST_ALL_EMPTY)));
		// tab3_lay_sub switches the album's list to its videos.
		host.click(R.id.top_bar_function_tab3_lay_sub);
		assertTrue(screen().contains("waves.mp4"));
		host.front().onBackPressed();
		host.settle();
		// tab2 lists the albums shared with the user, where the user's own Trip does not appear.
		host.click(R.id.top_bar_function_tab2_lay);
		assertFalse(screen().contains("Trip"));
		openAlbum("Family");
		assertTrue(screen().contains("Family"));
		// Family has no files, so its list shows the all-empty message.
		assertTrue(screen().contains(host.app.getString(R.string.ALBUM_LIST_ALL_EMPTY)));
	}

	@Test
	public void newAlbumIsFilledWithACloudVideo() throws Exception {
		drive("movie.mp4", "video");
		albums();
		host.click(R.id.top_bar_function_btn_make_album);
		enterName("Summer");
		// After the name is entered, the app asks for a source; the ticked cloud video is copied
		// into the new album's video folder, and the user returns to the album list.
		assertEquals("AddUCloudVideoActivity", name(choose(host.app.getString(R.string.ALBUM_ADD_UCLOUD_VIDEO))));
		tick("movie.mp4", R.id.photo_check_image);
		assertEquals("TVAlbumMainActivity", name(host.click(R.id.item_bottom_btn_tagset)));
		assertTrue(new File(folder.getRoot(), "TV album/Summer/video/movie.mp4").isFile());
		assertTrue(screen().contains("Summer, 1"));
	}

	@Test
	public void albumIsRenamedButNotToAnEmptyNameAndThenDeleted() throws Exception {
		drive("TV album/Trip/image/beach.jpg", "jpg");
		albums();
		host.click(R.id.top_bar_function_btn_select);
		// In selection mode an album's picture acts as its check control.
		tick("Trip", R.id.data_item_image);
		host.click(R.id.bottom_ll_name);
		enterName("");
		assertTrue(dialogText().contains(host.app.getString(R.string.EDIT_EMPTY_ALBUM_NAME)));
		// OK dismisses the refusal, leaving the name unchanged, before the second rename.
		host.press(R.id.default_btn_ok);
		host.click(R.id.bottom_ll_name);
		enterName("Beach days");
		// Renaming moves the album's folder on the drive, contents included.
		assertTrue(new File(folder.getRoot(), "TV album/Beach days/image/beach.jpg").isFile());
		assertTrue(screen().contains("Beach days"));
		host.click(R.id.top_bar_function_btn_select);
		tick("Beach days", R.id.data_item_image);
		host.click(R.id.bottom_ll_delete);
		host.press(R.id.default_btn_ok);
		assertFalse(new File(folder.getRoot(), "TV album/Beach days").exists());
		assertTrue(TransferJobsTest.until(host, () -> screen().contains(host.app.getString(R.string.ALBUM_MINE_EMPTY))));
	}

	Activity albumDetail(String title) {
		albums();
		openAlbum(title);
		// Opens the named album and then its info screen.
		return host.click(R.id.top_bar_title_btn_info);
	}

	@Test
	public void aFriendJoinsByTheInviteLinkAndIsRemovedFromTheMembers() throws Exception {
		drive("TV album/Trip/image/beach.jpg", "jpg");
		assertEquals("TVAlbumDetailActivity", name(albumDetail("Trip")));
		host.click(R.id.tv_album_invate);
		assertEquals("LinkMakeActivity", name(choose(host.app.getString(R.string.UCLOUD_CONTENT_MENU_SHARE_LINK))));
		String link = ((TextView) host.front().findViewById(R.id.txtlinkurl)).getText().toString();
		// The friend joins by requesting the link with a userId parameter, as another client
		// would.
		SendJobsTest.fetch(link + "?userId=friend");
		host.click(R.id.item_bottom_btn_cancel);
		host.front().onBackPressed();
		host.settle();
		// Leaving and reopening the info screen reloads the member list, which now includes the
		// friend.
		host.click(R.id.top_bar_title_btn_info);
		assertTrue(screen().contains("friend (friend)"));
		host.click(R.id.tv_album_share_cancel);
		host.press(R.id.default_btn_ok);
		assertFalse(screen().contains("friend (friend)"));
		// Confirming the removal takes the friend off the screen and empties .members.
		assertTrue(Files.readAllLines(new File(folder.getRoot(), "TV album/Trip/.members").toPath()).isEmpty());
	}

	@Test
	public void releasingAllMembersGoesOnPastOneThatIsGoneAndCountsIt() throws Exception {
		drive("TV album/Trip/image/beach.jpg", "jpg");
		// The album starts with two members, "gone" and "friend".
		drive("TV album/Trip/.members", "gone\nfriend\n");
		albumDetail("Trip");
		// Meanwhile the first member left the album.
		drive("TV album/Trip/.members", "friend\n");
		host.click(R.id.tv_album_selectall);
		// The detail screen still lists "gone", so releasing all tries both; "gone" is no longer
		// in .members and fails, yet the friend is still removed, and FOLDER_FAIL reports a count
		// of 1.
		host.press(R.id.default_btn_ok);
		assertTrue(Files.readAllLines(new File(folder.getRoot(), "TV album/Trip/.members").toPath()).isEmpty());
		assertTrue(dialogText().contains(String.format(host.app.getString(R.string.FOLDER_FAIL), 1)));
	}

	@Test
	public void inviteGoesOutByMailAndBySmsAfterThePermissionPage() throws Exception {
		drive("TV album/Trip/image/beach.jpg", "jpg");
		albumDetail("Trip");
		host.click(R.id.tv_album_invate);
		choose(host.app.getString(R.string.UCLOUD_CONTENT_MENU_SHARE_MAIL));
		// A mail invite passes through the permission page before the mail screen.
		assertEquals("PermissionActivity", name(host.press(R.id.default_btn_ok)));
		assertEquals("MailActivity", name(host.click(R.id.permission_pass_ok)));
		host.type(R.id.txtreceiver, "friend@example.com");
		assertEquals("TVAlbumDetailActivity", name(host.click(R.id.item_bottom_btn_send)));
		// The server's first outbox entry is an album invite addressed to the typed receiver.
		assertEquals("album", server.outbox.get(0).get("kind"));
		assertEquals("friend@example.com", server.outbox.get(0).get("to"));
		host.click(R.id.tv_album_invate);
		choose(host.app.getString(R.string.UCLOUD_CONTENT_MENU_SHARE_SMS));
		// The SMS invite leaves the app as an intent whose body carries the link's "/link/" path.
		Intent sms = host.outside.get(host.outside.size() - 1);
		assertTrue(sms.getStringExtra("sms_body").contains("/link/"));
	}

	@Test
	public void leavingAnAlbumSharedWithMeTakesItOffMyList() throws Exception {
		drive("TV album/.shared/mom/Family/image/cake.jpg", "jpg");
		albums();
		host.click(R.id.top_bar_function_tab2_lay);
		openAlbum("Family");
		assertEquals("TVAlbumDetailShareActivity", name(host.click(R.id.top_bar_title_btn_info)));
		assertTrue(screen().contains("mom(mom)"));
		host.click(R.id.btn_album_share_cancel);
		// Leaving asks for confirmation, returns to the album list, and removes the shared album's
		// folder from the drive.
		assertEquals("TVAlbumMainActivity", name(host.press(R.id.default_btn_ok)));
		assertFalse(new File(folder.getRoot(), "TV album/.shared/mom/Family").exists());
		assertTrue(screen().contains(host.app.getString(R.string.ALBUM_SHARE_EMPTY)));
	}

	@Test
	public void photosAreSentToAnExistingAlbumAndToANewOne() throws Exception {
		drive("TV album/Trip/image/beach.jpg", "jpg");
		drive("TV album/Summer/image", null);
		albums();
		openAlbum("Trip");
		host.click(R.id.top_bar_function_btn_select);
		// Ticks the album's first picture, beach.jpg, its only one.
		host.front().findViewById(R.id.section_list).findViewById(R.id.data_item_image).performClick();
		host.click(R.id.bottom_ll_share);
		assertEquals("SendTVAlbumActivity", name(choose(host.app.getString(R.string.UCLOUD_CONTENT_MENU_SENDTVALBUM))));
		View summer = find(host.front().getWindow().getDecorView(), "Summer");
		// Climbs from the Summer text to the view that is a direct child of the album ListView, so
		// the item click gets that row's position.
		while (!(summer.getParent() instanceof android.widget.ListView)) {
			summer = (View) summer.getParent();
		}
		android.widget.ListView albums = (android.widget.ListView) summer.getParent();
		albums.performItemClick(summer, albums.getPositionForView(summer), 0);
		assertEquals("TVAlbumListActivity", name(host.click(R.id.item_bottom_btn_send)));
		// Sending copies the picture into Summer's image folder.
		assertTrue(new File(folder.getRoot(), "TV album/Summer/image/beach.jpg").isFile());
		host.click(R.id.bottom_ll_share);
		choose(host.app.getString(R.string.UCLOUD_CONTENT_MENU_SENDTVALBUM));
		// The send screen can also make a new album by name, and the picture then lands in Sea.
		host.click(R.id.top_bar_function_btn_make_album);
		enterName("Sea");
		host.click(R.id.item_bottom_btn_send);
		assertTrue(new File(folder.getRoot(), "TV album/Sea/image/beach.jpg").isFile());
	}

	@Test
	public void newAlbumIsFilledWithACloudPhoto() throws Exception {
		drive("pics/sea.jpg", "jpg");
		albums();
		host.click(R.id.top_bar_function_btn_make_album);
		enterName("Sea");
		assertEquals("AddUCloudPhotoActivity", name(choose(host.app.getString(R.string.ALBUM_ADD_UCLOUD_PHOTO))));
		// Ticks the first picture in the cloud photo list, sea.jpg; the add button copies it into
		// the new album's image folder.
		host.front().findViewById(R.id.section_list).findViewById(R.id.data_item_image).performClick();
		assertEquals("TVAlbumMainActivity", name(host.click(R.id.item_bottom_btn_add)));
		assertTrue(new File(folder.getRoot(), "TV album/Sea/image/sea.jpg").isFile());
	}
}
