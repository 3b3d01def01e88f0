/*
 * Callback that hands its result code to UcloudMusicFragment.handleBatchResult with no response
 * object.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class MusicDeleteCallback implements ActionCallback {
    private final int resultCode;
    final UcloudMusicFragment fragment;

    MusicDeleteCallback(UcloudMusicFragment fragment, int resultCode) {
        this.fragment = fragment;
        this.resultCode = resultCode;
    }

    @Override
    public void invoke() {
        // For codes 2, 5 and 6 the scroll listener and footer view are removed first, so scroll
        // events stop reaching the fragment before the result is handled.
        if (resultCode == 2 || resultCode == 5 || resultCode == 6) {
            fragment.listView.setOnScrollListener(null);
            fragment.listView.removeFooter(fragment.footerView);
        }
        fragment.handleBatchResult(resultCode, null);
    }
}
