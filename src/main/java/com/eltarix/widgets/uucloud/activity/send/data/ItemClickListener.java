package com.eltarix.widgets.uucloud.activity.send.data;

import android.widget.ImageView;

/**
 * 연락처 항목 클릭 리스너
 */
public interface ItemClickListener {
    /**
     * id is the contact's index into the adapter's contact list.
     */
    public void onItemClick(int id, ImageView checkImage);
}
