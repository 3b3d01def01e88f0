/*
 * Runs only for result type 8: it shows the delete-complete message on DocumentAllFragment2 and
 * reloads it. Other types are ignored.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import com.eltarix.widgets.uucloud.office.R;

class FolderDeleteRunnable implements Runnable {
    final DocumentAllFragment2 fragment;
    private final int resultType;

    FolderDeleteRunnable(DocumentAllFragment2 dallfragment2, int i) {
        fragment = dallfragment2;
        resultType = i;
    }

    @Override
    public void run() {
        if(resultType == 8) {
            fragment.showToast(R.string.UCLOUD_CONTENT_DELETE_COMPLETE);
            fragment.openPermissionActivity();
        }
    }
}
