/*
 * Gives screen size and dp/px conversion from the system display metrics, which are read once when
 * the class loads. getDisplaySize asks the window manager's default display instead.
 */
package com.eltarix.widgets.uucloud.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil {

	private static final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
	private static final float density = displayMetrics.density;

	public static int getScreenWidth() {
		return displayMetrics.widthPixels;
	}

	public static int getScreenHeight() {
		return displayMetrics.heightPixels;
	}

	public static int pxToDp(int px) {
		// The cast truncates, so with density 2.0 a value of 3 px gives 1 dp.
		int dp = (int) (px / density);
		return dp;
	}

	public static int dpToPx(int dp) {
		int px = (int) (dp * density);
		return px;
	}

	@SuppressWarnings("deprecation")
	public static String getDisplaySize(Context context) {

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		// Height comes before width, so a 1080-wide, 1920-high display gives "1920x1080".
		String str = String.format("%dx%d", d.getHeight(), d.getWidth());

		return str;

	}

}
