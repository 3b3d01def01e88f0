/*
 * Re-sorts the fragment's fileList by its current sortOrder and refills the adapter and empty
 * view. When the top bar's page type is 8, it also resets the title from the shared
 * NavigationStack.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import com.eltarix.widgets.uucloud.activity.browse.model.FileInfoComparator;
import com.eltarix.widgets.uucloud.activity.browse.model.NavigationStack;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.office.R;

import java.util.Collections;

class SortRefreshRunnable implements Runnable{

    final PhoneFragment owner;

    SortRefreshRunnable(PhoneFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Collections.sort(owner.fileList,  new FileInfoComparator(owner.sortOrder));
        owner.adapter.clearDisplayFiles();
        owner.adapter.addFiles(owner.fileList);
        owner.adapter.notifyDataSetInvalidated();
        owner.updateEmptyView();

        if( owner.getTopBarController().getPageType() == 8) {
            // An empty stack means the phone root: phone icon, empty title, no back button and no
            // selected folder.
            if (NavigationStack.getInstance().snapshot().size() < 1) {
                owner.selectedFolder = null;
                owner.getHostActivity().getContentManager().setTitle("");
                owner.getHostActivity().getContentManager().setTitleIcon(R.drawable.title_phone);
                owner.getHostActivity().getContentManager().setBackVisible(false);
            } else {
                // The last entry names the current folder; in a three-entry stack, index 2 gives
                // the title.
                int size = NavigationStack.getInstance().snapshot().size() - 1;
                ADataInfo folder = (ADataInfo) NavigationStack.getInstance().snapshot().get(size);
                owner.getHostActivity().getContentManager().setTitleIcon(CloudPaths.pendingCount);
                owner.getHostActivity().getContentManager().setTitle(folder.getName());
                owner.getHostActivity().getContentManager().setBackVisible(true);

            }
        }
    }
}
