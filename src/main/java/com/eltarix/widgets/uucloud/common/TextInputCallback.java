/*
 * Receives the trimmed text confirmed in EditNameDialog.
 */
package com.eltarix.widgets.uucloud.common;

public interface TextInputCallback {
    void onTextEntered(String text);
}
