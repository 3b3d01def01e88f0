/*
 * Runnable run after a tag clear on MusicFolderFragment. For result code 7 it shows a
 * clear-complete toast and reloads the tags; any other code is ignored.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import com.eltarix.widgets.uucloud.office.R;

class MusicClearResultTask implements Runnable {
    private final int resultCode;
    final MusicFolderFragment fragment;

    MusicClearResultTask(MusicFolderFragment fragment, int resultCode) {
        this.fragment = fragment;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        if (resultCode == 7) {
            fragment.showToast(R.string.UCLOUD_CONTENT_TAG_CLEAR_COMPLETE);
            fragment.reloadTags();
        }
    }
}
