package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import android.view.View;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.common.FileOpener;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.service.playback.PlaylistManager;

/**
 * Music list click: in mode 4 it toggles selection, otherwise it starts playback of the tapped
 * file.
 */
class MusicListItemClickListener implements AdapterView.OnItemClickListener {
    final MusicListFragment fragment;

    MusicListItemClickListener(MusicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int position2 = position - 1;
        if (fragment.adapter.getMode() == 4) {
            fragment.adapter.toggleSelection(fragment.adapter.getData(position2));
            fragment.adapter.notifyDataSetChanged();
            int selectedCount = fragment.adapter.getSelectedCount();
            fragment.getSelectBar().setSelectCount(fragment.adapter.getDataCount(), selectedCount);
            fragment.updateBottomButtons();
            return;
        }
        // Repeat mode is reset before opening the file.
        PlaylistManager.setRepeatMode(0);
        // The start index is passed as 0, not the tapped position.
        FileOpener.openFileInListSimple(fragment.getActivity(), null, (FileInfo) fragment.adapter.getData(position2), fragment.adapter.getDataList(), null, null, 0, null, PlayerFileInfoType.ULOUD);
    }
}
