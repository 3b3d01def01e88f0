package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import com.eltarix.widgets.uucloud.office.R;

/**
 * 삭제 작업의 결과에 따라 토스트 메시지를 출력하고 목록을 재로드합니다.
 */
class MovieFolderDeleteRunnable implements Runnable {
    final MovieListFragment2 fragment;
    private final int code;

    /**
     * 생성자입니다.
     *
     * @param f 이벤트 위임 대상 프래그먼트 인스턴스.
     * @param c 작업 코드.
     */
    MovieFolderDeleteRunnable(MovieListFragment2 f, int c) {
        fragment = f;
        code = c;
    }

    /**
     * 코드가 8이면 삭제 완료 메시지를 출력하고 목록을 다시 불러옵니다.
     */
    @Override
    public void run() {
        // Only code 8 gives the delete toast and a reload.
        if (code == 8) {
            fragment.showToast(R.string.UCLOUD_CONTENT_DELETE_COMPLETE);
            fragment.openPermissionActivity();
        }
    }
}
