package com.eltarix.widgets.uucloud.util.media;

import android.os.Environment;
import android.os.StatFs;

/**
 * Room left for media: free bytes on the external storage that downloads go to, and the memory
 * the app may use for decoded images.
 */
public class MediaPlayerHelper {

	public static long getAvailableSize() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
	}

	/** The most memory this app's heap may grow to, in bytes. */
	public static long getAvailableMemory() {
		return Runtime.getRuntime().maxMemory();
	}
}
