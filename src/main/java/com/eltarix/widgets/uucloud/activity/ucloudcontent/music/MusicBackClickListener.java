/*
 * Click listener that passes the click to the hosting activity's onBackPressed, so it takes the
 * same path as the back key.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import android.view.View;

class MusicBackClickListener implements View.OnClickListener {
    final UcloudMusicFragment fragment;

    MusicBackClickListener(UcloudMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }
}
