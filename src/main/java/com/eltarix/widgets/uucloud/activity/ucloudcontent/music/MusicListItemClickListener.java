/*
 * Item click handler for MusicListFragment. In check mode 4 a tap toggles the row's selection and
 * refreshes the top bar counts and footer. Otherwise the playlist repeat mode is reset to 0 and
 * the tapped file opens through FileOpener with a copy of the list.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import android.view.View;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.common.FileOpener;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.service.playback.PlaylistManager;

class MusicListItemClickListener implements AdapterView.OnItemClickListener {
    final MusicListFragment fragment;

    MusicListItemClickListener(MusicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shifts the list position down by one to get the adapter index.
        int position2 = position - 1;
        if (fragment.adapter.getCheckMode() == 4) {
            fragment.adapter.toggleSelected(fragment.adapter.getDataInfo(position2));
            fragment.adapter.notifyDataSetChanged();
            int selectedCount = fragment.adapter.getSelectedCount();
            fragment.getTopBarController().setCounts(fragment.adapter.getItemCount(), selectedCount);
            fragment.refreshFooter();
            return;
        }
        // Repeat mode is reset before opening; the call passes no fragment and start index 0
        // rather than the tapped index.
        PlaylistManager.setRepeatMode(0);
        FileOpener.openFileInListSimple(fragment.getActivity(), null, (FileInfo) fragment.adapter.getDataInfo(position2), fragment.adapter.copyItems(), null, null, 0, null, PlayerFileInfoType.ULOUD);
    }
}
