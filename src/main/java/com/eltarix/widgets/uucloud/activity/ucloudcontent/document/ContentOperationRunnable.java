/*
 * Applies an operation result to a DocumentAllFragment. Result 5 shows the tag-complete message,
 * flags the host activity and goes back; result 2 shows the delete message and reloads the list.
 * Any other result does nothing.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import com.eltarix.widgets.uucloud.office.R;

class ContentOperationRunnable implements Runnable {
    final DocumentAllFragment fragment;
    private final int resultType;

    ContentOperationRunnable(DocumentAllFragment dallfragment, int i) {
        fragment = dallfragment;
        resultType = i;
    }

    @Override
    public void run() {
        if(resultType == 5) {
            fragment.showToast(R.string.UCLOUD_CONTENT_TAG_COMPLETE);
            // The host activity has to be a UCloudDocumentActivity because of the casts that
            // follow; both flags are set before onBackPressed runs.
            fragment.getTopBarController().setSelectionMode(false);
            ((UCloudDocumentActivity)fragment.getActivity()).setTagUpdated(true);
            ((UCloudDocumentActivity)fragment.getActivity()).setNeedReload(true);
            fragment.getActivity().onBackPressed();
        } else
        if(resultType == 2) {
            fragment.showToast(R.string.UCLOUD_CONTENT_DELETE_COMPLETE);
            fragment.listView.closeOpenedItems();
            fragment.openPermissionActivity();
            // If the delete left the adapter with zero items, the bottom bar is refreshed and
            // selection mode is turned off in both the top bar and the fragment.
            if(fragment.adapter.getItemCount() == 0) {
                fragment.updateBottomBar();
                fragment.getTopBarController().setSelectionMode(false);
                fragment.setSelectionMode(false);
            }
        }
    }
}
