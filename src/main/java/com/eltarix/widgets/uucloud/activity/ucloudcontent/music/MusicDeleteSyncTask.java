/*
 * Runnable that builds a response locally with result 1 and passes it to handleBatchResult with
 * code 5, so the fragment handles it as a code 5 result.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import com.eltarix.widgets.uucloud.network.response.BaseRes;

class MusicDeleteSyncTask implements Runnable {
    final UcloudMusicFragment fragment;

    MusicDeleteSyncTask(UcloudMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        BaseRes resp = new BaseRes();
        resp.setResult(1);
        fragment.handleBatchResult(5, resp);
    }
}
