/*
 * Selection listener that converts the chosen key with SortKeys.toSortKey, using the application
 * context, and sets the result as sort text on the host's contentManager.
 */
package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.common.SelectionListener;
import com.eltarix.widgets.uucloud.common.SortKeys;

class FileNameCallback implements SelectionListener {

    final BaseActivity2 host;

    FileNameCallback(BaseActivity2 host) {
        this.host = host;
    }

    @Override
    public void onItemSelected(String key) {
        host.contentManager.setSortText(SortKeys.toSortKey(host.getApplicationContext(), key));
    }
}
