package com.eltarix.widgets.uucloud.util.media;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;

import com.eltarix.widgets.uucloud.UCloudApplication;

/**
 * Room left for media: free bytes on the external storage that downloads go to, and the memory
 * the app may use for decoded images.
 */
public class MediaPlayerHelper {

	public static long getAvailableSize() {
		// Counts only the primary external storage, and only the bytes this app may use.
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
	}

	/** The most memory this app's heap may grow to, in bytes. */
	public static long getAvailableMemory() {
		// This is the heap's ceiling, not the memory free now, and it does not shrink as the heap
		// fills.
		return Runtime.getRuntime().maxMemory();
	}

	/** Stops the music service (named, as AppUtils does), so nothing plays while a viewer is open. */
	public static void stopPlayback() {
		Context context = UCloudApplication.getAppContext();
		// The service is named by a string, so renaming or moving it breaks this call without a
		// compile error.
		context.stopService(new Intent().setClassName(context, "com.eltarix.widgets.uucloud.service.MusicService"));
	}
}
