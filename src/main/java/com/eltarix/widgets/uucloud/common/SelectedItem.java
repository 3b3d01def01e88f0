/*
 * Holds one shared file's name and path for a ShareActionController.
 */
package com.eltarix.widgets.uucloud.common;

public class SelectedItem {
    String fileName;
    String filePath;

    final ShareActionController owner;

    public SelectedItem(ShareActionController owner) {
        this.owner = owner;
    }
}
