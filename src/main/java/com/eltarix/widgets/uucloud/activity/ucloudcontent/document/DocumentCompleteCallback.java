package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import com.eltarix.widgets.uucloud.common.ActionCallback;

/**
 * 작업 완료 후 특정 코드 일 때 액티비티 정리를 수행합니다.
 */
class DocumentCompleteCallback implements ActionCallback {
    final DocumentListFragment2 fragment;
    private final int code;

    /**
     * 생성자입니다.
     *
     * @param frag 이벤트 위임 대상 프래그먼트 인스턴스.
     * @param c    작업 코드. 화면 전환 여부를 결정할 때 사용됩니다.
     */
    DocumentCompleteCallback(DocumentListFragment2 frag, int c) {
        fragment = frag;
        code = c;
    }

    /**
     * 코드가 5이면 부모 액티비티에 갱신 플래그를 설정하고 뒤로가기 동작을 수행합니다.
     */
    @Override
    public void invoke() {
        // Only code 5 closes the screen; any other code leaves the activity untouched.
        if (code == 5) {
            ((UCloudDocumentActivity) fragment.getActivity()).setTagUpdated(true);
            ((UCloudDocumentActivity) fragment.getActivity()).setNeedReload(true);
            fragment.getActivity().onBackPressed();
        }
    }
}
