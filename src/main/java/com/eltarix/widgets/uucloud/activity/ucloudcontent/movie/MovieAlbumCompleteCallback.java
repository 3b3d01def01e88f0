package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import com.eltarix.widgets.uucloud.common.ActionCallback;

/**
 * 작업 완료 후 특정 코드 일 때 액티비티 정리를 수행합니다.
 */
class MovieAlbumCompleteCallback implements ActionCallback {
    final MovieListFragment fragment;
    private final int code;

    /**
     * 생성자입니다.
     *
     * @param f 이벤트 위임 대상 프래그먼트 인스턴스.
     * @param c 작업 코드. 화면 전환 여부를 결정할 때 사용됩니다.
     */
    MovieAlbumCompleteCallback(MovieListFragment f, int c) {
        fragment = f;
        code = c;
    }

    /**
     * 코드가 5이면 부모 액티비티에 플래그를 설정하고 뒤로가기 동작을 수행합니다.
     */
    @Override
    public void invoke() {
        // Only code 5 sets both bar flags and goes back; other codes do nothing.
        if (code == 5) {
            ((UCloudMovieActivity) fragment.getActivity()).setTopBarVisible(true);
            ((UCloudMovieActivity) fragment.getActivity()).setBottomBarVisible(true);
            fragment.getActivity().onBackPressed();
        }
    }
}
