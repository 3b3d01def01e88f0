package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import com.eltarix.widgets.uucloud.office.R;

/**
 * 작업 완료 후 토스트 메시지를 출력하거나 상태에 따른 추가 처리를 수행합니다.
 */
class MovieAlbumResultRunnable implements Runnable {
    final MovieListFragment fragment;
    private final int code;

    /**
     * 생성자입니다.
     *
     * @param f 이벤트 위임 대상 프래그먼트 인스턴스.
     * @param c 작업 코드. Toast 문구 분기에 사용됩니다.
     */
    MovieAlbumResultRunnable(MovieListFragment f, int c) {
        fragment = f;
        code = c;
    }

    /**
     * 작업 코드에 따라 완료 Toast를 표시하고, 필요한 경우 부모 액티비티에 상태를 전달합니다.
     */
    @Override
    public void run() {
        // 태그 완료 알림 및 이전 화면으로 이동.
        if (code == 5) {
            fragment.showToast(R.string.UCLOUD_CONTENT_TAG_COMPLETE);
            fragment.getTopBarController().setSelectionMode(false);
            ((UCloudMovieActivity) fragment.getActivity()).setTopBarVisible(true);
            ((UCloudMovieActivity) fragment.getActivity()).setBottomBarVisible(true);
            fragment.getActivity().onBackPressed();
            // 태그 삭제 완료 알림.
        } else if (code == 6) {
            fragment.showToast(R.string.UCLOUD_CONTENT_TAG_DELETE_COMPLETE);
            ((UCloudMovieActivity) fragment.getActivity()).setBottomBarVisible(true);
            if (fragment.adapter.getFileCount() == 0) {
                fragment.getTopBarController().setSelectionMode(false);
                ((UCloudMovieActivity) fragment.getActivity()).setTopBarVisible(true);
                fragment.getActivity().onBackPressed();
            } else {
                fragment.openPermissionActivity();
            }
            // 파일 삭제 완료 알림 및 재조회.
        } else if (code == 2) {
            fragment.showToast(R.string.UCLOUD_CONTENT_DELETE_COMPLETE);
            fragment.openPermissionActivity();
            // If the list empties after deletion, the screen stays open but leaves selection mode
            // and refreshes its buttons.
            if (fragment.adapter.getFileCount() == 0) {
                fragment.refreshButtons();
                fragment.getTopBarController().setSelectionMode(false);
                fragment.setSelectionMode(false);
            }
            // 복사 완료 알림.
        } else if (code == 1) {
            // A copy changes nothing in the list, so only the toast is shown.
            fragment.showToast(R.string.FILE_MANGER_COPY_FINISH);

        }
    }
}
