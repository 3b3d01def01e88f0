/*
 * Runnable that builds a response locally with result 1 and passes it to
 * MusicListFragment.handleBatchResult with code 5, so the list handles it as a code 5 result.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import com.eltarix.widgets.uucloud.network.response.BaseRes;

class MusicSyncResultTask implements Runnable {
    final MusicListFragment fragment;

    MusicSyncResultTask(MusicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        BaseRes resp = new BaseRes();
        resp.setResult(1);
        fragment.handleBatchResult(5, resp);
    }
}
