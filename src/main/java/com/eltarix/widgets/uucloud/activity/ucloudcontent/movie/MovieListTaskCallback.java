package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import com.eltarix.widgets.uucloud.common.ActionCallback;

/**
 * 태스크 종료 시점에 UI 작업을 수행합니다.
 */
class MovieListTaskCallback implements ActionCallback {
    final MovieContentFragment fragment;
    private final int code;

    /**
     * 생성자입니다.
     *
     * @param f 이벤트 위임 대상 프래그먼트 인스턴스.
     * @param c 작업 코드.
     */
    MovieListTaskCallback(MovieContentFragment f, int c) {
        fragment = f;
        code = c;
    }

    /**
     * 코드가 5, 6, 2이면 스크롤 리스너를 해제하고 푸터를 제거합니다. 이후 작업 결과를 화면에 반영합니다.
     */
    @Override
    public void invoke() {
        // For codes 5, 6 and 2 the scroll listener and footer are removed first, so paging cannot
        // start while the result is applied.
        if (code == 5 || code == 6 || code == 2) {
            fragment.listView.setOnScrollListener(null);
            fragment.listView.removeFooterView(fragment.footerView);
        }
        fragment.onBatchResult(code, null);
    }
}
