package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.config.CloudPaths;

import java.util.ArrayList;

/**
 * 목록 갱신이 필요할 때 파일 리스트를 다시 조회합니다.
 */
class MovieFileReloadCallback implements ActionCallback {
    final TagVideoFragment fragment;

    /**
     * 생성자입니다.
     *
     * @param f 이벤트 위임 대상 프래그먼트 인스턴스.
     */
    MovieFileReloadCallback(TagVideoFragment f) {
        fragment = f;
    }

    /**
     * 현재 데이터를 초기화하고 전체 파일 카운트를 재설정하여 데이터를 새로 고칩니다.
     */
    @Override
    public void invoke() {
        // file list 초기화 및 재요청.
        fragment.fileList = new ArrayList();
        fragment.currentFolderIndex = 0;
        fragment.fileList.clear();
        // The total count comes from the shared pending count, not from this fragment.
        fragment.totalFileCount = CloudPaths.pendingCount;
        // The index and list are reset before loading, so the tag list is rebuilt from the start.
        fragment.showLoading(true);
        fragment.loadTagListData();
    }
}
