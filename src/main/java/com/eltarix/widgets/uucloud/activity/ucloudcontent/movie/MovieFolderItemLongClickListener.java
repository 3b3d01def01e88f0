package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import android.view.View;
import android.widget.AdapterView;

/**
 * ListView의 각 항목의 롱클릭 이벤트를 처리하며 필요시 선택 모드 전환을 수행합니다.
 */
class MovieFolderItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MovieListFragment2 fragment;

    /**
     * 생성자입니다.
     *
     * @param f 이벤트 위임 대상 프래그먼트 인스턴스.
     */
    MovieFolderItemLongClickListener(MovieListFragment2 f) {
        fragment = f;
    }

    /**
     * 어댑터 모드가 2일 때 롱클릭이 발생하면 선택 모드로 전환합니다.
     *
     * @param parent   클릭이 발생한 AdapterView (ListView).
     * @param v        클릭된 View 객체.
     * @param position 클릭 위치(Position).
     * @param id       클릭된 항목의 ID.
     * @return 항상 false를 반환하여 다른 리스너 동작을 허용합니다.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        // Only adapter mode 2 reacts, by turning swipe state on.
        if (fragment.adapter.getCheckMode() == 2) {
            fragment.setSwipeState(true);
        }
        // The long click is not consumed, so normal click handling still happens.
        return false;
    }
}
