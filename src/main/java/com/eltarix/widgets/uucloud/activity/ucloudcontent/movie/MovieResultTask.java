/*
 * Runnable that finishes a movie batch action according to its result code, showing a matching
 * toast and restoring the movie activity's bars. Code 5 always leaves selection mode and goes
 * back. Codes 6 and 2 go back only once the adapter is empty, and otherwise call the fragment's
 * openPermissionActivity. Code 1 only shows a copy-finished toast, and any other code does
 * nothing.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import com.eltarix.widgets.uucloud.office.R;

class MovieResultTask implements Runnable {
    private final int resultCode;
    final MovieContentFragment fragment;

    MovieResultTask(MovieContentFragment fragment, int resultCode) {
        this.fragment = fragment;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        if (resultCode == 5) {
            fragment.showToast(R.string.UCLOUD_CONTENT_TAG_COMPLETE);
            // The casts below require the fragment to be hosted by UCloudMovieActivity; any other
            // host throws ClassCastException.
            fragment.getTopBarController().setSelectionMode(false);
            ((UCloudMovieActivity)fragment.getActivity()).setTopBarVisible(true);
            ((UCloudMovieActivity)fragment.getActivity()).setBottomBarVisible(true);
            fragment.getActivity().onBackPressed();
        } else if (resultCode == 6) {
            fragment.showToast(R.string.UCLOUD_CONTENT_TAG_DELETE_COMPLETE);
            ((UCloudMovieActivity) fragment.getActivity()).setBottomBarVisible(true);
            // An emptied list leaves nothing to show, so selection mode ends, the top bar returns
            // and the screen goes back; otherwise the fragment stays and openPermissionActivity
            // runs.
            if (fragment.adapter.getItemCount() == 0) {
                fragment.getTopBarController().setSelectionMode(false);
                ((UCloudMovieActivity) fragment.getActivity()).setTopBarVisible(true);
                fragment.getActivity().onBackPressed();
            } else {
                fragment.openPermissionActivity();
            }
        } else if (resultCode == 2) {
            fragment.showToast(R.string.UCLOUD_CONTENT_DELETE_COMPLETE);
            ((UCloudMovieActivity) fragment.getActivity()).setBottomBarVisible(true);
            // Ends any pull-to-refresh state on the list before the follow-up steps.
            fragment.listView.onRefreshComplete();
            fragment.openPermissionActivity();
            if (fragment.adapter.getItemCount() == 0) {
                fragment.getTopBarController().setSelectionMode(false);
                ((UCloudMovieActivity) fragment.getActivity()).setTopBarVisible(true);
                fragment.getActivity().onBackPressed();
            } else {
                fragment.openPermissionActivity();
            }
        } else if (resultCode == 1) {
            fragment.showToast(R.string.FILE_MANGER_COPY_FINISH);
        }
    }
}
