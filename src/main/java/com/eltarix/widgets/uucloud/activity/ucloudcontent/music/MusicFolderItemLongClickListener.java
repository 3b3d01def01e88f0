/*
 * Long-press handler for the music folder list that switches the fragment into edit mode only when
 * the adapter is in check mode 2.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import android.view.View;
import android.widget.AdapterView;

class MusicFolderItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MusicFolderListFragment fragment;

    MusicFolderItemLongClickListener(MusicFolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.adapter.getCheckMode() == 2) {
            fragment.setEditMode(true);
        }
        // Returning false reports the long press to the list view as not handled.
        return false;
    }
}
