/*
 * Callback run after a batch action on the music list. For actions 5, 6 and 2 it first stops
 * paging by detaching the scroll listener and removing the footer.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import com.eltarix.widgets.uucloud.common.ActionCallback;

/**
 * 音乐列表重置回调
 */
class MusicListResetCallback implements ActionCallback {
    private final int action;
    final MusicListFragment fragment;

    MusicListResetCallback(MusicListFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void invoke() {
        if (action == 5 || action == 6 || action == 2) {
            fragment.listView.setOnScrollListener(null);
            fragment.listView.removeFooter(fragment.footerView);
        }
        // This runs for every action, including those that skip the reset above, and always passes
        // a null result.
        fragment.handleBatchResult(action, null);
    }
}
