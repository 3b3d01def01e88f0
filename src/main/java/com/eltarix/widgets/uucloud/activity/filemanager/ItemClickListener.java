/*
 * Handles taps on folder list rows, with behaviour that depends on the adapter's check mode. In
 * mode 3, tapping a file toggles its selection for attaching, after limit checks; tapping a folder
 * opens it. Modes 0, 1, 2 and 5 open the tapped item. Mode 4 toggles selection without any checks.
 * Any other mode does nothing.
 */
package com.eltarix.widgets.uucloud.activity.filemanager;

import android.view.View;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.office.R;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final FolderActivity activity;

    ItemClickListener(FolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While the adapter has a focus position, all taps are ignored.
        if (!activity.adapter.hasFocusPosition()) {
            // 헤더 아이템 수만큼 밀린 위치를 보정한다.
            int tempPosition = position - activity.positionOffset;
            // A negative position means a header row was tapped, so nothing happens.
            if (tempPosition >= 0) {
                ADataInfo info = activity.adapter.getDataInfo(tempPosition);
                switch (activity.adapter.getCheckMode()) {
                    case 3:
                        if (info.getType() == FileCategory.FILE) {
                            // Deselecting an already selected file is always allowed, so the user
                            // can get back under the limits.
                            if (activity.attachCount <= CloudPaths.pendingCount
                                    || activity.adapter.isSelected(info)) {
                                // 제한 검사 없이 선택 가능.
                            } else if ((activity.attachCount + activity.adapter.getSelectedCount()) >= 20) {
                                DialogUtils.showOkMessage(activity,
                                        activity.getString(R.string.FILE_MAILATTACH_MAX_NOTI));
                                break;
                            } else if (info.getSize() > 2147483648L) {
                                DialogUtils
                                        .showOkMessage(
                                                activity,
                                                activity.getString(R.string.WARNING_LIMIT_MAIL_FILESIZE));
                                break;
                            } else if (FileUtils.getExtension(info.getName()).equals("apk")) {
                                DialogUtils
                                        .showOkMessage(
                                                activity,
                                                activity.getString(R.string.FILE_MAILATTACH_NOT_SUPPORT_NOTI));
                                break;
                            } else if (FileUtils.getFileType(info.getName()) == 2) {
                                DialogUtils.showOkMessage(activity,
                                        activity.getString(R.string.FILE_MANGER_MUSIC_NO_SEND));
                                break;
                            }

                            activity.adapter.toggleSelected(info);
                            activity.adapter.notifyDataSetChanged();
                            // The add button is enabled only while at least one file is selected.
                            activity.addFileButton.setEnabled(activity.adapter.getSelectedCount() > 0);

                            activity.updateBottomBar();

                            activity.setSelectedCount(activity.getItemCount(),
                                    activity.adapter.getSelectedCount());
                        } else {
                            activity.openItem(info);
                        }
                        break;
                    case 0:
                    case 1:
                    case 2:
                    case 5:
                        activity.openItem(info);
                        break;
                    case 4:
                        // Unlike mode 3, this mode applies no limits and does not change
                        // addFileButton.
                        activity.adapter.toggleSelected(info);
                        activity.adapter.notifyDataSetChanged();
                        int selectedOne = activity.adapter.getSelectedCount();
                        activity.setSelectedCount(activity.getItemCount(), selectedOne);
                        activity.updateBottomBar();
                        break;
                }
            }
        }
    }
}
