package com.eltarix.widgets.uucloud.share;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One app offered in a share or open-with grid: its icon, its label and the intent that starts it.
 */
public class ShareItem {
	public Drawable icon;
	public String label;
	public Intent intent;
}
