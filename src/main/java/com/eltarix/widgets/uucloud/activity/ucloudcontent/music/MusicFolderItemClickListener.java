/*
 * Item click handler for the music folder list. In check mode 4 a tap toggles the row's selection
 * and refreshes the counts and menu. Otherwise the tapped folder opens in a new
 * UcloudMusicFragment.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import android.view.View;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;

class MusicFolderItemClickListener implements AdapterView.OnItemClickListener {
    final MusicFolderListFragment fragment;

    MusicFolderItemClickListener(MusicFolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of adapter indices, so list position 1 reads adapter item
        // 0.
        int position2 = position - 1;
        if (fragment.adapter.getCheckMode() == 4) {
            fragment.adapter.toggleSelected(fragment.adapter.getDataInfo(position2));
            fragment.adapter.notifyDataSetChanged();
            int selectedCount = fragment.adapter.getSelectedCount();
            fragment.getTopBarController().setCounts(fragment.adapter.getItemCount(), selectedCount);
            fragment.refreshMenu();
            return;
        }
        UcloudMusicFragment musicFragment = new UcloudMusicFragment();
        // The cast requires folder rows to hold FolderInfo. The new fragment goes through the
        // activity's addFragment, which hides the current one and puts it on the back stack.
        musicFragment.setFolderInfo((FolderInfo) fragment.adapter.getDataInfo(position2));
        ((UCloudMusicActivity) fragment.getActivity()).addFragment(musicFragment);
    }
}
