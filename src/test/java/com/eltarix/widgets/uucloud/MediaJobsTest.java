/*
 * Exercises the media screens against files put on the drive: videos and music are listed, opened
 * in the players, seeked, paused by system events, tagged, favourited, deleted, renamed and
 * uploaded, while the host's clock is advanced so that playback runs. put() gives each file a
 * chosen size and an older modification time, and the tests expect one second of playing time per
 * 1000 bytes (60000 bytes reads 00:01:00). Views are looked up through shown(), which keeps only
 * those actually visible, because fragments hidden beneath the front one carry the same ids. Rows
 * are read as lists of their texts and compared as strings.
 */
package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaJobsTest extends JobsTestBase {
	/**
	 * Counts the files put so far, so each file gets its own age.
	 */
	int puts;

	/** A file of the drive; each one put is a minute older than the one before (newest first by date). */
	void put(String path, int bytes) throws Exception {
		File f = new File(folder.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new byte[bytes]);
		// The pre-increment makes the first file 1 minute old and the second 2 minutes old, so
		// files put earlier sort as newer.
		f.setLastModified(System.currentTimeMillis() - 60000L * ++puts);
	}

	/** The view with the id on screen (a hidden fragment below keeps its own). */
	View shown(int id) {
		List<View> found = new ArrayList<>();
		collect(host.front().getWindow().getDecorView(), id, found);
		// Throws IndexOutOfBoundsException when no view with the id is shown.
		return found.get(0);
	}

	static void collect(View view, int id, List<View> found) {
		// isShown also checks the ancestors, so views inside a hidden fragment are skipped.
		if (view.getId() == id && view.isShown()) found.add(view);
		if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
	}

	ListView list() {
		return (ListView) shown(R.id.section_list);
	}

	Activity clickShown(int id) {
		shown(id).performClick();
		return host.settle();
	}

	/** The texts of the list's rows on screen. */
	List<String> rows() {
		ListView list = list();
		List<String> rows = new ArrayList<>();
		// Each row becomes the string form of its texts, such as "[Trip, 1]", which the assertions
		// match against.
		for (int i = 0; i < list.getChildCount(); i++) rows.add(StartHost.texts(list.getChildAt(i)).toString());
		return rows;
	}

	View row(String text) {
		ListView list = list();
		for (int i = 0; i < list.getChildCount(); i++) if (StartHost.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
		throw new AssertionError(text + " not in " + rows());
	}

	/** The user taps the row that shows the text (on the view with the given id in it, or on the row). */
	Activity tap(String text, int id) {
		ListView list = list();
		View row = row(text);
		// An id of 0 means a click on the whole row: the adapter position is the first visible
		// position plus the row's index among the children.
		if (id == 0) list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
		else row.findViewById(id).performClick();
		return host.settle();
	}

	Activity openVideos() throws Exception {
		// 60 s, 30 s and a song, which must not appear among the videos.
		put("Movies/a.mp4", 60000);
		put("Movies/b.mp4", 30000);
		put("Music/s.mp3", 3000);
		logInToHome();
		return host.click(R.id.lay_movie);
	}

	String text(int id) {
		return ((android.widget.TextView) host.front().findViewById(id)).getText().toString();
	}

	@Test
	public void allVideosListsTheDriveVideosPlaysTheChosenOneAndPinsItAsLastWatched() throws Exception {
		assertEquals("UCloudMovieActivity", name(openVideos()));
		assertTrue(rows().toString(), rows().toString().contains("a.mp4") && rows().toString().contains("b.mp4") && !rows().toString().contains("s.mp3"));
		assertEquals("VideoPlayerActivity", name(tap("b.mp4", R.id.data_item_image)));
		assertEquals("b.mp4", text(R.id.player_tv_title));
		assertEquals("00:00:30", text(R.id.endTimeText));
		host.front().onBackPressed();
		host.settle().onBackPressed();
		host.settle();
		host.click(R.id.lay_movie);
		// After playing and going back to home, reopening shows a last-watched header at row 1
		// with b.mp4 under it at row 2.
		assertTrue(rows().toString(), rows().get(1).contains(host.app.getString(R.string.UCLOUD_CONTENT_SECTION_LASTPLAYMOVIE)) && rows().get(2).contains("b.mp4"));
	}

	@Test
	public void aCloudVideoStreamsSeeksAndOffersToGoOnWhereItWasLeft() throws Exception {
		openVideos();
		Activity player = tap("a.mp4", R.id.data_item_image);
		assertEquals("00:01:00", text(R.id.endTimeText));
		SeekBar seek = (SeekBar) player.findViewById(R.id.seekPlaybar);
		seek.setProgress(50);
		((SeekBar.OnSeekBarChangeListener) player).onStopTrackingTouch(seek);
		// 600 ms lets the player show the new time.
		host.pass(600);
		assertEquals("00:00:30", text(R.id.currentTimeText));
		player.onBackPressed();
		host.settle();
		tap("a.mp4", R.id.data_item_image);
		// Reopening the same video offers to continue, and OK resumes at 00:00:30.
		assertTrue(dialogText().contains(host.app.getString(R.string.VIDEO_PLAYER_CONTINUE_MESSAGE)));
		host.press(R.id.default_btn_ok);
		host.pass(600);
		assertEquals("00:00:30", text(R.id.currentTimeText));
	}

	@Test
	public void aVideoTheServerRefusesShowsWhyAndBackLeavesThePlayer() throws Exception {
		openVideos();
		// Deleted after the list was loaded, so the row is still there but the server refuses the
		// stream, and the code shows in the dialog.
		new File(folder.getRoot(), "Movies/b.mp4").delete();
		assertEquals("VideoPlayerActivity", name(tap("b.mp4", R.id.data_item_image)));
		assertTrue(dialogText().contains("(24404)"));
		host.front().onBackPressed();
		assertEquals("UCloudMovieActivity", name(host.settle()));
	}

	@Test
	public void thePlayerMarksAFavouriteShowsTheInfoAndPausesForAPhoneCall() throws Exception {
		openVideos();
		Activity player = tap("a.mp4", R.id.data_item_image);
		host.click(R.id.favorite);
		assertTrue(player.findViewById(R.id.favorite).isSelected());
		host.click(R.id.file_info);
		// 60000 / 1024 = 58.59 with two decimals.
		assertTrue(dialogText(), dialogText().contains("a.mp4") && dialogText().contains("58.59KB"));
		host.press(R.id.default_btn_ok);
		// The phone rings: the system says so and takes the sound.
		host.app.sendBroadcast(new android.content.Intent("android.intent.action.PHONE_STATE").putExtra("state", android.telephony.TelephonyManager.EXTRA_STATE_RINGING));
		// The focus loss goes straight to the listener of the player's last audio-focus request.
		android.media.AudioManager audio = (android.media.AudioManager) host.app.getSystemService(android.content.Context.AUDIO_SERVICE);
		shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		host.settle();
		// An unchecked play toggle means playback is paused.
		assertTrue(!((android.widget.ToggleButton) player.findViewById(R.id.play)).isChecked());
		player.onBackPressed();
		host.settle();
		// The favourite set in the player shows on the list row.
		assertTrue(row("a.mp4").findViewById(R.id.iv_important).isShown());
	}

	@Test
	public void videosByFolderOpenAFolderOfVideosAndPlayFromIt() throws Exception {
		put("Trip/c.mp4", 1000);
		openVideos();
		host.click(R.id.top_bar_function_tab2_lay);
		// On the folder tab the two folders are rows 1 and 2 of three rows.
		assertTrue(rows().toString(), rows().get(1).contains("Movies") && rows().get(2).contains("Trip") && rows().size() == 3);
		tap("Trip", 0);
		assertTrue(rows().toString(), rows().get(2).contains("c.mp4") && rows().size() == 3);
		assertEquals("VideoPlayerActivity", name(tap("c.mp4", 0)));
		assertEquals("c.mp4", text(R.id.player_tv_title));
	}

	@Test
	public void aNewTagGathersTheChosenVideosAndOpensThem() throws Exception {
		openVideos();
		host.click(R.id.top_bar_function_tab3_lay);
		host.click(R.id.top_bar_function_btn_make_tag);
		enterName("Trip");
		tap("a.mp4", R.id.data_item_image);
		// clickShown picks the tag button that is visible, not a hidden fragment's copy with the
		// same id.
		clickShown(R.id.item_bottom_btn_tagset);
		host.press(R.id.default_btn_ok);
		host.pass(1000);
		// The first row has no texts; the tag row shows its name and a count of 1.
		assertEquals("[[], [Trip, 1]]", rows().toString());
		tap("Trip", R.id.data_item_image);
		assertTrue(rows().toString(), rows().get(2).contains("a.mp4") && rows().size() == 3);
	}

	@Test
	public void chosenVideosPlayOneAfterTheOther() throws Exception {
		openVideos();
		host.click(R.id.top_bar_function_btn_select);
		host.click(R.id.top_bar_function_btn_select_all);
		host.click(R.id.bottom_ll_play);
		assertEquals("a.mp4", text(R.id.player_tv_title));
		// 61 s covers the 60 s of a.mp4; after 31 s more the 30 s b.mp4 has ended and the player
		// closes back to the list.
		host.pass(61000);
		assertEquals("b.mp4", text(R.id.player_tv_title));
		assertEquals("UCloudMovieActivity", name(host.pass(31000)));
	}

	@Test
	public void theVideoListsDeleteAVideoAndMarkAFavourite() throws Exception {
		openVideos();
		host.click(R.id.top_bar_function_btn_select);
		tap("a.mp4", R.id.data_item_image);
		host.click(R.id.bottom_ll_delete);
		host.press(R.id.default_btn_ok);
		host.pass(1000);
		// Delete moves the video into .trash instead of removing it.
		assertTrue(new File(folder.getRoot(), ".trash/a.mp4").exists());
		assertTrue(rows().toString(), !rows().toString().contains("a.mp4"));
		host.front().onBackPressed();
		host.settle();
		host.click(R.id.top_bar_function_tab2_lay);
		tap("Movies", 0);
		// The quick panel is opened first, so the favourite button on the row can be reached.
		row("b.mp4").findViewById(R.id.item_file_manager_ll_quick_open).performClick();
		row("b.mp4").findViewById(R.id.item_file_manager_ll_favorite).performClick();
		host.settle();
		assertTrue(row("b.mp4").findViewById(R.id.item_file_manager_iv_file_favorite).isShown());
	}

	@Test
	public void aVideoGoneFromTheDriveIsRefusedByTheServer() throws Exception {
		openVideos();
		new File(folder.getRoot(), "Movies/a.mp4").delete();
		tap("a.mp4", R.id.data_item_image);
		assertTrue(dialogText(), dialogText().contains("24404"));
		// The player does not start after the refusal.
		assertTrue(!((android.widget.ToggleButton) host.front().findViewById(R.id.play)).isChecked());
	}

	@Test
	public void aLocalVideoOpensInTheSystemPlayer() throws Exception {
		ListView box = fileBoxWith("clip.mp4").findViewById(R.id.filebox_lv);
		View row = TransferJobsTest.row(box, "clip.mp4");
		box.performItemClick(row, box.getPositionForView(row), 0);
		host.settle();
		Intent view = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW + " video/*", view.getAction() + " " + view.getType());
		assertTrue(view.getData().getPath().endsWith("clip.mp4"));
	}

	// ---- music ----

	Activity openMusic() throws Exception {
		// 30 s and 50 s songs, plus a video that the music list must leave out.
		put("Music/one.mp3", 30000);
		put("Music/two.mp3", 50000);
		put("Movies/a.mp4", 1000);
		logInToHome();
		return host.click(R.id.lay_music);
	}

	Notification playing() {
		NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(MusicService.NOTIFICATION_ID);
	}

	@Test
	public void allMusicPlaysTheChosenSongThenTheNextOneAndShowsItInTheNotification() throws Exception {
		assertEquals("UCloudMusicActivity", name(openMusic()));
		// Strips each row's date-time stamp and its trailing ", ⋮" so only the name and size
		// remain: 30000 / 1024 ≈ 29.3KB and 50000 / 1024 ≈ 48.83KB.
		assertEquals("[[one.mp3, 29.3KB], [two.mp3, 48.83KB]]", rows().subList(2, 4).toString().replaceAll("\\d{4}\\.\\d\\d\\.\\d\\d [AP]M \\d\\d:\\d\\d, |, ⋮", ""));
		assertEquals("MusicPlayerActivity", name(tap("one.mp3", 0)));
		host.pass(2000);
		assertEquals("one.mp3 00:02 00:30", text(R.id.player_tv_title) + " " + text(R.id.currentTimeText) + " " + text(R.id.endTimeText));
		assertEquals("one.mp3", playing().tickerText.toString());
		// 2 s plus 29 s runs past the 30 s song, so the next one starts.
		host.pass(29000);
		assertEquals("two.mp3", text(R.id.player_tv_title));
	}

	@Test
	public void theMusicPlayerPausesSkipsSeeksAndRepeats() throws Exception {
		openMusic();
		tap("one.mp3", 0);
		host.pass(1000);
		// Selected means paused: one second played before the click, and the time still reads
		// 00:01 after a further second.
		View play = host.click(R.id.play).findViewById(R.id.play);
		assertTrue(play.isSelected());
		host.pass(1000);
		assertEquals("00:01", text(R.id.currentTimeText));
		host.click(R.id.play);
		assertTrue(!play.isSelected());
		host.click(R.id.next);
		assertEquals("two.mp3", text(R.id.player_tv_title));
		host.click(R.id.prev);
		assertEquals("one.mp3", text(R.id.player_tv_title));
		SeekBar seek = (SeekBar) host.front().findViewById(R.id.seekPlaybar);
		// Half of the 30 s song is 00:15.
		seek.setProgress(50);
		((SeekBar.OnSeekBarChangeListener) host.front()).onStopTrackingTouch(seek);
		host.pass(600);
		assertEquals("00:15", text(R.id.currentTimeText));
		// One click after setUp's reset of the repeat mode switches to repeat-one, shown by its
		// drawable.
		host.click(R.id.repeat);
		assertEquals(R.drawable.music_repeat_one, shadowOf(host.front().findViewById(R.id.repeat).getBackground()).getCreatedFromResId());
		// 16 s from 00:15 runs past the end, and the same song plays again instead of two.mp3.
		host.pass(16000);
		assertEquals("one.mp3", text(R.id.player_tv_title));
	}

	@Test
	public void theNotificationButtonsAndAHeadsetUnplugControlTheMusic() throws Exception {
		openMusic();
		Activity player = tap("one.mp3", 0);
		LinearLayout shade = new LinearLayout(host.app);
		// The notification's RemoteViews are applied into a throwaway layout to get real buttons
		// that can be clicked.
		View buttons = playing().contentView.apply(host.app, shade);
		buttons.findViewById(R.id.notification_music_ll_next).performClick();
		host.pass(1000);
		assertEquals("two.mp3", text(R.id.player_tv_title));
		// State 0 is an unplugged headset, which pauses playback.
		host.app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		host.pass(1000);
		assertTrue(player.findViewById(R.id.play).isSelected());
		// The notification is read again, since it changed when the song did; close stops the
		// service and leads back to the list.
		playing().contentView.apply(host.app, shade).findViewById(R.id.notification_music_ll_close).performClick();
		assertEquals("UCloudMusicActivity", name(host.settle()));
		assertTrue(!host.services.containsKey(MusicService.class.getName()));
	}

	@Test
	public void chosenSongsPlayOnTheirOwn() throws Exception {
		openMusic();
		host.click(R.id.top_bar_function_btn_select);
		tap("two.mp3", 0);
		host.click(R.id.bottom_ll_play);
		assertEquals("two.mp3", text(R.id.player_tv_title));
		host.click(R.id.player_btn_playlist);
		// Only the one chosen song is in the playlist.
		assertEquals(1, ((ListView) host.front().findViewById(R.id.play_list_lv)).getCount());
	}

	@Test
	public void aSongIsRenamedFromItsRow() throws Exception {
		openMusic();
		row("one.mp3").findViewById(R.id.item_file_manager_ll_quick_open).performClick();
		row("one.mp3").findViewById(R.id.item_file_manager_ll_more).performClick();
		host.settle();
		((ListView) host.dialog().findViewById(R.id.list_lv_list)).performItemClick(null, 0, 0);
		host.settle();
		enterName("first");
		assertTrue(new File(folder.getRoot(), "Music/first.mp3").exists());
		assertTrue(rows().toString(), rows().toString().contains("first.mp3"));
	}

	@Test
	public void musicByFolderShufflesEverythingInTheChosenFolders() throws Exception {
		put("Rock/r1.mp3", 2000);
		put("Rock/r2.mp3", 2000);
		openMusic();
		host.click(R.id.top_bar_function_tab2_lay);
		host.click(R.id.top_bar_function_btn_select);
		tap("Rock", 0);
		host.click(R.id.bottom_ll_play_shuffle);
		// Shuffle may start with either song, so only the first letter is checked.
		assertTrue(text(R.id.player_tv_title).startsWith("r"));
		host.click(R.id.player_btn_playlist);
		assertEquals("PlayListActivity", name(host.front()));
		assertEquals(2, ((ListView) host.front().findViewById(R.id.play_list_lv)).getCount());
	}

	@Test
	public void aNewMusicTagGathersTheChosenSongsAndPlaysThem() throws Exception {
		openMusic();
		host.click(R.id.top_bar_function_tab3_lay);
		host.click(R.id.top_bar_function_btn_make_tag);
		enterName("Mix");
		tap("two.mp3", 0);
		clickShown(R.id.item_bottom_btn_tagset);
		host.press(R.id.default_btn_ok);
		host.pass(1000);
		assertEquals("[[], [Mix, 1]]", rows().toString());
		tap("Mix", R.id.data_item_image);
		tap("two.mp3", 0);
		assertEquals("two.mp3", text(R.id.player_tv_title));
	}

	@Test
	public void thePlaylistAndTheSlideMenusNowPlayingLeadBackToTheMusic() throws Exception {
		openMusic();
		tap("one.mp3", 0);
		host.click(R.id.player_btn_playlist);
		ListView songs = (ListView) host.front().findViewById(R.id.play_list_lv);
		// Child 1 of the playlist is two.mp3.
		songs.performItemClick(songs.getChildAt(1), 1, 0);
		host.settle().onBackPressed();
		host.settle();
		assertEquals("two.mp3", text(R.id.player_tv_title));
		host.settle().onBackPressed();
		host.settle().onBackPressed();
		// After backing out to home, the slide menu's now-playing item shows the song still
		// playing and leads back to its player.
		View nowPlaying = host.settle().findViewById(R.id.item_play_info);
		assertEquals(View.VISIBLE, nowPlaying.getVisibility());
		assertEquals("two.mp3", ((android.widget.TextView) nowPlaying.findViewById(R.id.item_play_info_tv_title)).getText().toString());
		nowPlaying.performClick();
		assertEquals("MusicPlayerActivity", name(host.settle()));
		assertEquals("two.mp3", text(R.id.player_tv_title));
	}

	@Test
	public void aSongFromTheFileBoxUploadsToTheCloud() throws Exception {
		ListView box = fileBoxWith("song.mp3").findViewById(R.id.filebox_lv);
		View row = TransferJobsTest.row(box, "song.mp3");
		box.performItemClick(row, box.getPositionForView(row), 0);
		host.settle();
		assertEquals("song.mp3", text(R.id.player_tv_title));
		assertEquals("SelectFolderActivity", name(host.click(R.id.send)));
		host.click(R.id.item_bottom_btn_upload);
		// The upload runs in the background, so the test polls for up to 30 × 100 ms until the
		// file has any bytes; it must then hold the 11 bytes of "local bytes".
		for (int i = 0; i < 30 && new File(folder.getRoot(), "song.mp3").length() == 0; i++) host.pass(100);
		assertEquals("local bytes".length(), new File(folder.getRoot(), "song.mp3").length());
	}

	@Test
	public void withoutStorageAccessThePlayerClosesAndTheMusicStops() throws Exception {
		openMusic();
		tap("one.mp3", 0);
		assertTrue(host.services.containsKey(MusicService.class.getName()));
		// Storage access is withdrawn while the app is away; on return the player has closed and
		// the music service is gone.
		Activity back = host.leaveAndReturn(() -> shadowOf(host.app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
		assertEquals("UCloudMusicActivity", name(back));
		assertTrue(!host.services.containsKey(MusicService.class.getName()));
	}
}
