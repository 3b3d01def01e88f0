package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import android.view.View;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.util.Logger2;

/**
 * 폴더 목록 내의 특정 항목 클릭 이벤트를 처리하며 선택 상태 토글 또는 폴더 이동을 담당합니다.
 */
class MovieFolderItemClickListener implements AdapterView.OnItemClickListener {
    final MovieListFragment2 fragment;

    /**
     * 생성자입니다.
     *
     * @param f 이벤트 위임 대상 프래그먼트 인스턴스.
     */
    MovieFolderItemClickListener(MovieListFragment2 f) {
        fragment = f;
    }

    /**
     * 모드가 4이면 항목 선택을 토글하고, 아니면 선택된 폴더 정보를 새로운 프래그먼트로 전달하여 화면을 전환합니다.
     *
     * @param parent   클릭이 발생한 AdapterView (ListView).
     * @param v        클릭된 View 객체.
     * @param position 클릭 위치(Position).
     * @param id       클릭된 항목의 ID.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Position 0 is taken by the list header, so one is subtracted to get the adapter index. A
        // click on the header gives -1.
        position = position - 1;

        // In mode 4 a click toggles the item and updates the selection count; otherwise it opens
        // the folder's contents.
        if (fragment.adapter.getCheckMode() == 4) {
            fragment.adapter.toggleSelected(fragment.adapter.getDataInfo(position));
            fragment.adapter.notifyDataSetChanged();
            int selCnt = fragment.adapter.getSelectedCount();
            fragment.getTopBarController().setCounts(fragment.adapter.getItemCount(), selCnt);
            fragment.refreshView();
        } else {
            MovieContentFragment fragment2 = new MovieContentFragment();
            // Folder mode 2 is given the clicked folder, so the item must be a FolderInfo.
            fragment2.setFolderMode(2, (FolderInfo) fragment.adapter.getDataInfo(position));
            Logger2.log("position = " + position);
            ((UCloudMovieActivity) fragment.getActivity()).replaceFragment(fragment2);
        }
    }
}
