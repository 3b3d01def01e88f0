/*
 * Input filter for the PIN field. An edit goes through only if the text it would produce is made
 * up solely of the characters 0 to 9.
 */
package com.eltarix.widgets.uucloud.common.twitter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

class PinCodeFilter implements InputFilter {

    private String strStringCopy;
    final TwitterOAuthLogin activity;

    PinCodeFilter(TwitterOAuthLogin activity) {
        this.activity = activity;
        strStringCopy = new String();
    }

    public CharSequence filter(CharSequence source, int start,
            int end, Spanned dest, int dstart, int dend) {
        Pattern pattern = null;
        // Build the text as it would read after the edit
        this.strStringCopy = "";
        this.strStringCopy += dest.subSequence(0, dstart);
        this.strStringCopy += source.subSequence(start, end);

        this.strStringCopy += dest.subSequence(dend,
                dest.length());

        try {
            pattern = Pattern.compile("^[0-9]*$",
                    Pattern.UNICODE_CASE);
        } catch (PatternSyntaxException e) {
            return null;
        }

        // Reject the edit unless the result is digits only
        Matcher m = pattern.matcher(this.strStringCopy);
        // Returning an empty string drops the inserted text, and returning null keeps the edit as
        // typed. For example, typing "a" after "12" gives "12a", which is dropped. Clearing the
        // field passes, because the pattern also matches an empty string.
        if (!m.find()) {
            return "";
        } else {

            return null;

        }
    }
}
