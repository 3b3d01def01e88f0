/*
 * Keeps a per-install identifier in a file named UCLOUD in the app's files directory, creating it
 * from a random UUID on first use and caching its text in memory. Small stack-trace and
 * external-storage helpers sit alongside it.
 */
package com.eltarix.widgets.uucloud.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceInfo3 {

	private static String cachedUuid = null;

	/**
	 * Synchronized so that first calls in this process run one at a time. Any failure is rethrown
	 * as RuntimeException and leaves the cache null, so the next call tries again.
	 */
	public synchronized static String getUuid(Context context) {
		if (cachedUuid == null) {
			File f = new File(context.getFilesDir(), "UCLOUD");
			try {
				if (!f.exists()) {
					writeRandomUuid(f);
				}
				cachedUuid = readUuidFile(f);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return cachedUuid;
	}

	private static String readUuidFile(File f) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(f, "r");
		byte[] uuidBytes = new byte[(int) raf.length()];
		raf.readFully(uuidBytes);
		raf.close();
		return new String(uuidBytes);
	}

	public static String stackTraceToString(Exception e) {
		if (e == null)
			return "";
		StringBuffer tStack = new StringBuffer();
		StackTraceElement[] stackArray = e.getStackTrace();
		tStack.append(e.toString() + "\n");
		for (int j = 0; j < stackArray.length; j++) {
			tStack.append("    at " + stackArray[j] + "\n");
		}
		return tStack.toString();
	}
	
	public static boolean isExternalStorageMounted() {
		// Storage that is mounted read-only counts as not mounted here.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private static void writeRandomUuid(File target) throws IOException {
		FileOutputStream fout = new FileOutputStream(target);
		UUID uuid = UUID.randomUUID();
		fout.write(uuid.toString().getBytes());
		fout.close();
	}
}
