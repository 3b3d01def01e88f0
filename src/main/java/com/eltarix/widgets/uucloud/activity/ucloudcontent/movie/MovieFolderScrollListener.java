package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import android.widget.AbsListView;

import com.eltarix.widgets.uucloud.util.Logger2;

/**
 * 스크롤 상태 변화를 감지하여 리스트의 끝에 도달했을 때 다음 페이지 로딩을 시작합니다.
 */
class MovieFolderScrollListener implements AbsListView.OnScrollListener {
    final MovieListFragment2 fragment;

    /**
     * 생성자입니다.
     *
     * @param f 이벤트 위임 대상 프래그먼트 인스턴스.
     */
    MovieFolderScrollListener(MovieListFragment2 f) {
        fragment = f;
    }

    /**
     * 스크롤 상태가 변할 때 호출되는 함수입니다. 아무 동작도 하지 않습니다.
     *
     * @param view        스크롤 상태가 변한 AbsListView 객체.
     * @param scrollState 변경된 스크롤 상태 코드.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * 스크롤이 일어날 때 호출되어 현재 화면 위치를 분석하고 다음 페이지 로딩을 트리거합니다.
     *
     * @param view             스크롤된 AbsListView 객체.
     * @param firstVisibleItem 현재 화면에 보이는 첫 번째 항목의 인덱스.
     * @param visibleItemCount 현재 화면에 표시되는 항목의 개수.
     * @param totalItemCount   전체 리스트 항목의 총 개수.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The three scroll values are logged on every scroll event, so this runs often.
        Logger2.log("firstVisibleItem:" + firstVisibleItem + "/visibleItemCount:" + visibleItemCount + "/totalItemCount:" + totalItemCount);
        // Paging starts when the last item is visible, for example first item 12 or more with 20
        // items and 8 visible. An empty list is skipped.
        if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 0) {
            // The loading flag stops repeated scroll events from asking for more twice.
            if (!fragment.loading) fragment.loadMore();
        }
        fragment.onScrollStateChanged(view, firstVisibleItem);
    }
}
