package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.SeekBar;

import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.AppPreferences;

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
	void put(String path, int bytes) throws Exception {
		File f = new File(folder.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new byte[bytes]);
	}

	/** The view with the id on screen (a hidden fragment below keeps its own). */
	View shown(int id) {
		List<View> found = new ArrayList<>();
		collect(host.front().getWindow().getDecorView(), id, found);
		return found.get(0);
	}

	static void collect(View view, int id, List<View> found) {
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
		if (id == 0) list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
		else row.findViewById(id).performClick();
		return host.settle();
	}

	Activity openVideos() throws Exception {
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
		host.pass(600);
		assertEquals("00:00:30", text(R.id.currentTimeText));
		player.onBackPressed();
		host.settle();
		tap("a.mp4", R.id.data_item_image);
		assertTrue(dialogText().contains(host.app.getString(R.string.VIDEO_PLAYER_CONTINUE_MESSAGE)));
		host.press(R.id.default_btn_ok);
		host.pass(600);
		assertEquals("00:00:30", text(R.id.currentTimeText));
	}

	@Test
	public void thePlayerMarksAFavouriteShowsTheInfoAndPausesForAPhoneCall() throws Exception {
		openVideos();
		Activity player = tap("a.mp4", R.id.data_item_image);
		host.click(R.id.favorite);
		assertTrue(player.findViewById(R.id.favorite).isSelected());
		host.click(R.id.file_info);
		assertTrue(dialogText(), dialogText().contains("a.mp4") && dialogText().contains("58.59KB"));
		host.press(R.id.default_btn_ok);
		// The phone rings: the system says so and takes the sound.
		host.app.sendBroadcast(new android.content.Intent("android.intent.action.PHONE_STATE").putExtra("state", android.telephony.TelephonyManager.EXTRA_STATE_RINGING));
		android.media.AudioManager audio = (android.media.AudioManager) host.app.getSystemService(android.content.Context.AUDIO_SERVICE);
		shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		host.settle();
		assertTrue(!((android.widget.ToggleButton) player.findViewById(R.id.play)).isChecked());
		player.onBackPressed();
		host.settle();
		assertTrue(row("a.mp4").findViewById(R.id.iv_important).isShown());
	}

	@Test
	public void videosByFolderOpenAFolderOfVideosAndPlayFromIt() throws Exception {
		put("Trip/c.mp4", 1000);
		openVideos();
		host.click(R.id.top_bar_function_tab2_lay);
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
		((EditText) host.dialog().findViewById(R.id.edit_etv_name)).setText("Trip");
		host.press(R.id.edit_btn_confirm);
		tap("a.mp4", R.id.data_item_image);
		clickShown(R.id.item_bottom_btn_tagset);
		host.press(R.id.default_btn_ok);
		host.pass(1000);
		assertEquals("[[], [Trip, 1]]", rows().toString());
		tap("Trip", R.id.data_item_image);
		assertTrue(rows().toString(), rows().get(2).contains("a.mp4") && rows().size() == 3);
	}

	@Test
	public void chosenVideosPlayOneAfterTheOther() throws Exception {
		openVideos();
		list().getChildAt(2).findViewById(R.id.data_item_image).performLongClick();
		host.settle();
		tap("a.mp4", R.id.data_item_image);
		host.click(R.id.bottom_ll_play);
		assertEquals("b.mp4", text(R.id.player_tv_title));
		host.pass(31000);
		assertEquals("a.mp4", text(R.id.player_tv_title));
		assertEquals("UCloudMovieActivity", name(host.pass(61000)));
	}

	@Test
	public void aVideoGoneFromTheDriveIsRefusedByTheServer() throws Exception {
		openVideos();
		new File(folder.getRoot(), "Movies/a.mp4").delete();
		tap("a.mp4", R.id.data_item_image);
		assertTrue(dialogText(), dialogText().contains("24404"));
		assertTrue(!((android.widget.ToggleButton) host.front().findViewById(R.id.play)).isChecked());
	}

	@Test
	public void aLocalVideoOpensInTheSystemPlayer() throws Exception {
		Files.write(new File(CloudPaths.getOfficeDir(), "clip.mp4").toPath(), new byte[100]);
		logInToHome();
		AppPreferences.setCoachmarkSaveboxNoView(true);
		ListView box = host.click(R.id.home_ll_filebox).findViewById(R.id.filebox_lv);
		for (int i = 0; i < box.getChildCount(); i++) {
			if (StartHost.texts(box.getChildAt(i)).contains("clip.mp4")) box.performItemClick(box.getChildAt(i), box.getFirstVisiblePosition() + i, 0);
		}
		host.settle();
		Intent view = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW + " video/*", view.getAction() + " " + view.getType());
		assertTrue(view.getData().getPath().endsWith("clip.mp4"));
	}
}
