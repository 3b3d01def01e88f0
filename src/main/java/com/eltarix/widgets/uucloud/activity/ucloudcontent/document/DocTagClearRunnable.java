/*
 * Runs only for result type 7: it shows the tag-clear message on TagDocumentFragment and reloads
 * it. Other result types are ignored.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import com.eltarix.widgets.uucloud.office.R;

class DocTagClearRunnable implements Runnable {
    final TagDocumentFragment fragment;
    private final int resultType;

    DocTagClearRunnable(TagDocumentFragment taggingfragment, int i) {
        fragment = taggingfragment;
        resultType = i;
    }

    @Override
    public void run() {
        if(resultType == 7) {
            fragment.showToast(R.string.UCLOUD_CONTENT_TAG_CLEAR_COMPLETE);
            fragment.openPermissionActivity();
        }
    }
}
