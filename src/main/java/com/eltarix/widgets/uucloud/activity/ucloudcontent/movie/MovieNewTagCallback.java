package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import android.text.TextUtils;

import com.eltarix.widgets.uucloud.common.EditNameDialog;
import com.eltarix.widgets.uucloud.common.TextInputCallback;
import com.eltarix.widgets.uucloud.office.R;

/**
 * 새 태그 이름 입력 시 입력된 이름으로 태그 목록 화면으로 전환합니다.
 */
class MovieNewTagCallback implements TextInputCallback {
    final TagVideoFragment fragment;
    private final EditNameDialog tagInfo;

    /**
     * 생성자입니다.
     *
     * @param frag 이벤트 위임 대상 프래그먼트 인스턴스.
     * @param info 태그 입력 다이얼로그 정보를 담고 있는 EditNameDialog 객체.
     */
    MovieNewTagCallback(TagVideoFragment frag, EditNameDialog info) {
        fragment = frag;
        tagInfo = info;
    }

    /**
     * 입력된 이름(비어 있으면 기본 새 태그 이름)으로 목록 프래그먼트를 생성하여 화면을 전환합니다.
     *
     * @param text 다이얼로그에서 전달된 문자열.
     */
    @Override
    public void onTextEntered(String text) {
        String inputText = tagInfo.getInputText();
        // An empty or null input falls back to the default new-tag name, so the list is never
        // opened with a blank tag.
        if (TextUtils.isEmpty(inputText))
            inputText = fragment.context.getString(R.string.UCLOUD_CONTENT_NEWTAG);
        MovieListFragment listFragment = new MovieListFragment();
        // Mode 1 with the tag name opens the list for building that tag; replaceFragment puts it
        // on the back stack.
        listFragment.setMode(1, inputText);
        ((UCloudMovieActivity) fragment.getActivity()).replaceFragment(listFragment);
    }
}
