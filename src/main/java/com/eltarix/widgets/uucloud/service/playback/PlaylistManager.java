/*
 * Holds the app's single playlist and playback position as static state shared by every caller.
 * currentIndex points into playlist, and currentItem carries the MusicInfo being played.
 * shuffleOrder is a permutation of playlist indices, walked by shufflePos. setPlaylist replaces
 * the list and rebuilds the permutation, next and previous step through it with wraparound, and
 * playAt syncs the position when repeat mode is 3.
 */
package com.eltarix.widgets.uucloud.service.playback;

import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.service.MusicInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class PlaylistManager {
	public static String sourceTag = "";
	public static int currentIndex;
	public static PlayerFileInfoType playMode = PlayerFileInfoType.DEFAULT;

	private static int repeatMode = 0;
	public static boolean isPlaying = false;
	public static boolean useFilePath = false;

	private static ArrayList<FileInfo> playlist = new ArrayList<FileInfo>();

	private static MusicInfo currentItem = new MusicInfo();

	private static ArrayList<Integer> shuffleOrder = new ArrayList<Integer>();
	private static int shufflePos = 0;

	public static ArrayList<FileInfo> getPlaylist() {
		return playlist;
	}

	public static void setRepeatMode(int repeatMode) {
		PlaylistManager.repeatMode = repeatMode;
		// Values of 4 and above wrap to 0, so setRepeatMode(4) gives 0; negative values are kept
		// as given.
		if (PlaylistManager.repeatMode >= 4)
			PlaylistManager.repeatMode = 0;
	}

	public static void removeItem(FileInfo fileInfo) {
		playlist.remove(fileInfo);
	}

	public static void setCurrentItem(MusicInfo playerInfo) {

		currentItem = playerInfo;
	}

	public static void setPlaylist(ArrayList<FileInfo> playlist) {
		PlaylistManager.playlist.clear();
		PlaylistManager.playlist.addAll(playlist);

		reshuffle();

	}

	public static FileInfo removeAt(int index) {
		return playlist.remove(index);
	}

	public static MusicInfo getCurrentItem() {
		return currentItem;
	}

	public static void locate(MusicInfo musicInfo) {
		for (int i = 0; i < playlist.size(); i++) {

			FileInfo fileInfo = playlist.get(i);

			// The first match wins, and with no match currentIndex keeps its old value.
			if (useFilePath) {
				if (fileInfo.getFullPath().equals(musicInfo.getFullPath())) {
					currentIndex = i;
					return;
				}
			} else {
				if (fileInfo.getId().equals(musicInfo.remoteId)) {
					currentIndex = i;
					return;
				}
			}

		}
	}

	public static void removeAll(ArrayList<FileInfo> removeItems) {
		playlist.removeAll(removeItems);
	}

	public static int getRepeatMode() {
		return repeatMode;
	}

	public static void playAt(int index) {

		if (getRepeatMode() == 3) {
			// Moves shufflePos to where index sits in the order, so next and previous continue
			// from this item; the value read back equals index.
			shufflePos = findShuffleIndex(index);
			currentIndex = shuffleOrder.get(shufflePos);
		} else {
			currentIndex = index;
		}

		currentItem.setFileInfo(playlist.get(currentIndex));

	}

	public static FileInfo getCurrentFile() {
		// Returns null for an empty list or an index at or past the end.
		return playlist.size() > 0 && playlist.size() > currentIndex ? playlist
				.get(currentIndex) : null;
	}

	public static void reshuffleAt(int shuffleIndex) {
		Random rand = new Random(System.currentTimeMillis());

		// Remove old entry.
		shufflePos = findShuffleIndex(shuffleIndex);
		// shufflePos is left at the removed entry's former position.
		int old = shuffleOrder.remove(shufflePos);

		// The entry whose value is shuffleIndex ends up at position shuffleIndex. From [2, 0, 1],
		// reshuffleAt(2) removes 2, shuffles [0, 1] and inserts 2 at position 2, giving for
		// example [1, 0, 2].
		Collections.shuffle(shuffleOrder, rand);

		// Reinsert the removed entry at the given index.
		shuffleOrder.add(shuffleIndex, Integer.valueOf(old));
	}

	public static int findShuffleIndex(int index) {
		for (int i = 0; i < shuffleOrder.size(); ++i) {
			if (shuffleOrder.get(i) == index) {
				return i;
			}
		}
		// Returns -1 when the value is absent from the order.
		return -1;
	}

	public static boolean isCurrentFavorite() {
		return playlist.size() > 0 && playlist.size() > currentIndex ? playlist
				.get(currentIndex).isFavorite() : false;
	}

	public static void reshuffle() {
		shufflePos = 0;
		shuffleOrder.clear();

		for (int i = 0; i < playlist.size(); ++i) {
			shuffleOrder.add(Integer.valueOf(i));
		}
		// Seeded with the current time in milliseconds, so each call produces a fresh order.
		Random rand = new Random(System.currentTimeMillis());

		Collections.shuffle(shuffleOrder, rand);
	}

	public static int next() {
		shufflePos++;
		// Wraps from the end back to position 0. On an empty order the get throws
		// IndexOutOfBoundsException.
		if (shufflePos >= shuffleOrder.size()) {
			shufflePos = 0;
		}
		return shuffleOrder.get(shufflePos);
	}

	public static int previous() {
		shufflePos--;
		// Wraps from before the start to the last position; an empty order gives -1 here and the
		// get throws.
		if (shufflePos < 0) {
			shufflePos = shuffleOrder.size() - 1;
		}
		return shuffleOrder.get(shufflePos);
	}

}
