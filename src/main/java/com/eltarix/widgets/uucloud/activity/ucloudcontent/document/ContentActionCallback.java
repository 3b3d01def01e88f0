/*
 * Reports a finished action code back to DocumentAllFragment.onItemResult, always with a null
 * response object.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class ContentActionCallback implements ActionCallback {
    final DocumentAllFragment fragment;
    private final int action;

    ContentActionCallback(DocumentAllFragment dallfragment, int i) {
        fragment = dallfragment;
        action = i;
    }

    @Override
    public void invoke() {
        // For actions 5, 6 and 2 the scroll listener and footer are removed first, so reaching the
        // list end no longer asks for another page.
        if(action == 5 || action == 6 || action == 2) {
            fragment.listView.setOnScrollListener(null);
            fragment.listView.removeFooter(fragment.footerView);
        }
        fragment.onItemResult(action, null);
    }
}
