/*
 * Handles a tap on the invited-shares list by turning the list position into an adapter index and
 * opening that item's folder through the fragment.
 */
package com.eltarix.widgets.uucloud.activity.share;

import android.view.View;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.util.Logger2;

class InvitedSharesItemClickListener implements AdapterView.OnItemClickListener {

    final ShareBoxFragment2 fragment;

    InvitedSharesItemClickListener(ShareBoxFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // list positions start after the header row
        int targetPosition = position - 1;

        Logger2.debug("position : " + targetPosition);
        // Both getDataInfo calls use the same shifted index; a tap at list position 3 logs and
        // opens adapter item 2.
        Logger2.debug("item : " + fragment.adapter.getDataInfo(targetPosition));

        fragment.openFolder(fragment.adapter.getDataInfo(targetPosition));
    }
}
