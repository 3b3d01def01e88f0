package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import android.view.View;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.common.FileOpener;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

/**
 * 리스트의 항목 클릭 시 선택 모드 여부나 파일 열기 여부를 판단하여 이벤트를 처리합니다.
 */
class MovieListItemClickListener implements AdapterView.OnItemClickListener {
    final MovieContentFragment fragment;

    /**
     * 생성자입니다.
     *
     * @param f 이벤트 위임 대상 프래그먼트 인스턴스.
     */
    MovieListItemClickListener(MovieContentFragment f) {
        fragment = f;
    }

    /**
     * 항목이 선택되었을 때 어댑터 모드와 프래그먼트 모드에 따라 다르게 동작합니다.
     *
     * @param parent   클릭이 발생한 AdapterView (ListView).
     * @param v        클릭된 View 객체.
     * @param position 클릭 위치(Position).
     * @param id       클릭된 항목의 ID.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // One is subtracted for the list header, so the adapter index starts at 0. A click on the
        // header gives -1.
        position = position - 1;
        // Selection mode 4 takes priority and toggles the item; opening a file happens only in
        // fragment modes 3 and 2.
        if (fragment.adapter.getCheckMode() == 4) {
            fragment.adapter.toggleSelected(fragment.adapter.getDataInfo(position));
            fragment.adapter.notifyDataSetChanged();
            int selCnt = fragment.adapter.getSelectedCount();
            fragment.getTopBarController().setCounts(fragment.adapter.getItemCount(), selCnt);
            fragment.updateToolbar();
        } else if (fragment.mode == 3) {
            // The file is opened along with the current list, folder, sort key, its data index and
            // the total count, so the player can move through the neighbouring files.
            FileOpener.openFileInList(fragment.getActivity(), fragment, (FileInfo) fragment.adapter.getDataInfo(position), fragment.adapter.copyItems(), fragment.currentFolder, fragment.sortKey, 0, null, fragment.adapter.mapPosition(position), fragment.totalCount, PlayerFileInfoType.ULOUD);
        } else if (fragment.mode == 2) {
            FileOpener.openFileInList(fragment.getActivity(), fragment, (FileInfo) fragment.adapter.getDataInfo(position), fragment.adapter.copyItems(), fragment.currentFolder, fragment.sortKey, 0, null, fragment.adapter.mapPosition(position), fragment.totalCount, PlayerFileInfoType.ULOUD);
        }
    }
}
