/*
 * Callback that stops paging for some result types and then passes the type to
 * TvAlbumPhotoAllFragment.handleBatchResult with null data.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

class ActionConfirmCallback implements com.eltarix.widgets.uucloud.common.ActionCallback {
    final TvAlbumPhotoAllFragment activity;
    private final int type;

    ActionConfirmCallback(TvAlbumPhotoAllFragment activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void invoke() {
        // Types 5, 6 and 2 detach the scroll listener and remove the footer before the result is
        // handled; other types go straight through.
        if (type == 5 || type == 6 || type == 2) {
            activity.listView.setOnScrollListener(null);
            activity.listView.removeFooterView(activity.footerView);
        }
        activity.handleBatchResult(type, null);
    }
}
