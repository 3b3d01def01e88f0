/*
 * Runnable that finishes a UcloudMusicFragment batch action by result code. Code 5 shows a
 * completion toast, leaves selection mode and goes back. Code 2 shows a delete toast, ends the
 * refresh state and calls openPermissionActivity. Other codes are ignored.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import com.eltarix.widgets.uucloud.office.R;

class MusicDeleteResultTask implements Runnable {
    private final int resultCode;
    final UcloudMusicFragment fragment;

    MusicDeleteResultTask(UcloudMusicFragment fragment, int resultCode) {
        this.fragment = fragment;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        if (resultCode == 5) {
            fragment.showToast(R.string.UCLOUD_CONTENT_TAG_COMPLETE);
            fragment.getTopBarController().setSelectionMode(false);
            fragment.getActivity().onBackPressed();
        } else if (resultCode == 2) {
            fragment.showToast(R.string.UCLOUD_CONTENT_DELETE_COMPLETE);
            fragment.listView.onRefreshComplete();
            fragment.openPermissionActivity();
            // When the delete emptied the list, the bottom buttons are updated and selection and
            // edit mode are switched off instead of leaving the screen.
            if (fragment.adapter.getItemCount() == 0) {
                fragment.updateBottomButtons();
                fragment.getTopBarController().setSelectionMode(false);
                fragment.setEditMode(false);
            }
        }
    }
}
