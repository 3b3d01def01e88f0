/*
 * Runnable posted after a PhotoTagFragment action. For action 7 it shows the tag-clear-complete
 * toast and calls openPermissionActivity. Any other action does nothing.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.photo;

import com.eltarix.widgets.uucloud.office.R;

class PhotoTagClearResultTask
    implements Runnable
{

    final PhotoTagFragment fragment;
    private final int action;

    PhotoTagClearResultTask(PhotoTagFragment phototagfragment, int i)
    {
        fragment = phototagfragment;
        action = i;
    }

    @Override
    public void run()
    {
        if (action == 7)
        {
            fragment.showToast(R.string.UCLOUD_CONTENT_TAG_CLEAR_COMPLETE);
            fragment.openPermissionActivity();
            return;
        }
    }
}
