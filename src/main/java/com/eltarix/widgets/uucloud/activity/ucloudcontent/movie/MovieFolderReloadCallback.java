package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;

import java.util.ArrayList;

/**
 * 목록 갱신이 필요할 때 파일 리스트를 다시 조회합니다.
 */
class MovieFolderReloadCallback implements ActionCallback {
    final MovieListFragment2 fragment;
    private final ADataInfo info;

    /**
     * 생성자입니다.
     *
     * @param f 이벤트 위임 대상 프래그먼트 인스턴스.
     * @param i ADataInfo 객체. null 여부가 refreshAfterFavorite 플래그를 결정합니다.
     */
    MovieFolderReloadCallback(MovieListFragment2 f, ADataInfo i) {
        fragment = f;
        info = i;
    }

    /**
     * 정보 유무에 따라 플래그를 설정하고, 데이터를 초기화하고 전체 파일 카운트를 재설정하여 데이터를 새로 고칩니다.
     */
    @Override
    public void invoke() {
        // A non-null info marks this reload as following a favorite change; a null info clears
        // that flag.
        if (info != null) {
            fragment.refreshAfterFavorite = true;
        } else {
            fragment.refreshAfterFavorite = false;
        }

        // file list 초기화 및 재요청.
        fragment.fileList = new ArrayList();
        fragment.folderIndex = 0;
        fragment.fileList.clear();
        // The count comes from the shared pending count, and the list is reset before the favorite
        // list is requested again.
        fragment.deleteTotalCount = CloudPaths.pendingCount;
        fragment.showLoading(true);
        fragment.requestFavoriteList();
    }
}
