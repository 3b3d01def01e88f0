package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import android.view.View;
import android.widget.AdapterView;

/**
 * ListView의 각 항목의 롱클릭 이벤트를 처리하며 필요시 선택 모드 전환을 수행합니다.
 */
class DocumentItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DocumentListFragment2 fragment;

    /**
     * 생성자입니다.
     *
     * @param f 이벤트 위임 대상 프래그먼트 인스턴스.
     */
    DocumentItemLongClickListener(DocumentListFragment2 f) {
        fragment = f;
    }

    /**
     * 어댑터 모드가 2일 때 롱클릭이 발생하면 선택 모드로 전환합니다.
     *
     * @param parent 클릭이 발생한 AdapterView (ListView).
     * @param v      클릭된 View 객체.
     * @param pos    클릭 위치(Position).
     * @param id     클릭된 항목의 ID.
     * @return 항상 false를 반환하여 다른 리스너 동작을 허용합니다.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int pos, long id) {
        // Only adapter mode 2 turns a long click into selection mode; in any other mode the long
        // click is ignored.
        if (fragment.adapter.getCheckMode() == 2) {
            fragment.setSelectionMode(true);
        }
        // Returning false leaves the long click unconsumed, so the list still gets its normal
        // click and feedback handling.
        return false;
    }
}
