package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import com.eltarix.widgets.uucloud.network.response.BaseRes;

/**
 * 성공 응답을 만들어 작업 결과 처리를 호출하는 실행 객체.
 */
class MovieAlbumLoadRunnable implements Runnable {
    final MovieListFragment fragment;

    /**
     * 생성자입니다.
     *
     * @param f 이벤트 위임 대상 프래그먼트 인스턴스.
     */
    MovieAlbumLoadRunnable(MovieListFragment f) {
        fragment = f;
    }

    /**
     * 결과값 1의 응답 객체를 생성하여 코드 5의 결과 처리 함수를 호출합니다.
     */
    @Override
    public void run() {
        // A result of 1 is built locally, so code 5 is handled as a success without a server
        // response.
        BaseRes response = new BaseRes();
        response.setResult(1);
        fragment.handleOperationResult(5, response);
    }
}
