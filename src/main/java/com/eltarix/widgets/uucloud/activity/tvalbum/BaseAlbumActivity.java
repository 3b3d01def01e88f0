/*
 * Abstract list fragment for album screens that turns dialog picks and picker results into network
 * requests and upload jobs. Menus built here report back through small listener classes into
 * handlers that subclasses or this class supply. Add options start picker activities with request
 * codes, and onActivityResult matches those codes to hand the returned items to
 * AlbumUploadManager. Tag updates merge one tag into, or strip it from, the item's comma-separated
 * tag string before sending it. Several helpers cast the host activity to TVAlbumListActivity, so
 * this fragment must be hosted by one.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.eltarix.widgets.uucloud.AppListFragment;
import com.eltarix.widgets.uucloud.LoadingToastView;
import com.eltarix.widgets.uucloud.activity.add.AddUCloudPhotoActivity;
import com.eltarix.widgets.uucloud.activity.add.AddUCloudVideoActivity;
import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.activity.gallery.GalleryFileActivity;
import com.eltarix.widgets.uucloud.activity.gallery.GalleryFolderActivity;
import com.eltarix.widgets.uucloud.common.AlbumUploadCallback;
import com.eltarix.widgets.uucloud.common.DownloadHelper;
import com.eltarix.widgets.uucloud.common.ListDialog;
import com.eltarix.widgets.uucloud.common.SortKeys;
import com.eltarix.widgets.uucloud.common.AlbumUploadManager;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.AlbumFolder;
import com.eltarix.widgets.uucloud.network.response.info.AlbumListInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

public abstract class BaseAlbumActivity extends AppListFragment implements
        LoadingToastView, AlbumUploadCallback {
    protected String folderName = "All";

    public AlbumType viewMode = AlbumType.MINE;
    /**
     * Must be non-null before onAddOptionChosen runs, because every branch there reads its
     * imageFolderId or videoFolderId.
     */
    public AlbumFolder albumFolder;

    /**
     * Sends a copy request into the parent's location. A FILE goes through copyFile with the
     * constant 2 as its last argument. Anything else goes through copyFolder, which also takes the
     * item's parent id and both device ids. The index is passed through unchanged.
     */
    protected void openFileOrFolder(int index, ADataInfo content, ADataInfo parent) {
        if (content.getType() == FileCategory.FILE) {
            networkManager.copyFile(index, content.getId(), content.getName(), parent.getId(), content.getDeviceId(), 2);
        } else {
            networkManager.copyFolder(index, content.getId(), content.getParentId(), parent.getId(), content.getDeviceId(), parent.getDeviceId());
        }
    }

    public void setViewMode(AlbumType type) {
        viewMode = type;
    }

    /**
     * Sends a delete request for the item: deleteFile for a FILE, otherwise deleteFolder with the
     * flag true. The object argument is passed through as given.
     */
    protected void openItem(Object object, ADataInfo item) {
        if (item.getType() == FileCategory.FILE) {
            networkManager.deleteFile(object, item.getId(), item.getDeviceId());
        } else {
            networkManager.deleteFolder(object, item.getId(), true, item.getDeviceId());
        }
    }

    // tagType 5 adds the tag to the item's comma-separated tags; any other type removes it
    protected void updateTagging(Object object, FileInfo item, String tag, int tagType) {
        // The loading indicator comes on before the new tag string is worked out, and the request
        // goes out at the end.
        showLoading(true);
        String oldTag = item.getTaggingName();
        // When the item has no tags, an add keeps the new tag as the whole string and a removal
        // sends an empty string.
        if (TextUtils.isEmpty(oldTag)) {
            if (tagType != 5) {
                tag = "";
            }
        } else {
            if (tagType == 5) {
                // The contains check compares against each comma-separated entry, not against
                // the whole tag string.
                if (("," + oldTag + ",").contains("," + tag + ",")) {
                    // Already present, so nothing is duplicated. For example, old "a,b" with tag
                    // "b" gives ",a,b,", which contains ",b,", and the string stays "a,b".
                    tag = oldTag;
                } else {
                    // Appended at the end: old "a,b" with tag "c" gives "a,b,c".
                    tag = oldTag + "," + tag;
                }
            } else {
                // Removal keeps every entry that differs from the tag and adds a trailing comma to
                // each. Old "a,b,c" with tag "b" builds "a,c,". Every copy of the tag is dropped.
                String[] oldTags = oldTag.split(",");
                StringBuffer sb = new StringBuffer();
                Logger2.debug( "tag 1: " + oldTag + "/Tag:" + tag);
                for (String s : oldTags) {
                    if (!s.equals(tag)) {
                        sb.append(s + ",");
                    }
                }
                tag = sb.toString();
                // A non-empty buffer always ends in a comma, so cutting at the last comma strips
                // only that separator: "a,c," becomes "a,c". If every entry matched, the buffer is
                // empty, lastIndexOf returns -1 and the result is "".
                int index = tag.lastIndexOf(",");
                if (index == -1 || tag.length() == 0) {
                    tag = "";
                } else {
                    tag = tag.substring(0, index);
                }
            }
        }
        Logger2.debug( "tag 2: " + tag);
        // Sends the whole recomputed string, not just the tag that changed.
        networkManager.setTag(object, item.getId(), tag);
    }

    public abstract void onTagChosen(String tag);

    /**
     * Shows the given strings as a pick list, and ItemSelectListener routes the chosen one to
     * onAlbumSelected.
     */
    protected void showTagMenu(ArrayList<String> data) {
        ListDialog menu = new ListDialog(getActivity(), data);
        menu.setListener(new ItemSelectListener(this));
        menu.show();
    }

    /**
     * Lists the sort display names for sortType. TagSelectListener turns the pick into a sort key,
     * using up as its order flag, for the top bar and onTagChosen.
     */
    protected void showAddMenu(int sortType, boolean up) {
        ListDialog menu = new ListDialog(getActivity(), SortKeys.getSortDisplayNames(context, sortType));
        menu.setListener(new TagSelectListener(this, up));
        menu.show();
    }

    public abstract void onAlbumSelected(String item);

    /**
     * Hands every checked item to DownloadHelper.downloadList, with this fragment as the second
     * argument; the size is only logged.
     */
    protected void copyCheckedItems(ArrayList<? extends ADataInfo> items) {
        Logger2.debug("checked size = " + items.size());
        new DownloadHelper().downloadList(getActivity(), this, items);
    }

    protected void onAddDone() {
    }

    public abstract void onAlbumAction(String action);

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    /**
     * The same sort menu with the order flag false.
     */
    protected void showAddMenu(int sortType) {
        showAddMenu(sortType, false);
    }

    /**
     * Compares the label with localized strings, so it only matches text taken from the same
     * resources. Each branch starts a picker with its own request code. A label that matches none
     * of the first five checks falls into the last branch, which opens GalleryFileActivity with
     * file type 6 and code 30002.
     */
    public void onAddOptionChosen(String option) {
        if (option.equals(getString(R.string.ALBUM_ADD_UCLOUD_PHOTO))) {
            Intent selectFileIntent = new Intent(getActivity(), AddUCloudPhotoActivity.class);
            // The UCloud pickers get the album info and only the folder id for their media kind.
            // Results for codes 20001 and 20002 pass through the switch in onActivityResult with
            // no action.
            selectFileIntent.putExtra("ALBUM_PARENT", getAlbumListInfo());
            selectFileIntent.putExtra("ALBUM_ID", albumFolder.imageFolderId);
            startActivityForResult(selectFileIntent, 20001);
        } else if (option.equals(getString(R.string.ALBUM_ADD_UCLOUD_VIDEO))) {
            Intent selectFileIntent = new Intent(getActivity(), AddUCloudVideoActivity.class);
            selectFileIntent.putExtra("ALBUM_PARENT", getAlbumListInfo());
            selectFileIntent.putExtra("ALBUM_ID", albumFolder.videoFolderId);
            startActivityForResult(selectFileIntent, 20002);
        } else if (option.equals(getString(R.string.ALBUM_ADD_PHONE_SDCARD_PHOTO))) {
            // The gallery and camera pickers get album mode and both folder ids. Their codes
            // 20003, 20004, 30001 and 30002 are the ones onActivityResult uploads.
            Intent intent = new Intent(getActivity(), GalleryFolderActivity.class);
            intent.putExtra("EXTRA_FILE_TYPE", 1);
            intent.putExtra("EXTRA_ALBUM_MODE", true);
            intent.putExtra("EXTRA_FOLDER_ID_PHOTO", albumFolder.imageFolderId);
            intent.putExtra("EXTRA_FOLDER_ID_VIDEO", albumFolder.videoFolderId);
            startActivityForResult(intent, 20003);
        } else if (option.equals(getString(R.string.ALBUM_ADD_PHONE_SDCARD_VIDEO))) {
            Intent intent = new Intent(getActivity(), GalleryFolderActivity.class);
            intent.putExtra("EXTRA_FILE_TYPE", 2);
            intent.putExtra("EXTRA_ALBUM_MODE", true);
            intent.putExtra("EXTRA_FOLDER_ID_PHOTO", albumFolder.imageFolderId);
            intent.putExtra("EXTRA_FOLDER_ID_VIDEO", albumFolder.videoFolderId);
            startActivityForResult(intent, 20004);
        } else if (option.equals(getString(R.string.ALBUM_ADD_PHONE_TAKE_PHOTO))) {
            Intent intent = new Intent(getActivity(), GalleryFileActivity.class);
            intent.putExtra("EXTRA_FILE_TYPE", 5);
            intent.putExtra("EXTRA_ALBUM_MODE", true);
            intent.putExtra("EXTRA_FOLDER_ID_PHOTO", albumFolder.imageFolderId);
            intent.putExtra("EXTRA_FOLDER_ID_VIDEO", albumFolder.videoFolderId);
            startActivityForResult(intent, 30001);
        } else {
            Intent intent = new Intent(getActivity(), GalleryFileActivity.class);
            intent.putExtra("EXTRA_FILE_TYPE", 6);
            intent.putExtra("EXTRA_ALBUM_MODE", true);
            intent.putExtra("EXTRA_FOLDER_ID_PHOTO", albumFolder.imageFolderId);
            intent.putExtra("EXTRA_FOLDER_ID_VIDEO", albumFolder.videoFolderId);
            startActivityForResult(intent, 30002);
        }
    }

    /**
     * Options come from the ALBUM_ADD_LIST array. AddOptionListener routes a pick to
     * onAlbumAction, not straight to onAddOptionChosen.
     */
    protected void showAddList() {
        ListDialog menu = new ListDialog(getActivity(), R.array.ALBUM_ADD_LIST);
        menu.setListener(new AddOptionListener(this));
        menu.show();
    }

    /**
     * These three getters cast the host activity to TVAlbumListActivity and throw
     * ClassCastException under any other host.
     */
    public AlbumListInfo getAlbumListInfo() {
        return ((TVAlbumListActivity) getActivity()).checkSimpleLoginApp();
    }

    public String getListTitle() {
        return ((TVAlbumListActivity) getActivity()).albumId;
    }

    public boolean isAlbumMode() {
        return ((TVAlbumListActivity) getActivity()).showSelectAll;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.info("camera_Photo_Intent requestCode " + requestCode);
        Logger2.info("camera_Photo_Intent resultCode " + resultCode);
        // Results that are not RESULT_OK, or that carry null data, are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<UploadItem> selectedAlbum = new ArrayList<>();
            switch (requestCode) {
                // Photo picks: every returned item gets parentId "image" before one
                // AlbumUploadManager upload starts, with this fragment passed for both callback
                // arguments.
                case 20003:
                case 30001:
                    selectedAlbum = (ArrayList<UploadItem>) data.getExtras().getSerializable(
                            "EXTRA_FILE_LIST");
                    for (UploadItem item : selectedAlbum) {
                        item.parentId = "image";
                    }
                    new AlbumUploadManager().startUpload(getActivity(), this, this, selectedAlbum);
                    break;
                // Video picks take the same path with parentId "video". Any other request code
                // leaves the result unused.
                case 20004:
                case 30002:
                    selectedAlbum = (ArrayList<UploadItem>) data.getExtras().getSerializable(
                            "EXTRA_FILE_LIST");
                    for (UploadItem item : selectedAlbum) {
                        item.parentId = "video";
                    }
                    new AlbumUploadManager().startUpload(getActivity(), this, this, selectedAlbum);
                    break;
            }
        }

    }

}
