package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import android.widget.ListView;

import com.eltarix.widgets.uucloud.common.listview.lib.OnRefreshListener;
import com.eltarix.widgets.uucloud.common.listview.lib.PullRefreshView;

/**
 * PullToRefresh 이벤트를 처리하여 최신 목록을 다시 불러옵니다.
 */
class MovieAlbumRefreshListener implements OnRefreshListener<ListView> {
    final MovieListFragment fragment;

    /**
     * 생성자입니다.
     *
     * @param f 이벤트 위임 대상 프래그먼트 인스턴스.
     */
    MovieAlbumRefreshListener(MovieListFragment f) {
        fragment = f;
    }

    /**
     * Pull-to-refresh 제스처가 감지되면 목록을 다시 불러옵니다.
     *
     * @param pullRefreshView 새로고침이 발생한 PullRefreshView 객체.
     */
    @Override
    public void onRefresh(PullRefreshView<ListView> pullRefreshView) {
        // A pull to refresh reloads through the fragment's usual entry point.
        fragment.openPermissionActivity();
    }
}
