/*
 * Stands in for the device's media store as a content provider under the "media" authority,
 * keeping one in-memory SQLite table each for images, video and audio. Tests call add to write a
 * real file, record its path, size and time in the table its extension picks, and notify watchers
 * of that kind's collection URI. query, getType and openFile then read rows back by URI, taking
 * the table from the second path segment and an optional row id from the fourth.
 */
package com.eltarix.widgets.uucloud;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * The host's media store: the files its media scanner has found on the device's storage, one table
 * per kind (content://media/external/{images,video,audio}/media[/id]), each row opening its file.
 */
public class HostMediaStore extends ContentProvider {
	/**
	 * Made in onCreate; the database lives only as long as this provider instance.
	 */
	SQLiteDatabase db;

	public static HostMediaStore install() {
		return Robolectric.setupContentProvider(HostMediaStore.class, "media");
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String table : new String[] { "images", "video", "audio" }) {
			db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER, date_modified INTEGER, _size INTEGER, duration INTEGER, album_id INTEGER)");
		}
		return true;
	}

	/** The scanner finds a file (made with the given bytes) and adds it to its kind's table, telling watchers; returns its id. */
	public long add(File file, byte[] bytes, long addedSeconds) throws java.io.IOException {
		file.getParentFile().mkdirs();
		java.nio.file.Files.write(file.toPath(), bytes);
		String name = file.getName().toLowerCase();
		// The lower-cased extension picks the table: "Clip.MP4" goes to video, "song.ogg" to
		// audio, and anything else, such as "note.txt", to images.
		String table = name.matches(".*\\.(mp4|3gp|avi)") ? "video" : name.matches(".*\\.(mp3|m4a|ogg)") ? "audio" : "images";
		ContentValues row = new ContentValues();
		row.put("_data", file.getPath());
		row.put("date_added", addedSeconds);
		row.put("date_modified", addedSeconds);
		row.put("_size", file.length());
		row.put("duration", 0);
		row.put("album_id", 0);
		long id = db.insert(table, null, row);
		// Apps watching the store hear of the new file.
		getContext().getContentResolver().notifyChange(Uri.parse("content://media/external/" + table + "/media"), null);
		return id;
	}

	private String where(Uri uri, String selection) {
		String id = uri.getPathSegments().size() > 3 ? " _id = " + Long.parseLong(uri.getLastPathSegment()) : null;
		// With both present, e.g. selection "_size > 0", the result is "(_size > 0) AND _id = 7".
		return id == null ? selection : selection == null ? id : "(" + selection + ") AND" + id;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return db.query(uri.getPathSegments().get(1), projection, where(uri, selection), args, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		List<String> path = uri.getPathSegments();
		return path.get(1).equals("images") ? "image/jpeg" : path.get(1).equals("video") ? "video/mp4" : "audio/mpeg";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		try (Cursor c = query(uri, new String[] { "_data" }, null, null, null)) {
			// An id with no row, e.g. one never added, has no file to open.
			if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
			return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
