/*
 * Runnable that reports success for action 5. It builds a BaseRes with result 1 and passes it to
 * the fragment's onItemResult.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.photo;

import com.eltarix.widgets.uucloud.network.response.BaseRes;

class PhotoTagSuccessTask implements Runnable {
    final PhotoAllFragment fragment;

    PhotoTagSuccessTask(PhotoAllFragment photoallfragment) {
        fragment = photoallfragment;
    }

    @Override
    public void run()
    {
        BaseRes nhpresult = new BaseRes();
        nhpresult.setResult(1);
        fragment.onItemResult(5, nhpresult);
    }
}
