/*
 * Copies a string to the system clipboard through one clipboard service handle that is kept
 * statically.
 */
package com.eltarix.widgets.uucloud.util;

import android.content.Context;
import android.text.ClipboardManager;

public class ClipboardUtil {
	private static ClipboardManager clipboardManager;

	public static void copyText(Context context, String str) {
		// The service is looked up from the first context passed and then reused for every later
		// call.
		if(clipboardManager == null) {
			clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		}
		clipboardManager.setText(str);
	}
}
