/*
 * Handles item clicks on the DocumentAllFragment list. In check mode 4 a click toggles the row's
 * selection and refreshes the counts; in any other mode it opens the tapped file.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import android.view.View;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.common.FileOpener;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.util.Logger2;

class ContentItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final DocumentAllFragment fragment;

    ContentItemClickListener(DocumentAllFragment dallfragment) {
        fragment = dallfragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // List positions run one ahead of adapter indices, so position 1 maps to data item 0, and
        // every adapter lookup below uses this shifted index.
        int j = i - 1;
        Logger2.log(new Object[]{(new StringBuilder()).append("position : ").append(j).toString()});
        Logger2.log(new Object[]{(new StringBuilder()).append("item : ").append(fragment.adapter.getDataInfo(j)).toString()});
        if(fragment.adapter.getCheckMode() == 4) {
            fragment.adapter.toggleSelected(fragment.adapter.getDataInfo(j));
            fragment.adapter.notifyDataSetChanged();
            int k = fragment.adapter.getSelectedCount();
            // The top bar and bottom bar are updated after the toggle so both reflect the new
            // count, e.g. 3 selected out of 10 items.
            fragment.getTopBarController().setCounts(fragment.adapter.getItemCount(), k);
            fragment.updateBottomBar();
        } else {
            PlayerFileInfoType playerfileinfotype = PlayerFileInfoType.ULOUD;
            // The fragment itself is handed to the opener, and the row is cast to FileInfo, so
            // each row of this list has to hold a FileInfo.
            FileOpener.openFileInListSimple(fragment.getActivity(), fragment, (FileInfo)fragment.adapter.getDataInfo(j), null, null, null, 0, null, playerfileinfotype);
        }
    }
}
