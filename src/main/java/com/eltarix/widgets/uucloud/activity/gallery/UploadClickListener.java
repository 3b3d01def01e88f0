/*
 * Handles the file screen's upload button. It either finishes with the current selection or sends
 * one network request, depending on the saved upload preferences.
 */
package com.eltarix.widgets.uucloud.activity.gallery;

import android.text.TextUtils;
import android.view.View;

import com.eltarix.widgets.uucloud.util.UCloudPreferences;

class UploadClickListener implements View.OnClickListener {
    final GalleryFileActivity activity;

    UploadClickListener(GalleryFileActivity activity){
        this.activity = activity;
    }

    public void onClick(View v) {
        // 폴더를 공유하기 위해 선택함
        if(activity.shareFolder != null){
            activity.finishWithSelection();
        } else { // 일반업로드
            // When the saved upload id equals the web folder preference, the selection is returned
            // without any request. Otherwise loading is shown and exactly one request is sent. A
            // device id is preferred, then a guest id, and failing both, a name check under the
            // upload parent using the typed folder name.
            if(!UCloudPreferences.getUploadId().equals(UCloudPreferences.getWebFolder())){
                activity.showLoading(true);
                if(! TextUtils.isEmpty(UCloudPreferences.getUploadDeviceId())){
                    activity.m_netManager.getSynctreeInfo(null, UCloudPreferences.getUploadDeviceId(), null, null, 100000);
                } else if(! TextUtils.isEmpty(UCloudPreferences.getUploadGuestId())){
                    activity.m_netManager.getGuestFolderList(null);
                } else {
                    activity.m_netManager.checkName(null, UCloudPreferences.getUploadParentId(), true, (activity.folderNameView).getText().toString());
                }
            } else {
                activity.finishWithSelection();
            }
        }
    }
}
