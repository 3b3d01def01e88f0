/*
 * Runs only for result type 8: it shows the delete-complete message on DocumentListFragment and
 * reloads it. Other types are ignored.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import com.eltarix.widgets.uucloud.office.R;

class ListDeleteRunnable implements Runnable {
    final DocumentListFragment fragment;
    private final int resultType;

    ListDeleteRunnable(DocumentListFragment documentlistfragment, int i) {
        fragment = documentlistfragment;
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
