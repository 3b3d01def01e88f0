/*
 * Callback that, when invoked, passes a back press to the host activity of the fragment, but only
 * if it was built with action 5. Any other action does nothing.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import com.eltarix.widgets.uucloud.common.ActionCallback;

/**
 * 音乐返回回调
 */
class MusicBackCallback implements ActionCallback {
    private final int action;
    final MusicListFragment fragment;

    MusicBackCallback(MusicListFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void invoke() {
        if (action == 5) {
            fragment.getActivity().onBackPressed();
        }
    }
}
