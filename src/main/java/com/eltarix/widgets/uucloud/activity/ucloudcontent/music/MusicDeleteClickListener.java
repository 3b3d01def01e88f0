/*
 * Click listener that starts batch operation 5 on UcloudMusicFragment, the code that
 * MusicDeleteResultTask answers with a tag-complete toast.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import android.view.View;

class MusicDeleteClickListener implements View.OnClickListener {
    final UcloudMusicFragment fragment;

    MusicDeleteClickListener(UcloudMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.runBatchOperation(5);
    }
}
