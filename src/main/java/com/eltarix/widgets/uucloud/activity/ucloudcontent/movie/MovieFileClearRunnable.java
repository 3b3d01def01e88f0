package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import com.eltarix.widgets.uucloud.office.R;

/**
 * 태그 해제 작업의 결과에 따라 토스트 메시지를 출력하고 목록을 다시 불러옵니다.
 */
class MovieFileClearRunnable implements Runnable {
    final TagVideoFragment fragment;
    private final int code;

    /**
     * 생성자입니다.
     *
     * @param f 이벤트 위임 대상 프래그먼트 인스턴스.
     * @param c 작업 코드.
     */
    MovieFileClearRunnable(TagVideoFragment f, int c) {
        fragment = f;
        code = c;
    }

    /**
     * 코드가 7이면 완료 메시지를 출력하고 목록을 다시 불러옵니다.
     */
    @Override
    public void run() {
        // Only code 7, which clears a tag, gives a toast and a reload; other codes do nothing.
        if (code == 7) {
            fragment.showToast(R.string.UCLOUD_CONTENT_TAG_CLEAR_COMPLETE);
            fragment.openPermissionActivity();
        }
    }
}
