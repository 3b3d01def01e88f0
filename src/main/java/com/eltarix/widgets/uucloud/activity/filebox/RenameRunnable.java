/*
 * Rescans the renamed item's parent folder when the delayed handler runs it after a rename.
 */
package com.eltarix.widgets.uucloud.activity.filebox;

class RenameRunnable implements Runnable {

    final RenameListener owner;

    private final String newPath;

    RenameRunnable(RenameListener parent, String path) {
        owner = parent;
        newPath = path;
    }

    @Override
    public void run() {

        owner.activity.scanFiles(newPath);

    }

}
