/*
 * Runnable that shows the toast for a finished action type on TvAlbumPhotoAllFragment and updates
 * the modes of the host TVAlbumListActivity.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import com.eltarix.widgets.uucloud.office.R;

class ResultToastTask implements Runnable {
    final TvAlbumPhotoAllFragment activity;
    private final int type;

    ResultToastTask(TvAlbumPhotoAllFragment activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void run() {
        // Type 5 also turns on select mode and edit mode and then goes back. The casts require a
        // TVAlbumListActivity host.
        if (type == 5) {
            activity.showToast(R.string.UCLOUD_CONTENT_TAG_COMPLETE);
            ((TVAlbumListActivity) activity.getActivity()).setSelectMode(true);
            ((TVAlbumListActivity) activity.getActivity()).setEditMode(true);
            activity.getActivity().onBackPressed();
        } else if (type == 6) {
            activity.showToast(R.string.UCLOUD_CONTENT_TAG_DELETE_COMPLETE);
            ((TVAlbumListActivity) activity.getActivity()).setEditMode(true);
            activity.reload();
        } else if (type == 2) {
            activity.showToast(R.string.UCLOUD_CONTENT_DELETE_COMPLETE);
            ((TVAlbumListActivity) activity.getActivity()).setEditMode(true);
            activity.reload();
        } else if (type == 1) {
            activity.showToast(R.string.FILE_MANGER_COPY_FINISH);
        }
    }
}
