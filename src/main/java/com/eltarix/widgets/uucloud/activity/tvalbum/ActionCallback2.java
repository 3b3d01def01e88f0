/*
 * Callback that ends paging for some result types and then hands the type to
 * TvAlbumPhotoFragment.processResult with null data.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

class ActionCallback2 implements com.eltarix.widgets.uucloud.common.ActionCallback {
    final TvAlbumPhotoFragment activity;
    private final int type;

    ActionCallback2(TvAlbumPhotoFragment activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void invoke() {
        // For types 5, 6 and 2 the scroll listener and footer are removed first, so scrolling can
        // no longer ask for pages.
        if (type == 5 || type == 6 || type == 2) {
            activity.listView.setOnScrollListener(null);
            activity.listView.removeFooterView(activity.footerView);
        }
        activity.processResult(type, null);
    }
}
