/*
 * Runnable that reports a finished music list action to the user. It picks a toast by the action
 * code, then either leaves selection mode and goes back, or calls openPermissionActivity. Codes
 * other than 5, 6, 2 and 1 do nothing.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import com.eltarix.widgets.uucloud.office.R;

/**
 * 音乐操作结果任务
 */
class MusicOperationResultTask implements Runnable {
    final MusicListFragment fragment;
    private final int action;

    MusicOperationResultTask(MusicListFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void run() {
        if (action == 5) {
            // 标签添加完成
            fragment.showToast(R.string.UCLOUD_CONTENT_TAG_COMPLETE);
            // Selection mode is turned off before the back press, so the top bar is not left in
            // selection mode.
            fragment.getTopBarController().setSelectionMode(false);
            fragment.getActivity().onBackPressed();
        } else if (action == 6) {
            // 标签删除完成
            fragment.showToast(R.string.UCLOUD_CONTENT_TAG_DELETE_COMPLETE);
            // An empty adapter after the action means nothing is left to show, so the screen is
            // closed. Otherwise the fragment's openPermissionActivity is called. The delete branch
            // below follows the same rule.
            if (fragment.adapter.getItemCount() == 0) {
                fragment.getTopBarController().setSelectionMode(false);
                fragment.getActivity().onBackPressed();
            } else {
                fragment.openPermissionActivity();
            }
        } else if (action == 2) {
            // 删除完成，可能需要重新加载列表
            fragment.showToast(R.string.UCLOUD_CONTENT_DELETE_COMPLETE);
            if (fragment.adapter.getItemCount() == 0) {
                fragment.getTopBarController().setSelectionMode(false);
                fragment.getActivity().onBackPressed();
            } else {
                fragment.openPermissionActivity();
            }
        } else if (action == 1) {
            // 复制完成
            fragment.showToast(R.string.FILE_MANGER_COPY_FINISH);
        }
    }
}
