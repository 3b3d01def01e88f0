/*
 * Runnable that completes a PhotoAllFragment action on the UI side. It shows a toast chosen by the
 * action code and updates the activity's refreshPending and deletePending flags. It then either
 * leaves selection mode and goes back, or calls openPermissionActivity. Codes other than 5, 6, 2
 * and 1 do nothing.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.photo;

import com.eltarix.widgets.uucloud.office.R;

class PhotoOperationResultTask
    implements Runnable
{

    final PhotoAllFragment fragment;
    private final int action;

    PhotoOperationResultTask(PhotoAllFragment photoallfragment, int i)
    {
        fragment = photoallfragment;
        action = i;
    }

    @Override
    public void run()
    {
        if (action == 5)
        {
            fragment.showToast(R.string.UCLOUD_CONTENT_TAG_COMPLETE);
            // Both flags are set before onBackPressed runs, so they already hold during the back
            // navigation.
            fragment.getTopBarController().setSelectionMode(false);
            ((UCloudPhotoActivity)fragment.getActivity()).setRefreshPending(true);
            ((UCloudPhotoActivity)fragment.getActivity()).setDeletePending(true);
            fragment.getActivity().onBackPressed();
        }
        else
        if (action == 6)
        {
            fragment.showToast(R.string.UCLOUD_CONTENT_TAG_DELETE_COMPLETE);
            ((UCloudPhotoActivity)fragment.getActivity()).setDeletePending(true);
            // deletePending is set whether or not files remain, but refreshPending is set only
            // when the last file is gone and the screen closes. The delete branch below follows
            // the same pattern.
            if (fragment.adapter.getFileCount() == 0)
            {
                fragment.getTopBarController().setSelectionMode(false);
                ((UCloudPhotoActivity)fragment.getActivity()).setRefreshPending(true);
                fragment.getActivity().onBackPressed();
            } else
            {
                fragment.openPermissionActivity();
            }
        } else
        if (action == 2)
        {
            fragment.showToast(R.string.UCLOUD_CONTENT_DELETE_COMPLETE);
            ((UCloudPhotoActivity)fragment.getActivity()).setDeletePending(true);
            if (fragment.adapter.getFileCount() == 0)
            {
                fragment.getTopBarController().setSelectionMode(false);
                ((UCloudPhotoActivity)fragment.getActivity()).setRefreshPending(true);
                fragment.getActivity().onBackPressed();
            } else
            {
                fragment.openPermissionActivity();
            }
        } else
        if (action == 1)
        {
            // The copy branch leaves both flags and the selection mode untouched.
            fragment.showToast(R.string.FILE_MANGER_COPY_FINISH);
            return;
        }
    }
}
