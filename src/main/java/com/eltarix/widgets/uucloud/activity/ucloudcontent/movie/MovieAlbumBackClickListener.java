package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import android.view.View;

/**
 * 뒤로 가기 버튼 클릭 이벤트를 처리합니다.
 */
class MovieAlbumBackClickListener implements View.OnClickListener {
    final MovieListFragment fragment;

    /**
     * 생성자입니다.
     *
     * @param f 이벤트 위임 대상 프래그먼트 인스턴스.
     */
    MovieAlbumBackClickListener(MovieListFragment f) {
        fragment = f;
    }

    /**
     * 백 버튼이 클릭된 경우 부모 액티비티의 onBackPressed를 호출합니다.
     *
     * @param v 클릭된 View 객체.
     */
    @Override
    public void onClick(View v) {
        // The header's back button takes the same path as the hardware Back key.
        fragment.getActivity().onBackPressed();
    }
}
