/*
 * Runnable posted after a PhotoAllFragment2 action finishes. Only for action 8 does it show the
 * delete-complete toast and call openPermissionActivity. Any other action does nothing.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.photo;

import com.eltarix.widgets.uucloud.office.R;

class PhotoAll2DeleteResultTask implements Runnable
{
    final PhotoAllFragment2 fragment;
    private final int action;

    PhotoAll2DeleteResultTask(PhotoAllFragment2 photoallfragment2, int i)
    {
        fragment = photoallfragment2;
        action = i;
    }

    @Override
    public void run()
    {
        if (action == 8) {
            fragment.showToast(R.string.UCLOUD_CONTENT_DELETE_COMPLETE);
            fragment.openPermissionActivity();
        }

    }
}
