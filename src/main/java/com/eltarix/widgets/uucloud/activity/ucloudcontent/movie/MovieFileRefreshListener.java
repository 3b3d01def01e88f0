package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import android.widget.ListView;

import com.eltarix.widgets.uucloud.common.listview.lib.OnRefreshListener;
import com.eltarix.widgets.uucloud.common.listview.lib.PullRefreshView;

/**
 * PullToRefresh 이벤트를 처리하여 목록을 새로 고칩니다.
 */
class MovieFileRefreshListener implements OnRefreshListener<ListView> {
    final TagVideoFragment fragment;

    /**
     * 생성자입니다.
     *
     * @param frag 이벤트 위임 대상 프래그먼트 인스턴스.
     */
    MovieFileRefreshListener(TagVideoFragment frag) {
        fragment = frag;
    }

    /**
     * Pull-to-refresh 제스처가 감지되면 목록을 다시 불러옵니다.
     *
     * @param view 새로고침이 발생한 PullRefreshView 객체.
     */
    @Override
    public void onRefresh(PullRefreshView<ListView> view) {
        // A pull to refresh uses the fragment's normal reload entry point.
        fragment.openPermissionActivity();
    }
}
