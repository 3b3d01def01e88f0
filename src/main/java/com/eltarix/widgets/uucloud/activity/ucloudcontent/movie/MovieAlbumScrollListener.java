package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import android.widget.AbsListView;

/**
 * 스크롤 상태 변화를 감지하여 리스트의 끝에 도달했을 때 다음 페이지 로딩을 시작합니다.
 */
class MovieAlbumScrollListener implements AbsListView.OnScrollListener {
    final MovieListFragment fragment;

    /**
     * 생성자입니다.
     *
     * @param f 이벤트 위임 대상 프래그먼트 인스턴스.
     */
    MovieAlbumScrollListener(MovieListFragment f) {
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
    public void onScroll(AbsListView view, int firstVisibleItem, final int visibleItemCount, int totalItemCount) {
        // This fires when the last item is visible. For example, with 20 items and 8 visible, it
        // starts from first item 12. An empty list never pages.
        if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 0) {
            // The loading flag stops repeated scroll events from starting the same page twice.
            if (!fragment.loading) fragment.loadNextPage();
        }
        // The scroll position is passed on every event, whether or not paging started.
        fragment.onListScroll(view, firstVisibleItem);
    }
}
