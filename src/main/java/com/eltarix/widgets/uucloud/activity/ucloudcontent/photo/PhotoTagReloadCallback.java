/*
 * Callback that restarts the tag list of PhotoTagFragment from the beginning. It installs a new
 * empty fileList, sets folderIndex back to 0, takes deleteTotal from the shared
 * CloudPaths.pendingCount, shows the loading indicator, then starts fetchTagList.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.photo;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.config.CloudPaths;

import java.util.ArrayList;

class PhotoTagReloadCallback implements ActionCallback
{

    final PhotoTagFragment fragment;

    PhotoTagReloadCallback(PhotoTagFragment phototagfragment)
    {
        fragment = phototagfragment;
    }

    @Override
    public void invoke()
    {
        fragment.fileList = new ArrayList<>();
        fragment.folderIndex = 0;
        fragment.fileList.clear();
        fragment.deleteTotal = CloudPaths.pendingCount;
        fragment.showLoading(true);
        fragment.fetchTagList();
    }
}
