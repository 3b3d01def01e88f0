package com.eltarix.widgets.uucloud.service;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

import java.io.File;
import java.io.Serializable;

/**
 * The item now playing: which file, where it is, how much of it is fetched and where playback
 * stands. completedSize is the file's size and totalSize the bytes fetched so far; kind is the
 * length in milliseconds and position the playback position.
 */
public class MusicInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String fileName;
	public String remoteId;
	public String directory;
	public String thumbnailUrl;
	public String createDate;
	public long totalSize;
	public long completedSize;
	public int position;
	public int kind;
	public boolean autoPlay;

	public String getFullPath() {
		// Joins directory and name; a null directory yields the bare name.
		return new File(directory, fileName).getPath();
	}

	public void setFileInfo(FileInfo info) {
		fileName = info.getName();
		remoteId = info.getId();
		directory = info.getPath();
		createDate = info.getCreateDate();
		// The file size goes into completedSize; totalSize counts fetched bytes and starts at 0.
		completedSize = info.getSize();
		// Resets progress and length from the previous item; thumbnailUrl and autoPlay keep their
		// values.
		totalSize = 0;
		position = 0;
		kind = 0;
	}

	@Override
	public String toString() {
		return fileName + " (" + remoteId + ") " + position + "/" + kind;
	}
}
