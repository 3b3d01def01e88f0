/*
 * Handles folder clicks on DocumentAllFragment2. In check mode 4 a click toggles the row's
 * selection; otherwise it opens the folder's contents in a new DocumentAllFragment stacked above
 * the current one.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import android.view.View;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.util.Logger2;

class FolderItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final DocumentAllFragment2 fragment;

    FolderItemClickListener(DocumentAllFragment2 dallfragment2) {
        fragment = dallfragment2;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // List positions run one ahead of adapter indices, so position 1 maps to data item 0.
        int j = i - 1;
        Logger2.log(new Object[]{(new StringBuilder()).append("position : ").append(j).toString()});
        Logger2.log(new Object[]{(new StringBuilder()).append("item : ").append(fragment.adapter.getDataInfo(j)).toString()});
        if(fragment.adapter.getCheckMode() == 4) {
            fragment.adapter.toggleSelected(fragment.adapter.getDataInfo(j));
            fragment.adapter.notifyDataSetChanged();
            int k = fragment.adapter.getSelectedCount();
            fragment.getTopBarController().setCounts(fragment.adapter.getItemCount(), k);
            // Counts are set in the top bar first, and then the whole list view is refreshed to
            // show the toggled row.
            fragment.refreshListView();
        } else {
            // Outside check mode the row is cast to FolderInfo, so rows here must hold FolderInfo.
            // The new fragment is added through the activity's back stack, so back returns to this
            // list.
            DocumentAllFragment documentallfragment = new DocumentAllFragment();
            documentallfragment.setFolderInfo((FolderInfo)fragment.adapter.getDataInfo(j));
            Logger2.log(new Object[]{(new StringBuilder()).append("position = ").append(j).toString()});
            ((UCloudDocumentActivity)fragment.getActivity()).addFragment(documentallfragment);
        }
    }
}
