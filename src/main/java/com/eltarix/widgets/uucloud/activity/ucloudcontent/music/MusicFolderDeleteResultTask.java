/*
 * Runnable for MusicFolderListFragment. On result code 8 it shows a delete-complete toast, calls
 * openPermissionActivity and resets currentAction to 0; other codes do nothing.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import com.eltarix.widgets.uucloud.office.R;

class MusicFolderDeleteResultTask implements Runnable {
    private final int resultCode;
    final MusicFolderListFragment fragment;

    MusicFolderDeleteResultTask(MusicFolderListFragment fragment, int resultCode) {
        this.fragment = fragment;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        if (resultCode == 8) {
            fragment.showToast(R.string.UCLOUD_CONTENT_DELETE_COMPLETE);
            fragment.openPermissionActivity();
            fragment.currentAction = 0;
        }
    }
}
