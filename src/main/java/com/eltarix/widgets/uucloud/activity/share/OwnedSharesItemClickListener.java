/*
 * Handles a tap on the owned-shares list by turning the list position into an adapter index and
 * opening that item's folder through the fragment.
 */
package com.eltarix.widgets.uucloud.activity.share;

import android.view.View;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.util.Logger2;

class OwnedSharesItemClickListener implements AdapterView.OnItemClickListener {

    final ShareBoxFragment fragment;

    OwnedSharesItemClickListener(ShareBoxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // list positions start after the header row
        int targetPosition = position - 1;

        Logger2.debug("position : " + targetPosition);
        // Both getDataInfo calls use the same shifted index; a tap at list position 5 logs and
        // opens adapter item 4.
        Logger2.debug("item : " + fragment.adapter.getDataInfo(targetPosition));

        fragment.openFolder(fragment.adapter.getDataInfo(targetPosition));
    }
}
