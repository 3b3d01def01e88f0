/*
 * Long-press handler for UcloudMusicFragment that enters edit mode only when the adapter's check
 * mode is 2; any other mode leaves the fragment unchanged.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import android.view.View;
import android.widget.AdapterView;

class MusicItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final UcloudMusicFragment fragment;

    MusicItemLongClickListener(UcloudMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.adapter.getCheckMode() == 2) {
            fragment.setEditMode(true);
        }
        // Reports the long press to the list view as not handled.
        return false;
    }
}
