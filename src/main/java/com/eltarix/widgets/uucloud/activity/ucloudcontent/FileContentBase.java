/*
 * Base fragment for lists of cloud files and folders. It builds the pop-up menus, confirm dialogs
 * and pickers, and turns the user's choices into server requests through the inherited
 * networkManager. Each menu is a ListDialog paired with a small callback object
 * (MenuActionCallback, MoreMenuCallback, TagPickerCallback, RenameCallback) that holds this
 * fragment and calls back into handleMenuAction, showRenameDialog, removeItem or onMenuAction.
 * Share menus depend on resolveKind, which classifies the selection by file type. Subclasses must
 * supply onMenuAction and may override the empty hooks onPageSelected, onListChanged and
 * onRefresh.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.DownloadHelper;
import com.eltarix.widgets.uucloud.common.EditNameDialog;
import com.eltarix.widgets.uucloud.common.ListDialog;
import com.eltarix.widgets.uucloud.common.ShareActionController;
import com.eltarix.widgets.uucloud.common.SortKeys;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.AppListFragment;
import com.eltarix.widgets.uucloud.office.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public abstract class FileContentBase extends AppListFragment {

    /**
     * Holds the simple name of the runtime subclass, not FileContentBase, because getClass() is
     * evaluated on each instance.
     */
    String tagName = getClass().getSimpleName();

    /**
     * Codes returned by resolveKind and read only by showShareMenu to choose which share labels to
     * offer.
     */
    private final int KIND_NONE = 0;
    private final int KIND_MUSIC = 1;
    private final int KIND_MIXED = 2;
    private final int KIND_FILE = 3;
    private final int KIND_FOLDER = 4;

    /**
     * Classifies a selection by FileUtils.getFileType of each name. A single item gives
     * KIND_FOLDER for type 3, KIND_MUSIC for type 1, and otherwise KIND_NONE. Larger selections
     * give KIND_MIXED only when every item is type 3 or type 1, and KIND_FILE otherwise. Example:
     * types 1, 3, 1 count 3 of 3 and give KIND_MIXED, while types 1 and 2 count 1 of 2 and give
     * KIND_FILE.
     */
    private int resolveKind(ArrayList<? extends ADataInfo> list) {
        int kind = KIND_NONE;
        if (list.size() == 1) {
            int fix = FileUtils.getFileType(list.get(0).getName());
            if (fix == 3) {
                kind = KIND_FOLDER;
            } else if (fix == 1) {
                kind = KIND_MUSIC;
            }
        } else {
            int count = 0;
            for (int i = 0; i < list.size(); i++) {
                int fix = FileUtils.getFileType(list.get(i).getName());
                if (fix == 3 || fix == 1) {
                    count++;
                }
            }
            // An empty list also lands here, because its count of 0 equals its size, so it yields
            // KIND_MIXED.
            if (count == list.size()) {
                kind = KIND_MIXED;
            } else {
                kind = KIND_FILE;
            }
        }

        return kind;
    }

    /**
     * Receives the sort key chosen in the picker that showPickerForType opens, passed on by
     * TagPickerCallback.
     */
    public abstract void onMenuAction(String tag);

    /**
     * Dispatches a chosen label by comparing it with the localized menu strings, so the tag must
     * be the exact text that was shown, and a label matching none does nothing. The link and mail
     * branches pass the whole list. The Twitter, Facebook, app and folder-share branches read only
     * the first entry, so they need a non-empty list.
     */
    public void handleMenuAction(String tag, ArrayList<? extends ADataInfo> list) {
        if (tag.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK))) {
            ShareActionController controller = new ShareActionController(
                    getActivity());
            controller.makeLinks(list, false);
        } else if (tag.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL))) {
            ShareActionController controller = new ShareActionController(
                    getActivity());
            controller.sendMail(list, null, true);
        } else if (tag.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDJOYN))) {
            ShareActionController controller = new ShareActionController(
                    getActivity());
            controller.uploadToJoyn(list, false);
        } else if (tag.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDTWITTER))) {
            ShareActionController controller = new ShareActionController(
                    getActivity());
            ADataInfo item = list.get(0);
            controller.openTwitterUpload(item);
        } else if (tag.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDFACEBOOK))) {
            ShareActionController controller = new ShareActionController(
                    getActivity());
            ADataInfo item = list.get(0);
            controller.openFacebookUpload(item);
        } else if (tag.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP))) {
            ADataInfo item = list.get(0);
            checkAppListPermission(item);
        } else if (tag
                .equals(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_LINK))) {
            ShareActionController controller = new ShareActionController(
                    getActivity());
            ADataInfo item = list.get(0);
            controller.openShareFolderLink(item);
        } else if (tag
                .equals(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_MAIL))) {
            ShareActionController controller = new ShareActionController(
                    getActivity());
            ADataInfo item = list.get(0);
            controller.sendFolderByMail(item);
        } else if (tag
                .equals(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_SMS))) {
            ShareActionController controller = new ShareActionController(
                    getActivity());
            ADataInfo item = list.get(0);
            controller.shareFolderByMail(item);
        }
    }

    public void onPageSelected(int position) {
    }

    /**
     * MenuActionCallback keeps this list and hands it back unchanged, together with the selected
     * label, to handleMenuAction.
     */
    protected void showChooser(ArrayList<String> labels, ArrayList<? extends ADataInfo> ArrayList) {
        ListDialog dialog = new ListDialog(getActivity(), labels);
        dialog.setListener(new MenuActionCallback(this, ArrayList));
        dialog.show();
    }

    public void onListChanged(ArrayList<FileInfo> list) {
    }

    protected void showTypePicker(final int type) {
        showPickerForType(type, false);
    }

    /**
     * Edits the item's comma-separated tag string and sends the result with setTag. Actions 5 and
     * 7 add taggingName, and any other action removes it. The method returns false without sending
     * a request only when action 5 meets a string that already holds 50 or more entries; action 7
     * skips that cap. The item itself is not modified, since the new string goes only to the
     * server call.
     */
    protected boolean updateTagging(Object tag, final FileInfo item,
                                    String taggingName, int action) {
        String setTag = item.getTaggingName();
        // When there are no tags yet, adding yields just taggingName and removing yields an empty
        // string.
        if (TextUtils.isEmpty(setTag)) {
            if (action == 5
                    || action == 7) {
                setTag = taggingName;
            } else {
                setTag = "";
            }
        } else {
            if (action == 5
                    || action == 7) {
                if (action == 5
                        && setTag.split(",").length >= 50) {
                    return false;
                }

                // Each entry is matched exactly, so adding "ab" to "abc" appends it.
                if (Arrays.asList(setTag.split(",")).contains(taggingName)) {
                    setTag = setTag;
                } else {
                    setTag = setTag + "," + taggingName;
                }
            } else {
                // Rebuilds the string without any entry equal to taggingName, putting a comma
                // after each kept entry and then cutting the last comma. Example: removing "b"
                // from "a,b,c" gives "a,c," and then "a,c". Removing the only entry "a" leaves an
                // empty buffer, so lastIndexOf returns -1 and the result is empty.
                String[] strings = setTag.split(",");
                StringBuffer sf = new StringBuffer();
                Logger2.log("tag 1: " + setTag + "/Tag:" + taggingName);
                for (String string : strings) {
                    if (!string.equals(taggingName)) {
                        sf.append(string + ",");
                    }
                }
                String tag1 = sf.toString();
                int index = tag1.lastIndexOf(",");
                if (index == -1 || tag1.length() == 0) {
                    setTag = "";
                } else {
                    setTag = tag1.substring(0, index);
                }
            }
        }
        Logger2.log("tag 2: " + setTag);
        networkManager.setTag(tag, item.getId(), setTag);
        return true;
    }

    /**
     * Copies info into the target item by id, with operation boxed and passed as the request tag.
     * Files send their name, the source device and a fixed last argument of 2. Folders send their
     * parent id and both the source and the target device ids.
     */
    protected void dispatchOperation(int operation, ADataInfo info,
                                     ADataInfo item) {
        if (info.getType() == FileCategory.FILE) {
            networkManager.copyFile(Integer.valueOf(operation),
                    info.getId(), info.getName(), item.getId(),
                    info.getDeviceId(), 2);
        } else {
            networkManager.copyFolder(Integer.valueOf(operation),
                    info.getId(), info.getParentId(), item.getId(),
                    info.getDeviceId(), item.getDeviceId());
        }
    }

    /**
     * For files, the dialog is prefilled with the name minus its extension, and the extension goes
     * to RenameCallback so it can be added back. Folders edit the whole name.
     */
    protected void showRenameDialog(ADataInfo item) {
        String ext = FileUtils.getExtension(item.getName());
        EditNameDialog dialog = new EditNameDialog(getActivity());
        dialog.setTitle(R.string.FILE_MANGER_MORE_RENAME);
        if (item.getType() == FileCategory.FILE) {
            dialog.setInputText(FileUtils.getPathWithoutExtension(item
                    .getName()));
        } else {
            dialog.setInputText(item.getName());
        }
        dialog.setHintText("");
        dialog.setConfirmTextRes(R.string.RENAME);
        dialog.setCallback(new RenameCallback(this, item, ext));
        dialog.show();
    }

    /**
     * Builds the four category entries, moves the one whose title contains cur to the end, renames
     * that last entry to cur, and hands the list to the top bar. cur must not be null, because
     * String.contains throws on null.
     */
    protected void showCategoryFilter(String cur) {
        ArrayList<ADataInfo> list = new ArrayList<ADataInfo>();
        ArrayList<String> labels = new ArrayList<String>();
        ADataInfo item = new ADataInfo();
        item.setName(getString(R.string.UCLOUD_CONTENT_PHOTO_TITLE));
        list.add(item);
        item = new ADataInfo();
        item.setName(getString(R.string.UCLOUD_CONTENT_DOC_TITLE));
        list.add(item);
        item = new ADataInfo();
        item.setName(getString(R.string.UCLOUD_CONTENT_VIDEO_TITLE));
        list.add(item);
        item = new ADataInfo();
        item.setName(getString(R.string.UCLOUD_CONTENT_MUSIC_TITLE));
        list.add(item);

        // A matching entry is swapped with its next neighbour, and the loop meets it again at i +
        // 1, so it bubbles to the end. Example: a cur that matches the document title at index 1
        // is swapped to 2 and then to 3. If nothing matches, the music entry is simply renamed to
        // cur.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().contains(cur)) {
                if (i + 1 < list.size())
                    Collections.swap(list, i, i + 1);
            }
        }
        item = list.get(list.size() - 1);
        item.setName(cur);
        getTopBarController().setItems(list);
    }

    /**
     * A name of type 2 gets an OK message and no menu. Any other single item opens the share menu.
     */
    protected void shareItem(final ADataInfo item) {
        if (FileUtils.getFileType(item.getName()) == 2) {
            DialogUtils.showOkMessage(getActivity(),
                    getString(R.string.FILE_MANGER_MUSIC_NO_SEND));
            return;
        }
        ArrayList<ADataInfo> list = new ArrayList<ADataInfo>();
        list.add(item);
        showShareMenu(list);
    }

    /**
     * The menu entries come from a string array that differs for files and folders, and
     * MoreMenuCallback acts on the chosen position.
     */
    protected void showMoreMenu(ADataInfo item) {
        int arrayRes = item.getType() == FileCategory.FILE ? R.array.CONTENT_MORE_FILE
                : R.array.CONTENT_MORE_FOLDER;
        ListDialog dialog = new ListDialog(getActivity(), arrayRes);
        dialog.setListener(new MoreMenuCallback(this, dialog, item));
        dialog.show();
    }

    /**
     * Shows the loading indicator before the request and passes the item as the request tag. Files
     * and folders use different trash-clearing calls.
     */
    protected void removeItem(ADataInfo item) {
        showLoading(true);
        if (item.getType() == FileCategory.FILE) {
            networkManager.clearFileTrash(item, item.getId(), item.getDeviceId());
        } else {
            networkManager.clearFolderTrash(item, item.getId(), true, item.getDeviceId());
        }
    }

    /**
     * Uses the same file/folder split as removeItem, but without the loading indicator and with
     * the caller's tag.
     */
    public void deleteItem(Object tag, ADataInfo item) {
        if (item.getType() == FileCategory.FILE) {
            networkManager.deleteFile(tag, item.getId(),
                    item.getDeviceId());
        } else {
            networkManager.deleteFolder(tag, item.getId(), true,
                    item.getDeviceId());
        }
    }

    /**
     * Resends the item's current tag string unchanged, whereas updateTagging computes a new one.
     */
    protected void updateTags(Object tag, FileInfo item) {
        networkManager.setTag(tag, item.getId(), item.getTaggingName());
    }

    /**
     * Picks labels from resolveKind. A lone item of neither type, or a lone type 3 item, gets
     * link, mail and app. A lone type 1 item also gets Twitter and Facebook. Any multi-item
     * selection gets only link and mail.
     */
    protected void showShareMenu(ArrayList<? extends ADataInfo> list) {
        ArrayList<String> labels = new ArrayList<String>();
        int action = resolveKind(list);
        if (action == KIND_NONE) {
            labels.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK));
            labels.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL));
            labels.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP));
        } else if (action == KIND_FOLDER) {
            labels.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK));
            labels.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL));
            labels.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP));
        } else if (action == KIND_MUSIC) {
            labels.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK));
            labels.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL));
            labels.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDTWITTER));
            labels.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDFACEBOOK));
            labels.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP));
        } else if (action == KIND_MIXED) {
            labels.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK));
            labels.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL));
        } else if (action == KIND_FILE) {
            labels.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK));
            labels.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL));
        }
        showChooser(labels, list);
    }

    /**
     * Logs the count and hands the whole selection, along with this fragment, to a new
     * DownloadHelper.
     */
    protected void performBatchAction(final ArrayList<? extends ADataInfo> checked) {
        Logger2.log("checked size = " + checked.size());
        DownloadHelper helper = new DownloadHelper();
        helper.downloadList(getActivity(), this, checked);
    }

    /**
     * Lists the sort display names for type. TagPickerCallback then turns the chosen name into a
     * key that carries the descending flag.
     */
    protected void showPickerForType(int type, final boolean descending) {
        ListDialog dialog = new ListDialog(getActivity(), SortKeys.getSortDisplayNames(
                context, type));
        dialog.setListener(new TagPickerCallback(this, descending));
        dialog.show();
    }

    /**
     * Builds a confirm dialog for operations 5, 6, 7, 2 and 8, each with its own message, title
     * and button resource. For 7, 2 and 8, a size of 1 puts source's name in the message and
     * larger sizes show the count; 5 and 6 always show the count. tint keeps the substituted text
     * so it can be highlighted.
     */
    protected void showBatchConfirm(final int operation,
                                    final ADataInfo source, final ActionCallback callback, final int size) {
        String message = "";
        int titleRes = 0;
        String title = "";
        String tint = "";
        if (operation == 5) {
            message = String.format(
                    getString(R.string.UCLOUD_CONTENT_TAG_SET_MULTI_SELECT),
                    size);
            titleRes = R.string.UCLOUD_CONTENT_TAG_SET;
            tint = "" + size;
            title = getActivity()
                    .getString(R.string.UCLOUD_CONTENT_TAGSET_TITLE);
        } else if (operation == 6) {
            message = String.format(
                    getString(R.string.UCLOUD_CONTENT_TAG_DELETE_MULTI_SELECT),
                    size);
            titleRes = R.string.UCLOUD_CONTENT_TAG_REALEASE;
            tint = "" + size;
            title = getActivity().getString(
                    R.string.UCLOUD_CONTENT_TAGREALESE_TITLE);
        } else if (operation == 7) {
            if (size == 1) {
                message = String
                        .format(getString(R.string.UCLOUD_CONTENT_TAG_FOLDER_CLEAR_MULTI_SELECT1),
                                source.getName());
                tint = "" + source.getName();
            } else {
                message = String
                        .format(getString(R.string.UCLOUD_CONTENT_TAG_FOLDER_CLEAR_MULTI_SELECT2),
                                size);
                tint = "" + size;
            }
            title = getActivity().getString(R.string.UCLOUD_CONTENT_DEL_TITLE);
            titleRes = R.string.UCLOUD_CONTENT_TAG_DEL;
        } else if (operation == 2) {
            if (size == 1) {
                message = String.format(
                        getString(R.string.UCLOUD_CONTENT_DELETE_MULTI_SELECT1),
                        source.getName());
                tint = "" + source.getName();
            } else {
                message = String.format(
                        getString(R.string.UCLOUD_CONTENT_DELETE_MULTI_SELECT2),
                        size);
                tint = "" + size;
            }
            title = getActivity().getString(R.string.UCLOUD_CONTENT_DEL_TITLE);
            titleRes = R.string.UCLOUD_CONTENT_DELETE;
        } else if (operation == 8) {
            if (size == 1) {
                message = String
                        .format(getString(R.string.UCLOUD_CONTENT_DELETE_FOLDER_MULTI_SELECT1),
                                source.getName());
                tint = "" + source.getName();
            } else {
                message = String
                        .format(getString(R.string.UCLOUD_CONTENT_DELETE_FOLDER_MULTI_SELECT2),
                                size);
                tint = "" + size;
            }
            title = getActivity().getString(R.string.UCLOUD_CONTENT_DEL_TITLE);
            titleRes = R.string.UCLOUD_CONTENT_DELETE;
        }

        Spannable spannable = new SpannableString(message);
        // indexOf finds the first occurrence of the tint text, which may sit earlier in the
        // template than the substituted value. Example: size 12 colours the first "12" in the
        // message with the fixed ARGB colour.
        int start = message.indexOf(tint);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(0xfff14949), start,
                    start + tint.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        DialogUtils.showOneButtonDialog(getActivity(), title,
                spannable, titleRes, callback);
    }

    public void onRefresh() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10013:
                if (AppPreferences.isPermissionAppList()) {
                    ShareActionController controller = new ShareActionController(
                            getActivity());
                    controller.openFile(pendingData);
                }
                break;
            default:
                break;
        }
    }

}
