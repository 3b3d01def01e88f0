/*
 * Feeds DocumentAllFragment a locally built BaseRes with result 1 through onItemResult, as
 * operation 5.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import com.eltarix.widgets.uucloud.network.response.BaseRes;

class ReloadResultTask implements Runnable {
    final DocumentAllFragment fragment;

    ReloadResultTask(DocumentAllFragment dallfragment) {
        fragment = dallfragment;
    }

    @Override
    public void run() {
        BaseRes baseres = new BaseRes();
        baseres.setResult(1);
        fragment.onItemResult(5, baseres);
    }
}
