package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import com.eltarix.widgets.uucloud.office.R;

/**
 * 작업 완료 후 토스트 메시지를 출력하거나 상태에 따른 추가 처리를 수행합니다.
 */
class DocumentResultRunnable implements Runnable {
    final DocumentListFragment2 fragment;
    private final int code;

    /**
     * 생성자입니다.
     *
     * @param f 이벤트 위임 대상 프래그먼트 인스턴스.
     * @param c 작업 코드. Toast 문구 분기에 사용됩니다.
     */
    DocumentResultRunnable(DocumentListFragment2 f, int c) {
        fragment = f;
        code = c;
    }

    /**
     * 작업 코드에 따라 완료 Toast를 표시하고, 필요한 경우 부모 액티비티에 변경 상태를 전달합니다.
     */
    @Override
    public void run() {
        // 태그 완료 알림과 액티비티 상태 처리.
        if (code == 5) {
            fragment.showToast(R.string.UCLOUD_CONTENT_TAG_COMPLETE);
            fragment.getTopBarController().setSelectionMode(false);
            ((UCloudDocumentActivity) fragment.getActivity()).setTagUpdated(true);
            ((UCloudDocumentActivity) fragment.getActivity()).setNeedReload(true);
            fragment.getActivity().onBackPressed();

            // 태그 삭제 완료 알림과 액티비티 상태 처리.
        } else if (code == 6) {
            fragment.showToast(R.string.UCLOUD_CONTENT_TAG_DELETE_COMPLETE);
            // If the list is empty after tag deletion, there is nothing left to show, so the
            // screen closes the same way as code 5; otherwise it reloads in place.
            if (fragment.adapter.getItemCount() == 0) {
                fragment.getTopBarController().setSelectionMode(false);
                ((UCloudDocumentActivity) fragment.getActivity()).setTagUpdated(true);
                ((UCloudDocumentActivity) fragment.getActivity()).setNeedReload(true);
                fragment.getActivity().onBackPressed();
            } else {
                fragment.openPermissionActivity();
            }

            // 파일 삭제 완료 알림 및 재조회.
        } else if (code == 2) {
            fragment.showToast(R.string.UCLOUD_CONTENT_DELETE_COMPLETE);
            // An open quick menu is closed before reloading so it does not stay over a rebuilt
            // row.
            fragment.pullListView.closeOpenedItems();
            fragment.openPermissionActivity();
            // The empty check reads the adapter's current count, which may still hold the data
            // from before the reload.
            if (fragment.adapter.getItemCount() == 0) {
                fragment.getTopBarController().setSelectionMode(false);
                ((UCloudDocumentActivity) fragment.getActivity()).setTagUpdated(true);
                ((UCloudDocumentActivity) fragment.getActivity()).setNeedReload(true);
                fragment.getActivity().onBackPressed();
            } else {
                fragment.openPermissionActivity();
            }
            // 복사 완료 알림.
        } else if (code == 1) {
            // A copy keeps the list as it is, so only the toast is shown.
            fragment.showToast(R.string.FILE_MANGER_COPY_FINISH);
        }
    }
}
