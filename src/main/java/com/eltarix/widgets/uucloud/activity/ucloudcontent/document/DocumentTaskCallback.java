package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import com.eltarix.widgets.uucloud.common.ActionCallback;

/**
 * 태스크 종료 시점에 UI 작업을 수행합니다.
 */
class DocumentTaskCallback implements ActionCallback {
    final DocumentListFragment2 fragment;
    private final int code;

    /**
     * 생성자입니다.
     *
     * @param f 이벤트 위임 대상 프래그먼트 인스턴스.
     * @param c 작업 코드.
     */
    DocumentTaskCallback(DocumentListFragment2 f, int c) {
        fragment = f;
        code = c;
    }

    /**
     * 태스크 실행이 완료되었을 때 결과 처리를 수행합니다.
     * <p>
     * 코드가 5, 6, 2이면 스크롤 리스너를 해제하고 푸터를 제거합니다. 이후 파일 처리 결과를 통보합니다.
     */
    @Override
    public void invoke() {
        // For codes 5, 6 and 2 paging stops before the result is handled, so a reload does not
        // race with a next-page request from the footer.
        if (code == 5 || code == 6 || code == 2) {
            fragment.pullListView.setOnScrollListener(null);
            fragment.pullListView.removeFooterView(fragment.footerView);
        }
        // This runs for every code, including those that skip the footer removal; the response
        // argument is always null here.
        fragment.onFileProcessed(code, null);
    }
}
