/*
 * Feeds DocumentListFragment2 a locally built BaseRes with result 1, as though operation 5 had
 * returned it.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import com.eltarix.widgets.uucloud.network.response.BaseRes;

class RefreshResultTask implements Runnable {
    final DocumentListFragment2 fragment;

    RefreshResultTask(DocumentListFragment2 documentlistfragment2) {
        fragment = documentlistfragment2;
    }

    @Override
    public void run() {
        BaseRes baseres = new BaseRes();
        baseres.setResult(1);
        fragment.onFileProcessed(5, baseres);
    }
}
