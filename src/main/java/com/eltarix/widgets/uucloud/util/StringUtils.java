package com.eltarix.widgets.uucloud.util;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.nio.charset.Charset;

/**
 * Text helpers: the encoding of the databases' text columns, user id display and the soft keyboard.
 */
public class StringUtils {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** Encodes a value for a text column (UTF-8, then Base64); null stays null. */
	public static String encode(String value) {
		// NO_WRAP keeps the text on one line. For example, "hi" becomes "aGk=".
		return value == null ? null : Base64.encodeToString(value.getBytes(UTF8), Base64.NO_WRAP);
	}

	/** Reverses encode. */
	public static String decode(String value) {
		// Text that is not valid Base64 makes Base64.decode throw IllegalArgumentException; null
		// passes through as null.
		return value == null ? null : new String(Base64.decode(value, Base64.NO_WRAP), UTF8);
	}

	/** The user id as shown to the user, without the server's "pro!" marker. */
	public static String formatId(String userId) {
		// Every occurrence is removed, not only a leading one, so "pro!abc" gives "abc". A null id
		// throws.
		return userId.replace("pro!", "");
	}

	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 hide the keyboard whether it was opened explicitly or implicitly.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Makes the keyboard take up the field's input state again, e.g. after a configuration change. */
	public static void refreshInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.restartInput(view);
	}
}
