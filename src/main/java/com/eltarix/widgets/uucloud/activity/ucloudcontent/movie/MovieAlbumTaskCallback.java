package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import com.eltarix.widgets.uucloud.common.ActionCallback;

/**
 * 태스크 종료 시점에 UI 작업을 수행합니다.
 */
class MovieAlbumTaskCallback implements ActionCallback {
    final MovieListFragment fragment;
    private final int code;

    /**
     * 생성자입니다.
     *
     * @param f 이벤트 위임 대상 프래그먼트 인스턴스.
     * @param c 작업 코드.
     */
    MovieAlbumTaskCallback(MovieListFragment f, int c) {
        fragment = f;
        code = c;
    }

    /**
     * 태스크 실행이 완료되었을 때 결과 처리를 수행합니다.
     * <p>
     * 코드가 5, 6, 2이면 스크롤 리스너를 해제하고 푸터를 제거합니다. 이후 결과 핸들러를 호출합니다.
     */
    @Override
    public void invoke() {
        // For codes 5, 6 and 2 paging stops before the result is handled, so a stale next-page
        // load cannot append to a list about to change.
        if (code == 5 || code == 6 || code == 2) {
            fragment.listView.setOnScrollListener(null);
            fragment.listView.removeFooterView(fragment.footerView);
        }
        fragment.handleOperationResult(code, null);
    }
}
