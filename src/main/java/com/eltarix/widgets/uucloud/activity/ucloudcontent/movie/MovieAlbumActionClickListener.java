package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import android.view.View;

import com.eltarix.widgets.uucloud.common.ShareActionController;

/**
 * 실행 버튼의 클릭 이벤트를 처리합니다.
 */
class MovieAlbumActionClickListener implements View.OnClickListener {
    final MovieListFragment fragment;

    /**
     * 생성자입니다.
     *
     * @param f 이벤트 위임 대상 프래그먼트 인스턴스.
     */
    MovieAlbumActionClickListener(MovieListFragment f) {
        fragment = f;
    }

    /**
     * 모드가 4이면 액티비티를 닫고 선택된 항목을 전달하며, 아니면 코드 5의 일괄 작업을 시작합니다.
     *
     * @param v 클릭된 View 객체.
     */
    @Override
    public void onClick(View v) {
        // In mode 4 the activity finishes first, then the checked items are handed to the share
        // controller; any other mode starts batch operation 5.
        if (fragment.mode == 4) {
            fragment.getActivity().finish();
            ShareActionController sac = new ShareActionController(fragment.getActivity());
            sac.uploadToJoyn(fragment.adapter.getSelectedFiles(), true);
        } else {
            fragment.startBatchOperation(5);
        }
    }
}
