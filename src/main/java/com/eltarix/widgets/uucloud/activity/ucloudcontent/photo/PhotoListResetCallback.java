/*
 * Callback run after a batch action on the photo list. For actions 5, 6 and 2 it detaches the
 * scroll listener and removes the footer, so no further page loads start.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.photo;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class PhotoListResetCallback implements ActionCallback
{

    final PhotoAllFragment fragment;
    private final int action;

    PhotoListResetCallback(PhotoAllFragment photoallfragment, int i)
    {
        fragment = photoallfragment;
        action = i;
    }

    @Override
    public void invoke()
    {
        if (action == 5 || action == 6 || action == 2)
        {
            fragment.listView.setOnScrollListener(null);
            fragment.listView.removeFooter(fragment.footerView);
        }
        // This runs for every action, including those that skip the reset, and always passes a
        // null result.
        fragment.onItemResult(action, null);
    }
}
