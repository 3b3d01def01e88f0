/*
 * Handles taps on rows of the phone file list. While browsing (adapter sort mode 2), a tapped file
 * is opened according to its type. Images go to an image viewer, types 2 and 3 go to FileOpener
 * with the file's index in fileList, and type 4 goes to the simpler opener. Any other type shows a
 * not-supported message. A tapped folder becomes selectedFolder, updates the title and is
 * reloaded. In any other sort mode, the tap toggles the row's check and refreshes check mode and
 * counts.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.view.View;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.FileOpener;
import com.eltarix.widgets.uucloud.common.ImageViewerLauncher;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.filescan.FileUtils;

import java.util.ArrayList;

class PhoneItemClickListener implements AdapterView.OnItemClickListener{

    final PhoneFragment owner;

    PhoneItemClickListener(PhoneFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getFileAt returns null for the header row, so header taps do nothing.
        FileInfo fileInfo = owner.getFileAt(position);
        if(fileInfo != null) {
            if(owner.adapter.getSortMode() == 2) {
                if (fileInfo.getType() == FileCategory.FILE) {
                    // Finds the tapped file in fileList by identity. If it is not found, index
                    // stays 0; if it is the third entry, index is 2.
                    int index = 0;
                    int i = 0;
                    for (FileInfo file : owner.fileList) {
                        if (file == fileInfo) {
                            index = i;
                            break;
                        }
                        i++;
                    }

                    // The type codes come from FileUtils.getFileType, and only 1 through 4 have a
                    // handler here.
                    int fileType = FileUtils.getFileType(fileInfo.getName());
                    switch (fileType) {
                        case 1:
                            ImageViewerLauncher mViewerLauncher = new ImageViewerLauncher();
                            // The viewer receives a clone of fileList and the sort order's code,
                            // not the index found above.
                            mViewerLauncher.launchViewer(owner.getActivity(), null, fileInfo,
                                    0, (ArrayList) owner.fileList.clone(), owner.sortOrder.getCode(),
                                    2, PlayerFileInfoType.SDCARD);
                            break;
                        case 2:
                        case 3:
                            FileOpener.openFileInList(owner.getActivity(), null, fileInfo, owner.fileList,
                                    null, null, 0, null, index, 0, PlayerFileInfoType.SDCARD);
                            break;
                        case 4:
                            FileOpener.openFileInListSimple(owner.getActivity(), null, fileInfo, owner.fileList,
                                    null, null, 0, null, PlayerFileInfoType.SDCARD);
                            break;
                        default:
                            DialogUtils.showOkMessage(owner.getActivity(), owner.getString(R.string.NOT_SUPPORT_FILE));
                    }
                }
                else {
                    // selectedFolder is set first because the title, isPhoneRoot and getRootName
                    // read it.
                    owner.selectedFolder = fileInfo;
                    if(owner.getHostActivity() != null) {
                        owner.getHostActivity().getContentManager().setTitleIcon(CloudPaths.pendingCount);
                        owner.getHostActivity().getContentManager().setTitle(owner.selectedFolder.getName());
                        owner.getHostActivity().getContentManager().setBackVisible(true);
                        owner.getTopBarController().setSelectionMode(false);
                    }
                    owner.reloadFolder(owner.selectedFolder.getFullPath());
                }
            } else {
                owner.adapter.toggleChecked(fileInfo);
                owner.adapter.notifyDataSetChanged();
                owner.setCheckMode(owner.adapter.getCheckedCount()!=0);
                owner.getTopBarController().setCounts(owner.adapter.getCount(), owner.adapter.getCheckedCount());
            }
        }
    }
}
