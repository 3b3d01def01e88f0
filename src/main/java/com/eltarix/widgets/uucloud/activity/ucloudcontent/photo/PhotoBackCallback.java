/*
 * Callback that acts only for action 5. It sets the activity's refreshPending and deletePending
 * flags, which showTab later clears, then triggers a back press. Any other action does nothing.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.photo;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class PhotoBackCallback implements ActionCallback
{
    final PhotoAllFragment fragment;
    private final int action;

    PhotoBackCallback(PhotoAllFragment photoallfragment, int i)
    {
        fragment = photoallfragment;
        action = i;
    }

    @Override
    public void invoke()
    {
        if (action == 5)
        {
            ((UCloudPhotoActivity)fragment.getActivity()).setRefreshPending(true);
            ((UCloudPhotoActivity)fragment.getActivity()).setDeletePending(true);
            fragment.getActivity().onBackPressed();
        }
    }
}
