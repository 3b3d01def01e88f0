/*
 * Handles item clicks on the DocumentListFragment2 list. In check mode 4 a click toggles the row's
 * selection and refreshes the counts and menu; otherwise it opens the tapped file.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import android.view.View;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.common.FileOpener;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.util.Logger2;

class FileItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final DocumentListFragment2 fragment;

    FileItemClickListener(DocumentListFragment2 documentlistfragment2) {
        fragment = documentlistfragment2;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // List positions run one ahead of adapter indices, so position 1 maps to data item 0, and
        // all lookups below use this shifted value.
        int j = i - 1;
        Logger2.log(new Object[]{(new StringBuilder()).append("position : ").append(j).toString()});
        Logger2.log(new Object[]{(new StringBuilder()).append("item : ").append(fragment.adapter.getDataInfo(j)).toString()});
        if(fragment.adapter.getCheckMode() == 4) {
            fragment.adapter.toggleSelected(fragment.adapter.getDataInfo(j));
            fragment.adapter.notifyDataSetChanged();
            int k = fragment.adapter.getSelectedCount();
            fragment.getTopBarController().setCounts(fragment.adapter.getItemCount(), k);
            // After the toggle, the top bar shows the new selected count against the total item
            // count, and then the menu is refreshed.
            fragment.refreshMenu();
        } else {
            PlayerFileInfoType playerfileinfotype = PlayerFileInfoType.ULOUD;
            // Unlike the DocumentAllFragment handler, no fragment is passed to the opener here;
            // the row is cast to FileInfo, so rows must hold FileInfo objects.
            FileOpener.openFileInListSimple(fragment.getActivity(), null, (FileInfo)fragment.adapter.getDataInfo(j), null, null, null, 0, null, playerfileinfotype);
        }
    }
}
