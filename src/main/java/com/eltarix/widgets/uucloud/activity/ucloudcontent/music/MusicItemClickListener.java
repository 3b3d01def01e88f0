/*
 * Item click handler for UcloudMusicFragment's list. In check mode 4 a tap toggles the row's
 * selection and updates the top bar counts and bottom buttons. Otherwise the tapped file is opened
 * through FileOpener together with a copy of all adapter items.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import android.view.View;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.common.FileOpener;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

class MusicItemClickListener implements AdapterView.OnItemClickListener {
    final UcloudMusicFragment fragment;

    MusicItemClickListener(UcloudMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter index is one less than the list position, e.g. position 3 reads adapter item
        // 2.
        int position2 = position - 1;
        if (fragment.adapter.getCheckMode() == 4) {
            fragment.adapter.toggleSelected(fragment.adapter.getDataInfo(position2));
            fragment.adapter.notifyDataSetChanged();
            int selectedCount = fragment.adapter.getSelectedCount();
            // The top bar controller can be null here, so counts are pushed only when it exists.
            if (fragment.getTopBarController() != null) {
                fragment.getTopBarController().setCounts(fragment.adapter.getItemCount(), selectedCount);
            }
            fragment.updateBottomButtons();
            return;
        }
        // Passes the fragment and the tapped index, unlike MusicListItemClickListener, which
        // passes null and 0.
        FileOpener.openFileInListSimple(fragment.getActivity(), fragment, (FileInfo) fragment.adapter.getDataInfo(position2), fragment.adapter.copyItems(), null, null, position2, null, PlayerFileInfoType.ULOUD);
    }
}
