/*
 * Shows one cloud folder level as a paged, pull-to-refresh list and runs copy, move, delete,
 * download, send, share, rename, favorite and info actions on its items. The same screen also
 * serves as a folder or file picker when mode is anything but 4 or 8, and then finishes with the
 * chosen target instead of acting on it. Opening a subfolder starts a new instance with the share
 * info, history path and mode, and picks or history jumps travel back up the chain through
 * onActivityResult. Requests go out through m_netManager and come back in NetworkCallback, which
 * routes each one by endpoint and by the type of its key. Batch actions walk pendingItems one
 * request at a time, using the position and failCount fields as their cursor.
 */
package com.eltarix.widgets.uucloud.activity.filemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.activity.search.SearchActivity2;
import com.eltarix.widgets.uucloud.activity.share.ShareSettingActivity;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.DownloadHelper;
import com.eltarix.widgets.uucloud.common.EditNameDialog;
import com.eltarix.widgets.uucloud.common.FileOpener;
import com.eltarix.widgets.uucloud.common.ListDialog;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.common.ShareActionController;
import com.eltarix.widgets.uucloud.common.SortKeys;
import com.eltarix.widgets.uucloud.common.listview.lib.PullToRefreshListView;
import com.eltarix.widgets.uucloud.common.listview.lib.QuickMenuListener;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.CheckNameRes;
import com.eltarix.widgets.uucloud.network.response.CreateFolderRes;
import com.eltarix.widgets.uucloud.network.response.FileInfoRes;
import com.eltarix.widgets.uucloud.network.response.FolderInfoRes;
import com.eltarix.widgets.uucloud.network.response.FolderListAllRes;
import com.eltarix.widgets.uucloud.network.response.FolderListChildDataRes;
import com.eltarix.widgets.uucloud.network.response.GuestFolderListRes;
import com.eltarix.widgets.uucloud.network.response.SharedListRes;
import com.eltarix.widgets.uucloud.network.response.SyncTreeRes;
import com.eltarix.widgets.uucloud.network.response.info.FileBaseInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.network.response.info.GuestFolderInfo;
import com.eltarix.widgets.uucloud.network.response.info.SharedInfo;
import com.eltarix.widgets.uucloud.network.response.info.SyncTreeItemInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.DeviceInfo2;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.util.ArrayList;

/**
 * @brief 파일 매니저
 */
public class FolderActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
                                                            OnItemActionListener, QuickMenuListener {
    /**
     * Action codes are boxed as Integer request keys, so NetworkCallback and the check callbacks
     * can tell batch replies apart from single-item replies, which carry an ADataInfo or a String
     * key.
     */
    private final int ACTION_DELETE     = 2;
    private final int ACTION_COPY       = 1;
    private final int ACTION_MOVE       = 3;

    /**
     * Screen mode read from EXTRA_MODE. Modes 4 and 8 browse and act on items. Modes 1, 3, 5, 6
     * and 7 pick a target and return it to the caller. The mode sets the view and bottom-bar
     * flags, the adapter check mode, which buttons show, whether files are listed, and the request
     * code used to open subfolders.
     */
    int             mode         = 4;
    public PullToRefreshListView       listView;

    LinearLayout    emptyLayout;
    Button          cancelButton, copyButton, moveButton, uploadButton, changeButton, addFileButton;
    /**
     * Names of the folders from the root down to the current one. A child instance gets its
     * parent's list and adds its own folder, so getPathString and top-bar history jumps can reach
     * any ancestor by index.
     */
    ArrayList<ADataInfo>    history         = new ArrayList<ADataInfo>();
    /**
     * Items handed in through EXTRA_SELECTED_LIST, usually the ones being copied or moved. They
     * are shown disabled and passed on to every subfolder this screen opens.
     */
    ArrayList<ADataInfo> selectedList = new ArrayList<ADataInfo>();
    /**
     * Items chosen for the next copy, move or delete. startBatch clones this list into
     * pendingItems, so later selection changes don't affect a batch that is already running.
     */
    ArrayList<ADataInfo> selectedItems = new ArrayList<ADataInfo>();
    public FileManagerAdapter   adapter;
    ADataInfo           folderInfo;
    /**
     * Root of a shared folder, if there is one. Its INVITED type and writable flag gate paging,
     * downloads, sending and most bottom-bar actions.
     */
    ADataInfo           shareInfo;
    /**
     * Destination returned by the folder picker. requestMove and requestCopy read its id and
     * device id for every item in the batch.
     */
    ADataInfo           targetFolder;
    boolean         loadingMore     = false;
    /**
     * Header rows that come before the first adapter row in list positions. The quick-menu
     * callbacks subtract it to get an adapter index.
     */
    public int      positionOffset  = 1;

    /**
     * Bit flags for the bottom bar and the views, passed to setMainView. initFromIntent overwrites
     * them for every mode except the default 4.
     */
    int             bottomFlags  = 55;
    /**
     * Holds the request id of the page request in flight. handleListResult resets it to
     * CloudPaths.pendingCount.
     */
    int             requestId    = CloudPaths.pendingCount;
    /**
     * Snapshot of the batch being processed. position indexes the item whose reply is awaited, and
     * failCount counts failed replies.
     */
    ArrayList<ADataInfo>    pendingItems;
    int             position;
    int             failCount;
    View            footerView;
    int             viewFlags    = 3;
    /**
     * Total row count the server reported. While it still equals CloudPaths.pendingCount no page
     * has arrived, and handleListResult then clears the adapter before adding rows.
     */
    int             totalCount    = CloudPaths.pendingCount;
    int             attachCount    = CloudPaths.pendingCount;

    /**
     * Set from EXTRA_DIRECTGO_AUTO_UPLOAD. handleAutoUploadCheck resets it the first time it runs,
     * so only the name check started in onCreate is treated as the auto-upload jump.
     */
    boolean         autoUpload     = false;

    ArrayList<String>   menuItems      = new ArrayList<String>();

    /**
     * Counts adapter rows only, without the header offset or the loading footer. Paging and
     * select-all compare against this number.
     */
    protected int getItemCount()
    {
        return adapter.getCount();
    }

    /**
     * Above this many checked items, hasRestrictedItem disables the share button.
     */
    final int maxBatchSize = 20;

    @Override
    public void onBottomBarClick(int type)
    {
        // The case values are single bits, matching the masks updateBottomBar clears. For example,
        // share is 32 (0x20) and copy is 1 (0x01).
        switch (type) {
        case 1: // copy
            // Copy and move don't run here. They open the folder picker, and onActivityResult
            // starts the batch after a destination comes back.
            startSelectFolder(1, adapter.getSelectedItems());
            break;
        case 2: // delete
            selectedItems = adapter.getSelectedItems();
            Logger2.debug(new Object[] { "BottomBar.TYPE_DELETE" });
            // Delete needs no destination. startBatch shows the confirm dialog for the items
            // stored in selectedItems just above.
            startBatch(ACTION_DELETE);
            break;
        case 4: // download
            Logger2.debug(new Object[] { "BottomBar.TYPE_DOWNLOAD" });
            checkDownloadPermission(adapter.getSelectedItems());
            break;
        case 8:
            startSelectFolder(5, adapter.getSelectedItems());
            break;
        case 16: // move
            Logger2.debug(new Object[] { "BottomBar.TYPE_MOVE" });
            startSelectFolder(3, adapter.getSelectedItems());
            break;
        case 32: // share
            menuItems.clear();
            showSendMenu(adapter.getSelectedItems());
            break;
        case 64:
            Logger2.debug(new Object[] { "BottomBar.TYPE_TV_ALBUM" });
            break;
        default:
            break;
        }
    }

    @Override
    public void onQuickClose(int position)
    {
        // For example, list position 3 with the default positionOffset of 1 clears focus on
        // adapter row 2.
        int p = position - positionOffset;
        adapter.resetFocus(p);
        Logger2.debug(new Object[] { "position onClose:" + p });
    }

    @Override
    public void onQuickOpen(int position)
    {
        int p = position - positionOffset;
        adapter.setFocusPosition(p);
        Logger2.debug(new Object[] { "position onOpen:" + p });
    }

    /**
     * @brief 파일 액션 메뉴 처리
     */
    @Override
    public void onItemAction(int type, ADataInfo mdata)
    {
        // The copy case checks its own one-item list with isSyncOrGuest, so that check can block a
        // single-item copy.
        ArrayList<ADataInfo> checkedList = new ArrayList<ADataInfo>();
        switch (type) {
        case 0:
        {   // 복사
            ArrayList<ADataInfo> copyList = new ArrayList<ADataInfo>();
            copyList.add(mdata);
            if (!isSyncOrGuest(copyList)) {
                startSelectFolder(1, copyList);
            }
            break;
        }
        case 1:
            // Single-item delete goes through the confirm dialog. Its reply comes back keyed by
            // the item itself, so NetworkCallback routes it to handleDeleteResult and not to the
            // batch handler.
            DialogUtils.showDeleteConfirmDetailed(this, shareInfo, mdata, new FolderReloadTask(this, mdata), 1);
            break;
        case 2:
        {   // 다운로드
            // rejectIfType returns true only when the item's type is none of those listed. On a
            // match it shows the fail dialog and the action is skipped.
            if (rejectIfType(mdata
                    , FileCategory.PC
                    , FileCategory.GUEST)) {
                checkedList.add(mdata);
                checkDownloadPermission(checkedList);
            }
            break;
        }
        case 3:
        {   // 즐겨찾기
            if (rejectIfType(mdata
                    , FileCategory.PC
                    , FileCategory.SYNC_TREE
                    , FileCategory.GUEST
                    , FileCategory.GUEST_CHILD)) {
                toggleFavorite(mdata);
            }
        }
        break;
        case 4:
            showMoreMenu(mdata);
            break;
        case 5:
            // The quick menu's close button (5) closes it; its open button (6) opens the touched row's.
            listView.closeOpenedItems();
            break;
        case 6:
            listView.openItemMenu(CloudPaths.pendingCount);
            break;
        case 7:
        {
            // Selects only the touched row, as a single-choice picker does, and enables the picker
            // buttons whenever at least one row is selected.
            adapter.clearSelection();
            adapter.setSelected(mdata, true);
            adapter.notifyDataSetChanged();
            moveButton.setEnabled(adapter.getSelectedCount() > 0);
            copyButton.setEnabled(adapter.getSelectedCount() > 0);
            uploadButton.setEnabled(adapter.getSelectedCount() > 0);
            changeButton.setEnabled(adapter.getSelectedCount() > 0);
        }
        break;
        case 8:
            // Cast to FileInfo, so this action code is expected only for file rows.
            sendFile((FileInfo)mdata);
            break;
        case 9:
            if (rejectIfType(mdata
                    , FileCategory.PC
                    , FileCategory.SYNC_TREE
                    , FileCategory.GUEST
                    , FileCategory.GUEST_CHILD)) {
                showLoading(true);
                // Keyed by the item, so handleSharedList can check whether this folder already has
                // a share entry before it offers new share options.
                m_netManager.getSharedFolderList(mdata);
            }
            break;
        case 11:
            showRename(mdata);
            break;
        case 12:
        case 13:
            showInfo(mdata);
            break;
        default:
            break;
        }
    }

    private void sendFile(FileInfo info)
    {
        // File type 2 cannot be sent at all. Inside an invited share, protected files of any type
        // other than 3 are blocked too. Everything else opens the send menu for this single file.
        if (FileUtils.getFileType(info.getName()) == 2) {
            DialogUtils.showOkMessage(this, getString(R.string.FILE_MANGER_MUSIC_NO_SEND));
        } else if (onSearchCleared() && FileUtils.getFileType(info.getName()) != 3 && FileUtils.isProtectedFile(info.getName())) {
            DialogUtils.showMessageRes(this, R.string.SHARE_BOX_SEND_PERMISSION);
        } else {
            ArrayList<ADataInfo> checkedList = new ArrayList<ADataInfo>();
            checkedList.add(info);
            showSendMenu(checkedList);
        }
    }

    void resetList()
    {
        // Detaching the scroll listener keeps onScroll from starting another page load while the
        // list is being reset. handleListResult attaches it again once the first page is handled.
        listView.setOnScrollListener(null);
        if (adapter.getCheckMode() == 4) {
            adapter.clearSelection();
            setSelectedCount(getItemCount(), adapter.getSelectedCount());
        }
        // Setting the counter back to its sentinel makes the next page handled by handleListResult
        // replace the list rather than append to it.
        totalCount = CloudPaths.pendingCount;
        loadMore();
    }

    protected void updateListCount(int count)
    {
        // The loading footer stays only while the server reports more rows than the adapter holds.
        // Re-setting the adapter applies the footer change.
        listView.removeFooter(footerView);
        if (count > getItemCount()) {
            listView.addFooter(footerView);
        }
        listView.setAdapter(adapter);
    }

    void loadMore()
    {
        // A totalCount still equal to CloudPaths.pendingCount means no page has arrived yet, so the
        // first request is never blocked by the count check.
        if (loadingMore ||
            (totalCount != CloudPaths.pendingCount && totalCount <= getItemCount())) {
            return;
        }

        // A full-screen loading indicator appears only for the first page. Later pages rely on the
        // list footer.
        if (getItemCount() == 0) {
            showLoading(true);
        }

        Logger2.debug(new Object[] { "getMore() : "+folderInfo });
        // Stays true until handleListResult runs, so scrolling can't queue a second request for
        // the same page.
        loadingMore  = true;

        int offset = 0;

        // The endpoint depends on where the folder lives. Invited shares and PC folders page by
        // the server's next key, while normal, sync-tree, shared and guest-child folders page by
        // offset, sending the current row count after the first page. Guest folders come back in
        // one request with no paging. Every paged request asks for 100 rows, and only mode 4 sends
        // the saved sort key.
        if (shareInfo != null && shareInfo.getType() == FileCategory.INVITED) {
            requestId = m_netManager.getChildFolderList(null, folderInfo.getId(), null, null,
                    totalCount != CloudPaths.pendingCount ? folderInfo.getNextKey() : null, 100);
        } else if (folderInfo.getType() == FileCategory.NORMAL_FOLDER
                || folderInfo.getType() == FileCategory.SYNC_TREE
                || folderInfo.getType() == FileCategory.SHARED
                || folderInfo.getType() == FileCategory.GUEST_CHILD) {
            requestId = m_netManager.getFolderListAll(null, folderInfo.getId(),
                    totalCount != CloudPaths.pendingCount ? getItemCount() : offset,
                    100,
                    mode == 4 ? UCloudPreferences.getFileManagerSort() : "NA");
        } else if (folderInfo.getType() == FileCategory.PC) {
            requestId = m_netManager.getSynctreeInfo(null, folderInfo.getDeviceId(), folderInfo.getNextKey(), null, 100);
        } else if ( folderInfo.getType() == FileCategory.GUEST) {
            requestId = m_netManager.getGuestFolderList(null);
        } else {
            Logger2.error(new Object[] { "unknown type : "+folderInfo.getType() });
        }
    }

    /**
     * @brief 편집(다중 선택) 모드 전환
     */
    void setEditMode(boolean editMode)
    {
        // Edit mode uses adapter check mode 4, which resetList and handleListResult treat as
        // multi-select, and normal mode uses 2. Swipe menus are off while editing so a swipe can't
        // open a row's quick menu during selection.
        setSelectMode(editMode);
        listView.setSwipeEnable(!editMode);
        adapter.setCheckMode(editMode ? 4 : 2);
        updateBottomBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        Logger2.debug(new Object[] { "requestCode = "+requestCode });
        Logger2.debug(new Object[] { "resultCode = "+resultCode });
        switch (requestCode) {
        // Return from the app-list permission screen. The pending item is opened only if that
        // permission is now granted.
        case 10013:
            if (AppPreferences.isPermissionAppList()) {
                new ShareActionController(this).openFile(_tmpDataInfo);
            }
            break;
        default:
            // Request 10004 skips all result handling below. Every other request code is handled
            // by result code.
            if (requestCode != 10004) {
                switch (resultCode) {
                case Activity.RESULT_OK:
                    boolean isCancel = intent.getBooleanExtra("EXTRA_CANCEL_SELECT", false);
                    targetFolder = (ADataInfo) intent.getSerializableExtra("EXTRA_SELECTED_FOLDER");
                    ArrayList<ADataInfo> list = (ArrayList<ADataInfo>) intent.getSerializableExtra("EXTRA_SELECTED_LIST");
                    String strPath = intent.getStringExtra("EXTRA_SELECTED_FOLDER_PATH");
                    String strJumpId = intent.getStringExtra("EXTRA_JUMP_HISTORY");
                    Logger2.debug(new Object[] { "strJumpId = "+strJumpId });
                    // A history jump is passed up the chain. Each instance that isn't showing the
                    // requested folder finishes with the same extra, until the instance whose own
                    // id matches stays open. PC folders are matched by device id.
                    if (!TextUtils.isEmpty(strJumpId)) {
                        String curId = folderInfo.getType() == FileCategory.PC ? folderInfo.getDeviceId() : folderInfo.getId();
                        if (!curId.equals(strJumpId)) {
                            onSearchSubmitted(strJumpId);
                        }
                    } else if (mode != 4 && mode != 8) {
                        finishWithSelection(isCancel, targetFolder, list, strPath);
                    } else if (!isCancel) {
                        // Request 101 is a copy destination pick. Before copying, the target is
                        // looked up through the API that fits its type, to confirm it still
                        // exists. The web root is assumed to exist and copies start at once. Each
                        // check is keyed by ACTION_COPY, so its callback knows which batch to
                        // start.
                        if (requestCode == 101) {
                            if (!targetFolder.getId().equals(UCloudPreferences.getWebFolder())) {
                                showLoading(true);
                                if (targetFolder.getType() == FileCategory.SYNC_TREE) {
                                    m_netManager.getSynctreeInfo(Integer.valueOf(ACTION_COPY), targetFolder.getDeviceId(), null, null, 100000);
                                } else if (targetFolder.getType() == FileCategory.GUEST_CHILD) {
                                    m_netManager.getGuestFolderList(Integer.valueOf(ACTION_COPY));
                                } else {
                                    m_netManager.checkName(Integer.valueOf(ACTION_COPY), targetFolder.getParentId(), true, targetFolder.getName());
                                }
                            } else {
                                startBatch(ACTION_COPY);
                            }
                        } else if (requestCode == 102) {
                            if (!targetFolder.getId().equals(UCloudPreferences.getWebFolder())) {
                                showLoading(true);
                                if (targetFolder.getType() == FileCategory.SYNC_TREE) {
                                    m_netManager.getSynctreeInfo(Integer.valueOf(ACTION_MOVE), targetFolder.getDeviceId(), null, null, 100000);
                                } else if (targetFolder.getType() == FileCategory.GUEST_CHILD) {
                                    m_netManager.getGuestFolderList(Integer.valueOf(ACTION_MOVE));
                                } else {
                                    m_netManager.checkName(Integer.valueOf(ACTION_MOVE), targetFolder.getParentId(), true, targetFolder.getName());
                                }
                            } else {
                                startBatch(ACTION_MOVE);
                            }
                        } else if (requestCode == 103) {
                            finishWithSelection(isCancel, targetFolder, list, strPath);
                        }
                    }
                    break;
                // Result 100 reports items that changed in a child screen. They are updated in
                // place, so the list keeps its page and scroll position without a reload.
                case 100:
                    Logger2.debug(new Object[] { "resultCode == Constant.RESULT_LIST_CHANGED" });
                    ArrayList<FileInfo> listChanged = (ArrayList<FileInfo>) intent.getSerializableExtra("EXTRA_CHANGED_LIST");
                    if (listChanged != null) {
                        for (FileInfo data : listChanged) {
                            adapter.updateItem(data);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // Result 101 closes this shared-folder screen and passes the same result code on
                // to its caller.
                case 101:
                    if (shareInfo != null) {
                        setResult(resultCode);
                        finish();
                    }
                    break;
                }
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * @brief 폴더 선택 화면으로 이동(복사, 이동, 추가)
     */
    void startSelectFolder(int type, ArrayList<ADataInfo> selectedItems)
    {
        // Stored so startBatch can snapshot the list once the picker returns. The list is also
        // sent as EXTRA_SELECTED_LIST, and initFromIntent marks those items disabled in the
        // picker.
        this.selectedItems = selectedItems;
        Intent intent = new Intent(this, SelectFolderActivity.class);
        intent.putExtra("EXTRA_MODE", type);
        intent.putExtra("EXTRA_SELECTED_LIST", selectedItems);

        // The request code tells onActivityResult what to do with the pick: 101 copies, 103
        // returns the pick to the caller, and anything else becomes 102, which moves.
        if (type == 1) {
            startActivityForResult(intent, 101);
        } else if (type == 5) {
            startActivityForResult(intent, 103);
        } else {
            startActivityForResult(intent, 102);
        }
    }

    /**
     * @brief 로컬 리스너 바인딩
     */
    private void bindListeners()
    {
        cancelButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        addFileButton.setOnClickListener(this);

        listView.setOnRefreshListener(new FolderPullRefreshListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        listView.setQuickMenuListener(this);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    public void onTopBarClick(int type, int submenu)
    {
        switch (type) {
        case 2:
        {   // 히스토리 이동
            // submenu indexes the history list. Jumping finishes this screen with that folder's id
            // so the instances in between can unwind.
            ADataInfo mdata = history.get(submenu);
            if (mdata.getType() == FileCategory.PC) {
                onSearchSubmitted(mdata.getDeviceId());
            } else {
                onSearchSubmitted(mdata.getId());
            }
            break;
        }
        // New-folder and sort return before the base class handles the click. Every other case
        // falls through to super.onTopBarClick.
        case 4: // 새 폴더
            showMakeFolder();
            return;
        case 6: // 편집
            setEditMode(true);
            break;
        case 7: // 전체 선택
            // Acts as a toggle. When every row is already selected it clears the selection,
            // otherwise it selects all rows.
            if (adapter.getSelectedCount() == getItemCount()) {
                adapter.clearSelection();
            } else {
                adapter.selectAll();
            }
            adapter.notifyDataSetChanged();
            setSelectedCount(getItemCount(), adapter.getSelectedCount());
            updateBottomBar();
            break;
        case 8: // 완료
            setEditMode(false);
            break;
        case 9: // 정렬
            showSortMenu();
            return;
        case 11: // 검색
            SamMenuManager.openMenu(11);
            startActivity(new Intent(this, SearchActivity2.class));
            break;
        case 26:
            // Request code 107 isn't handled by any case in onActivityResult here, so its result
            // only reaches super.onActivityResult.
            startShareSetting(shareInfo);
            break;
        case 27:
            showUploadMenu();
            break;
        default:
            break;
        }
        super.onTopBarClick(type, submenu);
    }

    private void startShareSetting(ADataInfo shareInfo) {
        Intent intent = new Intent(this, ShareSettingActivity.class);
        intent.putExtra("EXTRA_FOLDER_INFO", shareInfo);
        startActivityForResult(intent, 107);
    }

    private void showSendMenu(ArrayList<? extends ADataInfo> checkedList)
    {
        menuItems.clear();
        // Inside an invited share only the app-send entry is offered. Elsewhere the choices follow
        // getSendType: 0 and 4 get link, mail and app; 1 also gets Twitter and Facebook; 2 and 3
        // get mail, plus link when a single item is checked.
        int type = getSendType(checkedList);

        if (onSearchCleared()) {
            menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP));
        } else {
            if (type == 0) {
                menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK));
                menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL));
                menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP));
            } else if(type == 4) {
                menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK));
                menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL));
                menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP));
            } else if (type == 1) {
                menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK));
                menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL));
                menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDTWITTER));
                menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDFACEBOOK));
                menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP));
            } else if (type == 2) {
                if (checkedList.size() == 1) {
                    menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK));
                }
                menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL));
            } else if (type == 3) {
                if (checkedList.size() == 1) {
                    menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK));
                }
                menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL));
            }
        }

        // The chosen label comes back through FolderPathSelectListener and is matched against
        // these same strings in sendByMenuLabel.
        showMenu(menuItems, checkedList);
    }

    private void showShareMenu(FolderInfo info)
    {
        // Folder sharing offers link, mail and SMS entries. sendByMenuLabel maps each one to a
        // ShareActionController call for the first item.
        ArrayList<FolderInfo> checkedList = new ArrayList<FolderInfo>();
        checkedList.add(info);

        menuItems.clear();
        menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_LINK));
        menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_MAIL));
        menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_SMS));
        showMenu(menuItems, checkedList);
    }

    protected void showMenu(ArrayList<String> menuItems, ArrayList<? extends ADataInfo> checkedList)
    {
        ListDialog dialog = new ListDialog(this, menuItems);
        dialog.setListener(new FolderPathSelectListener(this, checkedList));
        dialog.show();
    }


    private int getMoreMenuRes(ADataInfo mdata)
    {
        // A non-empty device id marks an item that lives on a PC, and such items get the PC
        // variants of the file or folder menu.
        boolean inPC = !TextUtils.isEmpty(mdata.getDeviceId());
        int resId;
        if (inPC) {
            if (mdata.getType() == FileCategory.FILE) {
                resId = R.array.FILE_MANGER_MORE_FILE_PC;
            } else{
                resId = R.array.FILE_MANGER_MORE_FOLDER_PC;
            }

        } else {
            if (mdata.getType() == FileCategory.FILE) {
                resId = R.array.FILE_MANGER_MORE_FILE;
            } else{
                resId = R.array.FILE_MANGER_MORE_FOLDER;
            }

        }

        return resId;
    }


    private void showSortMenu() {
        ListDialog dialog = new ListDialog(this, SortKeys.getSortDisplayNames(this, 0));
        dialog.setListener(new SortChoiceListener(this));
        dialog.show();
    }

    private void showUploadMenu()
    {
        ListDialog dialog = new ListDialog(this, R.array.SHARE_UPLOAD_POPUP);
        dialog.setListener(new UploadMenuListener(this));
        dialog.show();
    }


    void showMakeFolder()
    {
        // New folders can't be created inside PC or guest folders. Guest folders show a specific
        // message and PC folders show the generic fail dialog.
        if (folderInfo.getType() == FileCategory.PC
                || folderInfo.getType() == FileCategory.GUEST) {
            if (folderInfo.getType() == FileCategory.GUEST) {
                DialogUtils.showMessageRes(this, R.string.FOLDER_CANNOT_MAKE_FOLDER_IN_GUEST_FOLDER);
            } else {
                DialogUtils.showFailDialog(this);
            }
        } else {
            EditNameDialog dlg = new EditNameDialog(this);
            dlg.setCallback(new NewFolderListener(this));
            dlg.show();
        }
    }

    private void handleCreateFolder(CreateFolderRes result)
    {
        if (result.isSuccess()) {
            // The new row is built locally from the reply's id and name, with the parent and
            // device taken from the current folder and the current time as its creation date. This
            // avoids reloading the list.
            FolderInfo newFolder = new FolderInfo();
            newFolder.setParentId(folderInfo.getId());
            newFolder.setDeviceId(folderInfo.getDeviceId());
            newFolder.setNewFoler(true);

            newFolder.setId(result.folderId);
            newFolder.setName(result.name);
            newFolder.setCreateDate(FormatUtil.toDateString(Long.valueOf(System.currentTimeMillis())));

            // Inserted at getBaseOffset(), which is 0 here and can be overridden by subclasses.
            adapter.insertItem(getBaseOffset(), newFolder);
            adapter.notifyDataSetChanged();
            emptyLayout.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs once per batch reply and once to start a batch, with null protocol and result. A null
     * result is neither counted nor removed, and only advances position. After each reply it
     * either aborts, sends the next item, or reports the outcome.
     */
    void handleBatchResult(ApiEndpoint protocol, int action, BaseRes result)
    {
        if (result != null) {
            if (result.isSuccess()) {
                if (protocol != null) {
                    switch (protocol) {
                    case PT_MOVE_FOLDER:
                    case PT_CLEAR_FOLDER_TRASH:
                    case PT_MOVE_FILE:
                    case PT_CLEAR_FILE_TRASH:
                        listView.closeOpenedItems();
                        break;
                    default:
                        break;
                    }
                }
                // Copied items stay in this folder, while moved or deleted items leave the list.
                // The removal uses pendingItems at the current position, so position must still
                // point at the item whose reply this is.
                if (action != ACTION_COPY) {
                    adapter.removeItem(pendingItems.get(position));
                }
            } else {
                failCount++;
            }
        }
        position++;

        // A lost connection or reply code 24419 or 24404 stops the batch. The remaining items are
        // not sent, and the scroll listener and selection count are restored.
        if(!DeviceInfo2.isAnyNetworkConnected(this)) {
            showLoading(false);
            DialogUtils.showMessageRes(this, R.string.RESULT_FAIL_NETWORK_DISCONNECTED);
            listView.setOnScrollListener(this);
            setSelectedCount(getItemCount(), adapter.getSelectedCount());
            adapter.notifyDataSetChanged();
        } else if (result != null && (result.getResult() == 24419
                || result.getResult() == 24404)) {
            // 용량초과 체크 및 폴더 삭제 체크
            showLoading(false);
            if (result.getResult() == 24419) {
                DialogUtils.showMessageRes(this, R.string.FILE_LIMIT_ERROR);
            } else {
                DialogUtils.showMessageRes(this, R.string.FILE_MANGER_NOT_EXIST_FOLDER);
            }
            listView.setOnScrollListener(this);
            setSelectedCount(getItemCount(), adapter.getSelectedCount());
            adapter.notifyDataSetChanged();
        } else if (position < pendingItems.size()) {
            sendNextItem(action);
        } else {
            setSelectedCount(getItemCount(), adapter.getSelectedCount());
            adapter.notifyDataSetChanged();
            if (failCount > 0) {
                showLoading(false);
                DialogUtils.showOkMessage(this, String.format(getString(R.string.FOLDER_FAIL), Integer.valueOf(failCount)));
            } else {
                if (action == ACTION_DELETE) {
                    showToast(R.string.FILE_MANGER_DELETE_FINISH);
                } else if (action == ACTION_MOVE) {
                    showToast(R.string.FILE_MANGER_MOVE_FINISH);
                } else if (action == ACTION_COPY) {
                    showToast(R.string.FILE_MANGER_COPY_FINISH);
                }
                // Passes the pending size as both values, so the progress display reads as
                // complete.
                showLoading(true, pendingItems.size(), pendingItems.size());
                updateBottomBar();
            }
            listView.setOnScrollListener(this);
        }
    }

    private void sendNextItem(int action)
    {
        // Each request is keyed by the boxed action, so its reply comes back to handleBatchResult
        // with the same action and continues the batch.
        ADataInfo nextData = pendingItems.get(position);
        Logger2.debug(new Object[] { "nextData = "+nextData });
        switch (action) {
        case ACTION_COPY:
            requestCopy(action, nextData);
            break;
        case ACTION_DELETE:
            requestDelete(Integer.valueOf(action), nextData);
            break;
        case ACTION_MOVE:
            requestMove(action, nextData);
            break;
        }
        // Progress is reported as total items against the current index.
        showLoading(true, pendingItems.size(), position);
    }

    private void requestMove(int ACTION, ADataInfo nextData)
    {
        // Files and folders use different endpoints. A file move also sends its parent id and
        // name, and both calls send the source and target device ids so items can move between PC
        // and cloud storage.
        if (nextData.getType() == FileCategory.FILE) {
            // 파일일때..
            m_netManager.moveFile(Integer.valueOf(ACTION), nextData.getParentId(), nextData.getId(), nextData.getName(), targetFolder.getId(), nextData.getDeviceId(), targetFolder.getDeviceId());
        } else {
            // 폴더일때..
            m_netManager.moveFolder(Integer.valueOf(ACTION), nextData.getId(), targetFolder.getId(), nextData.getDeviceId(), targetFolder.getDeviceId());
        }
    }

    private void requestCopy(int ACTION, ADataInfo nextData)
    {
        // A file copy sends the file's name and a fixed value of 2. A folder copy sends its parent
        // id and both device ids.
        if (nextData.getType() == FileCategory.FILE) {
            // 파일일때..
            m_netManager.copyFile(Integer.valueOf(ACTION), nextData.getId(), nextData.getName(), targetFolder.getId(), nextData.getDeviceId(), 2);
        } else {
            // 폴더일때..
            m_netManager.copyFolder(Integer.valueOf(ACTION), nextData.getId(), nextData.getParentId(), targetFolder.getId(), nextData.getDeviceId(), targetFolder.getDeviceId());
        }
    }

    private void handleDeleteResult(ADataInfo mdata, BaseRes result)
    {
        showLoading(false);
        // On success the swipe menu is closed, the row is removed and the empty view is updated.
        // On failure the list stays as it is. Either way the scroll listener is attached again.
        if (result.isSuccess()) {
            Logger2.debug(new Object[] { });
            listView.closeOpenedItems();
            adapter.removeItem(mdata);
            emptyLayout.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
            showToast(R.string.FILE_MANGER_DELETE_FINISH);
        }

        listView.setOnScrollListener(this);
    }

    private void handleSharedList(FolderInfo folder, SharedListRes result)
    {
        if (result.isSuccess()) {
            // If the folder already has an entry in the shared list, that entry opens in share
            // settings. Otherwise the menu for creating a new share appears.
            for (SharedInfo mdata : result.arList) {
                if (mdata.getId().equals(folder.getId())) {
                    startShareSetting(mdata);
                    return;
                }
            }
            showShareMenu(folder);
        }
    }

    void requestDelete(Object key, ADataInfo mdata)
    {
        // The key is passed through unchanged. An Integer key sends the reply back into the batch,
        // and an ADataInfo key sends it to handleDeleteResult.
        if (mdata.getType() == FileCategory.FILE) {
            m_netManager.clearFileTrash(key, mdata.getId(), mdata.getDeviceId());
        } else {
            m_netManager.clearFolderTrash(key, mdata.getId(), true, mdata.getDeviceId());
        }
    }


    private void handleCheckName(int action, CheckNameRes result)
    {
        // isHave confirms the destination folder still exists, and only then does the copy or move
        // batch start.
        if (result.isSuccess()) {
            if (result.isHave) {
                startBatch(action);
            } else {
                DialogUtils.showMessageRes(this, R.string.FILE_MANGER_NOT_EXIST_FOLDER);
            }
        }
    }


    private void handleSyncTree(int action, SyncTreeRes result)
    {
        if (result.isSuccess()) {
            // The sync-tree reply is scanned for the destination's id, and the batch starts only
            // if it is found.
            for (SyncTreeItemInfo mdata : result.arItemList) {
                if (mdata.getId().equals(targetFolder.getId())) {
                    startBatch(action);
                    return;
                }
            }
            DialogUtils.showMessageRes(this, R.string.FILE_MANGER_NOT_EXIST_FOLDER);
        }
    }

    /**
     * @brief 파일 정보(folder, file)
     */
    void showInfo(ADataInfo dataInfo)
    {
        showLoading(true);
        // Files and normal folders fetch details from the server, and handleInfoResult builds the
        // dialog from the reply. PC and guest items are shown at once from local data, which is
        // why loading is switched off right away in those branches.
        if (dataInfo.getType() == FileCategory.FILE) {
            m_netManager.getFileInfo(dataInfo, dataInfo.getId());
        } else if (dataInfo.getType() == FileCategory.PC){
            String strMsg = String.format(getString(R.string.FOLDER_FOLDER_INFO_MESSAGE), dataInfo.getName()
                    , getPathString()
                    , FormatUtil.formatDate(dataInfo.getCreateDate(), "yyyy.MM.dd a hh:mm")
                    , FormatUtil.formatDate(dataInfo.getModifyDate(), "yyyy.MM.dd a hh:mm"));
            showLoading(false);
            DialogUtils.showCustomDialogDefault(this, false, dataInfo.getName(), "", getPathString(), 1
                    , FormatUtil.formatDate(dataInfo.getCreateDate(), "yyyy.MM.dd a hh:mm")
                    , FormatUtil.formatDate(dataInfo.getModifyDate(), "yyyy.MM.dd a hh:mm")
                    , "");
        } else if (dataInfo.getType() == FileCategory.GUEST){
            String strMsg = String.format(getString(R.string.FOLDER_GUEST_INFO_MESSAGE), dataInfo.getName()
                    , getPathString());
            showLoading(false);
            DialogUtils.showCustomDialogDefault(this, false, dataInfo.getName(), "", getPathString(), 1, ""
                    , "", "");
        } else {
            m_netManager.getFolderInfo(dataInfo, dataInfo.getId());
        }
    }

    private void handleInfoResult(ADataInfo mdata, BaseRes result)
    {
        if (result.isSuccess()) {
            String strPath = getPathString();
            String name = "";
            String size = "";
            String tag = "";
            String createDate = "";
            String modifyDate = "";
            // Files show name, size, tag and creation date, with a placeholder when the tag is
            // empty. Folders show name with creation and modification dates.
            if (mdata.getType() == FileCategory.FILE) {
                FileBaseInfo data = ((FileInfoRes) result.parse(FileInfoRes.class)).base;
                tag = data.tag != null && data.tag.length() > 0 ? data.tag : "";
                if (TextUtils.isEmpty(tag)) {
                    tag = getString(R.string.FILE_INFO_TAG_NOINFO);
                }
                name = data.name;
                size = FormatUtil.formatSize(data.size);
                createDate = FormatUtil.formatDate(data.createDate, "yyyy.MM.dd a hh:mm");
                modifyDate = "";
            } else {
                FolderInfoRes folderRes = (FolderInfoRes) result.parse(FolderInfoRes.class);
                name = folderRes.name;
                size = "";
                createDate = FormatUtil.formatDate(folderRes.createDate, "yyyy.MM.dd a hh:mm");
                modifyDate = FormatUtil.formatDate(folderRes.modifyDate, "yyyy.MM.dd a hh:mm");
                tag = "";
            }
            DialogUtils.showCustomDialogDefault(this, mdata.getType() == FileCategory.FILE, name, size, strPath, 1, createDate
                , modifyDate, tag);
        }
    }

    private void showMoreMenu(ADataInfo mdata)
    {
        int resId = getMoreMenuRes(mdata);
        ListDialog dialog = new ListDialog(this, resId);
        dialog.setListener(new MoreMenuListener(this, mdata));
        dialog.show();
    }


    private void handleRefreshResult(ADataInfo dataInfo, BaseRes result)
    {
        // Rename replies end selection mode and reload the list from the first page, so the
        // renamed row appears in sort order.
        if (result.isSuccess()) {
            m_topBar.setSelectionMode(false);
            resetList();
        }
    }

    /**
     * @brief 히스토리의 해당 폴더로 이동하도록 결과를 돌려주고 종료
     * @param szJumpId
     */
    private void onSearchSubmitted(String szJumpId) {
        Logger2.debug(new Object[] { "jumpHistory = "+szJumpId });
        // The jump id is returned as the result, and each parent compares it in onActivityResult.
        Intent intent = new Intent().putExtra("EXTRA_JUMP_HISTORY", szJumpId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void handleAutoUploadCheck(String folder, CheckNameRes result)
    {
        // The flag is read and cleared before the reply is checked, so any later String-keyed name
        // check takes the new-folder branch below.
        boolean forAutoUpload = autoUpload;
        autoUpload = false;
        if (result.isSuccess()) {
            if (forAutoUpload) {
                if (result.isHave) {
                    // When the auto-upload folder exists, it is opened directly as a normal folder
                    // built from the reply's id.
                    FolderInfo newFolder = new FolderInfo();
                    newFolder.setId(result.id);
                    newFolder.setName(getString(R.string.NOTI_MESSAGE_AUTO_UPLOAD));
                    newFolder.setParentId(folderInfo.getParentId());
                    newFolder.setType(FileCategory.NORMAL_FOLDER);
                    openItem(newFolder);
                } else {
                    DialogUtils.showMessageRes(this, R.string.FILE_MANGER_NOT_EXIST_FOLDER);
                }
            } else {
                // For a new-folder name check, an existing name offers re-entry through
                // FolderRefreshTask. A free name is created under the current folder, and the
                // reply goes to handleCreateFolder.
                if (result.isHave) {
                    DialogUtils.showThreeButtonDialog(this, R.string.RESULT_EXIST_FOLDER
                            , R.string.ALERT_REINPUT
                            , R.string.CANCEL
                            , new FolderRefreshTask(this), null);
                } else {
                    showLoading(true);
                    m_netManager.createFolder(null, folderInfo.getId(), folder, null);
                }
            }
        }
    }

    private void handleFavoriteResult(ADataInfo mdata, BaseRes result)
    {
        if (result.isSuccess()) {
            // The local flag is flipped only after the server confirms, so the row never shows a
            // state the server rejected.
            mdata.setFavorite(!mdata.isFavorite());
            adapter.updateItem(mdata);
            adapter.notifyDataSetChanged();
        }
    }



    /**
     * True disables share. Any one of these trips it: more than maxBatchSize items, a read-only
     * invited share, several items inside an invited share, a folder, a file of type 2, or a
     * protected file not of type 3 inside an invited share.
     */
    private boolean hasRestrictedItem(ArrayList<ADataInfo> checkedList)
    {
        if (checkedList.size() > maxBatchSize) {
            return true;
        }
        if (shareInfo != null
                && shareInfo.getType() == FileCategory.INVITED
                && !shareInfo.isWritable()) {
            return true;
        }
        if (onSearchCleared()
                && checkedList.size() > 1) {
            return true;
        }
        for (ADataInfo mdata : checkedList) {
            if (mdata.getType() != FileCategory.FILE) {
                return true;
            } else {
                int type = FileUtils.getFileType(mdata.getName());
                if (type == 2) {
                    return true;
                } else if (type != 3 && onSearchCleared() && FileUtils.isProtectedFile(mdata.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True disables move. This happens inside any invited share, or when any checked item has a
     * device id.
     */
    private boolean hasDeviceItem(ArrayList<ADataInfo> checkedList)
    {
        if (shareInfo != null && shareInfo.getType() == FileCategory.INVITED) {
            return true;
        }
        for (ADataInfo mdata : checkedList) {
            if (!TextUtils.isEmpty(mdata.getDeviceId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True disables copy. This happens inside an invited share when an item is a folder or of type
     * 2 or 3, when any item is a sync-tree item, or when this screen shows a guest folder. The
     * second loop runs once per item, so an empty list returns false even inside a guest folder.
     */
    private boolean isSyncOrGuest(ArrayList<ADataInfo> checkedList)
    {
        if (shareInfo != null && shareInfo.getType() == FileCategory.INVITED) {
            for (ADataInfo mdata : checkedList) {
                if (mdata.getType() != FileCategory.FILE
                        || FileUtils.getFileType(mdata.getName()) == 2
                        || FileUtils.getFileType(mdata.getName()) == 3) {
                    return true;
                }
            }
        }
        for (ADataInfo mdata : checkedList) {
            if (mdata.getType() == FileCategory.SYNC_TREE || folderInfo.getType() == FileCategory.GUEST) {
                return true;
            }
        }
        return false;
    }

    /**
     * True disables delete. This happens in a read-only invited share or when the current folder
     * is a PC or guest folder. The checked list itself isn't inspected.
     */
    private boolean needsPermission(ArrayList<ADataInfo> checkedList)
    {
        if (shareInfo != null && shareInfo.getType() == FileCategory.INVITED && !shareInfo.isWritable()) {
            return true;
        }
        Logger2.debug(new Object[] { "m_folderInfo.getType() = "+folderInfo.getType() });
        if (folderInfo.getType() == FileCategory.PC || folderInfo.getType() == FileCategory.GUEST) {
            return true;
        }
        return false;
    }

    private boolean onSearchCleared()
    {
        // Despite its name, this only reports whether the screen is inside an invited share.
        return (shareInfo != null
            && shareInfo.getType() == FileCategory.INVITED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (this instanceof SearchActivity2) {
            super.onCreate(savedInstanceState);
            Logger2.debug(new Object[] { "super.onCreate SearchActivity:" });
        } else {
            initFromIntent();
            setMainView(R.layout.activity_folder, viewFlags, bottomFlags);

            Logger2.debug(new Object[] { "m_folderInfo.getType() = "+folderInfo.getType() });
            // PC and guest folders have no server-side sort, so the sort control is hidden for
            // them.
            if (folderInfo.getType() != FileCategory.PC && folderInfo.getType() != FileCategory.GUEST) {
                setSortType(UCloudPreferences.getFileManagerSort());
            } else {
                m_topBar.setSortVisible(false);
                setSortType("");
            }
            // Shared folders show the share menu, and for invited shares it stays visible only
            // when they are writable.
            if (shareInfo != null) {
                m_topBar.setShareMenuVisible(true);
                if (shareInfo.getType() == FileCategory.INVITED) {
                    m_topBar.setShareMenuVisible(shareInfo.isWritable());
                }
            }
            setHistory(history);
            initViews();
            bindListeners();

            // Starts loading the first page. When auto-upload was requested, a name check keyed by
            // a String follows, and handleAutoUploadCheck opens that folder once the reply
            // confirms it.
            resetList();
            if(autoUpload){
                m_netManager.checkName("", UCloudPreferences.getWebFolder(), true, getString(R.string.NOTI_MESSAGE_AUTO_UPLOAD));
            }

        }
    }

    private void startBatch(int action)
    {
        position = CloudPaths.pendingCount;
        failCount   = 0;
        // The clone keeps the batch independent of selectedItems, which later selection actions
        // can replace.
        pendingItems = (ArrayList<ADataInfo>) selectedItems.clone();

        if (action == ACTION_DELETE) {
            // Delete waits for confirmation. The dialog shows the first item and the count, and
            // FolderPageLoadTask receives the action.
            DialogUtils.showDeleteConfirmDetailed(this
                    , shareInfo
                    , pendingItems.get(0)
                    , new FolderPageLoadTask(this, action)
                    , pendingItems.size());
        } else {
            // Copy and move start right away by feeding a null reply into the batch handler, which
            // advances position and sends the first item.
            handleBatchResult(null, action, null);
            // While items are moved out, the scroll listener and footer are removed so paging
            // can't run against a shrinking list. handleBatchResult attaches the listener again
            // when the batch ends or stops.
            if (action != ACTION_COPY) {
                listView.setOnScrollListener(null);
                listView.removeFooter(footerView);
            }
        }
    }

    private String getPathString() {
        String strPath = "";
        // For example, a history of folders named A and B gives "A/B/", always ending with a
        // slash.
        for (int i = 0; i < history.size(); i++) {
            strPath += history.get(i).getName() + "/";
        }
        return strPath;
    }

    private int getSendType(ArrayList<? extends ADataInfo> list) {
        // A single item returns 4 for file type 3, 1 for type 1, and 0 for anything else. Multiple
        // items return 2 when every one is type 1 or 3, otherwise 3. For example, types 1, 3 and 1
        // give a count of 3 that equals the size, so the result is 2; types 1 and 4 give 3.
        if (list.size() == 1) {
            int typeNum = FileUtils.getFileType(list.get(0).getName());
            if ( typeNum == 3) {
                return 4;
            } else if ( typeNum == 1) {
                return 1;
            }
            return 0;
        } else {
            int typeNum = 0;
            for (int i = 0; i < list.size(); i++) {
                int type = FileUtils.getFileType(list.get(i).getName());
                if (type == 3 ||
                        type == 1) {
                    typeNum++;
                }
            }
            if (typeNum == list.size()) {
                return 2;
            }
            return 3;
        }
    }

    public void sendByMenuLabel(String label, ArrayList<? extends ADataInfo> checkedList)
    {
        // Matches the tapped label against the localized strings used to build the menu. Entries
        // that act on one item use only the first element of the list.
        if (label.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK))) {
            new ShareActionController(this).makeLinks(checkedList, false);
        } else if (label.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL))) {
            new ShareActionController(this).sendMail(checkedList, null, true);
        } else if (label.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDJOYN))) {
            new ShareActionController(this).uploadToJoyn(checkedList, false);
        } else if (label.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDTWITTER))) {
            new ShareActionController(this).openTwitterUpload(checkedList.get(0));
        } else if (label.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDFACEBOOK))) {
            new ShareActionController(this).openFacebookUpload(checkedList.get(0));
        } else if (label.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP))) {
            checkApplistPermission(checkedList.get(0), false);
        } else if (label.equals(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_LINK))) {
            new ShareActionController(this).openShareFolderLink(checkedList.get(0));
        } else if (label.equals(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_MAIL))) {
            new ShareActionController(this).sendFolderByMail(checkedList.get(0));
        } else if (label.equals(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_SMS))) {
            new ShareActionController(this).shareFolderByMail(checkedList.get(0));
        }
    }

    public void checkDownloadPermission(ArrayList<? extends ADataInfo> checkedList) {
        Logger2.debug(new Object[] { "checked size = " + checkedList.size() });
        // Inside an invited share, one protected file stops the whole download with a permission
        // message. Items of type 2 or 3 are skipped by this check.
        if (onSearchCleared()) {
            for (ADataInfo mdata : checkedList) {
                if (FileUtils.getFileType(mdata.getName()) == 3 ||
                        FileUtils.getFileType(mdata.getName()) == 2) {
                    continue;
                } else if (mdata.getType() == FileCategory.FILE && FileUtils.isProtectedFile(mdata.getName())) {
                    DialogUtils.showMessageRes(this, R.string.SHARE_BOX_DOWN_LOAD_PERMISSION);
                    return;
                }
            }
        }
        DownloadHelper downloadHelper = new DownloadHelper();
        // The helper is marked as shared for invited shares.
        if (shareInfo != null && shareInfo.getType() == FileCategory.INVITED) {
            downloadHelper.setShared(true);
        }
        downloadHelper.downloadList(this, this, checkedList);
    }

    private void initFromIntent()
    {
        adapter = new FileManagerAdapter(this, this);
        Intent intent   = getIntent();
        mode = intent.getIntExtra("EXTRA_MODE", mode);
        attachCount = intent.getIntExtra("EXTRA_MAIL_ATTACH_FILECNT", attachCount);
        autoUpload = intent.getBooleanExtra("EXTRA_DIRECTGO_AUTO_UPLOAD", false);
        // Each picker mode sets its own view flags and clears the bottom bar. Mode 4 keeps the
        // field defaults of 3 and 55.
        if (mode == 1) {
            viewFlags   = 0;
            bottomFlags = 0;
        } else if (mode == 3) {
            viewFlags   = 1;
            bottomFlags = 0;
        } else if (mode == 5) {
            viewFlags   = 10;
            bottomFlags = 0;
        } else if (mode == 7) {
            viewFlags   = 15;
            bottomFlags = 0;
        } else if (mode == 6) {
            viewFlags   = 14;
            bottomFlags = 0;
        } else if (mode == 8) {
            viewFlags   = 19;
            bottomFlags = 38;
        }
        selectedList = (ArrayList<ADataInfo>)intent.getSerializableExtra("EXTRA_SELECTED_LIST");
        if (selectedList != null) {
            adapter.addDisabledItems(selectedList);
        }
        ADataInfo folderInfo2 = (ADataInfo) intent.getSerializableExtra("EXTRA_MY_INFO");
        shareInfo = (ADataInfo) intent.getSerializableExtra("EXTRA_SHARE_INFO");
        Logger2.debug(new Object[] { "m_shareFolder = "+shareInfo });
        // A child screen receives its folder and its parent's history and adds itself to that
        // history. The root screen builds a folder for the web root id and starts a new history
        // with it.
        if (folderInfo2 != null) {
            folderInfo  = folderInfo2;
            Logger2.debug(new Object[] { "m_dataInfo = "+folderInfo });
            history = (ArrayList<ADataInfo>) intent.getSerializableExtra("EXTRA_HISTORY");
            history.add(folderInfo);
        } else {
            folderInfo = new FolderInfo();
            folderInfo.setName(getString(R.string.UCLOUD));
            folderInfo.setId(UCloudPreferences.getWebFolder());
            history.add(folderInfo);
        }
        adapter.setParentInfo(shareInfo);
    }

    private void initViews()
    {
        TextView tv = (TextView) findViewById(R.id.folder_tv_empty);
        // The empty-state text depends on the picker purpose: move or copy in modes 1 and 3,
        // upload-folder choice in modes 5 and 7.
        if (mode == 1 || mode == 3) {
            tv.setText(R.string.FOLDER_MOVE_COPY);
        } else if (mode == 7 || mode == 5) {
            tv.setText(R.string.FOLDER_CHANGE_UPLOAD_FOLDER);
        }

        emptyLayout = (LinearLayout) findViewById(R.id.folder_ll_empty);
        listView = (PullToRefreshListView) findViewById(R.id.folder_lv);

        cancelButton = (Button) findViewById(R.id.item_bottom_btn_cancel);
        copyButton  = (Button) findViewById(R.id.item_bottom_btn_copy);
        moveButton  = (Button) findViewById(R.id.item_bottom_btn_move);
        uploadButton  = (Button) findViewById(R.id.item_bottom_btn_upload);
        addFileButton   = (Button) findViewById(R.id.item_bottom_btn_add_file);
        changeButton  = (Button) findViewById(R.id.item_bottom_btn_change);
        // Picker buttons start disabled and hidden. handleListResult enables them once a page
        // confirms the folder can be checked.
        copyButton.setEnabled(false);
        moveButton.setEnabled(false);
        uploadButton.setEnabled(false);
        addFileButton.setEnabled(false);
        changeButton.setEnabled(false);

        emptyLayout.setVisibility(View.GONE);
        uploadButton.setVisibility(View.GONE);
        addFileButton.setVisibility(View.GONE);
        copyButton.setVisibility(View.GONE);
        moveButton.setVisibility(View.GONE);
        changeButton.setVisibility(View.GONE);

        m_topBar.setSearchVisible(mode == 4);

        if (mode != 6) {
            if (mode == 4) {
                listView.setTopPadding(getResources().getDimensionPixelSize(R.dimen.top_bar_sort_search));
            } else {
                listView.setTopPadding(getResources().getDimensionPixelSize(R.dimen.ucloud_content_subtop));
            }
        }

        listView.setDrawerLayout(mHomeSlideMenuLayout);

        // Browse modes hide the picker bar. Picker modes disable swipe and show the one confirm
        // button that fits the mode, with an adapter check mode of its own.
        if (mode == 4 || mode == 8) {
            findViewById(R.id.folder_move_copy).setVisibility(View.GONE);
        } else {
            listView.setSwipeEnable(false);
            findViewById(R.id.folder_move_copy).setVisibility(View.VISIBLE);
            if (mode == 1) {
                adapter.setCheckMode(0);
                copyButton.setVisibility(View.VISIBLE);
            } else if (mode == 3) {
                adapter.setCheckMode(1);
                moveButton.setVisibility(View.VISIBLE);
            } else if (mode == 5) {
                adapter.setCheckMode(5);
                uploadButton.setVisibility(View.VISIBLE);
            } else if (mode == 7) {
                adapter.setCheckMode(5);
                changeButton.setVisibility(View.VISIBLE);
            } else if (mode == 6) {
                adapter.setCheckMode(3);
                addFileButton.setVisibility(View.VISIBLE);
            }
        }
        // When uploads are hidden, the upload-related buttons are hidden after all, whatever the
        // mode.
        if (UCloudPreferences.isHiddenUpload()) {
            uploadButton.setVisibility(View.GONE);
            addFileButton.setVisibility(View.GONE);
            changeButton.setVisibility(View.GONE);
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once without a parent and added or removed as a list footer whenever more rows
        // remain to load.
        footerView = inflater.inflate(R.layout.item_file_manager_row_footer, null);
    }

    /**
     * Row index where a newly created folder is inserted.
     */
    protected int getBaseOffset() {
        return 0;
    }

    void showRename(ADataInfo mdata)
    {
        // Only the base name is edited for files, and the extension is kept aside and passed to
        // FileRenameListener. Folders edit their full name.
        String strEx = FileUtils.getExtension(mdata.getName());
        EditNameDialog dlg = new EditNameDialog(this);
        dlg.setTitle(R.string.FILE_MANGER_MORE_RENAME);
        if (mdata.getType() == FileCategory.FILE) {
            dlg.setInputText(FileUtils.getPathWithoutExtension(mdata.getName()));
        } else {
            dlg.setInputText(mdata.getName());
        }
        dlg.setHintText("");
        dlg.setConfirmTextRes(R.string.RENAME);

        dlg.setCallback(new FileRenameListener(this, mdata, strEx));
        dlg.show();
    }

    private void addFiles(ArrayList<FileInfo> fileList)
    {
        // Files are listed only in modes 4, 6 and 8, so the other picker modes show folders alone.
        // Each file inherits its parent, device, password, permission and sharer fields from the
        // current folder.
        if ((mode == 4 || mode == 6
                || mode == 8)) {
            for (FileInfo mdata : fileList) {
                mdata.setParentId(folderInfo.getId());
                mdata.setDeviceId(folderInfo.getDeviceId());
                mdata.setRequirePassword(folderInfo.isRequirePassword());
                mdata.setReadable(folderInfo.isReadable());
                mdata.setWritable(folderInfo.isWritable());
                mdata.setSharer(folderInfo.getSharer());
                mdata.setSharerExternalUserId(folderInfo.getSharerExternalUserId());
                adapter.addItem(mdata);
            }


        }
    }

    private void addFolders(ArrayList<FolderInfo> folderList)
    {
        for (FolderInfo mdata : folderList) {
            // Folders inside an invited share get download type 5. Each folder also takes its
            // parent, device, permission and sharer fields from the current folder.
            if (shareInfo != null && shareInfo.getType() == FileCategory.INVITED) {
                mdata.setDownloadType(5);
            }
            mdata.setParentId(folderInfo.getId());
            mdata.setDeviceId(folderInfo.getDeviceId());
            mdata.setRequirePassword(folderInfo.isRequirePassword());
            mdata.setReadable(folderInfo.isReadable());
            mdata.setWritable(folderInfo.isWritable());
            mdata.setSharer(folderInfo.getSharer());
            mdata.setSharerExternalUserId(folderInfo.getSharerExternalUserId());
            adapter.addItem(mdata);
        }
    }

    private void addGuestFolders(GuestFolderListRes result)
    {
        for (GuestFolderInfo mdata : result.arGuestFolder) {
            mdata.setParentId(folderInfo.getId());
            mdata.setDeviceId(folderInfo.getDeviceId());
            adapter.addItem(mdata);
        }
    }

    private void addSyncItems(SyncTreeRes result)
    {
        for (SyncTreeItemInfo mdata : result.arItemList) {
            mdata.setDeviceId(folderInfo.getDeviceId());
            Logger2.debug(new Object[] { "FileInfo = "+mdata });
            adapter.addItem(mdata);
        }
    }

    private void toggleFavorite(ADataInfo mdata)
    {
        if (mdata.getType() == FileCategory.FILE) {
            // Before a file is made a favorite, SamMenuManager.openMenu is called with a code
            // chosen by its file type. Then the flipped favorite state is sent, keyed by the item
            // so handleFavoriteResult can update it.
            if(!mdata.isFavorite() && FileUtils.getFileType(mdata.getName()) ==  1) {
                SamMenuManager.openMenu(66);
            } else if(!mdata.isFavorite() && FileUtils.getFileType(mdata.getName()) ==  3) {
                SamMenuManager.openMenu(116);
            } else if(!mdata.isFavorite() && FileUtils.getFileType(mdata.getName()) ==  4) {
                SamMenuManager.openMenu(166);
            }  else if(!mdata.isFavorite() && FileUtils.getFileType(mdata.getName()) ==  2) {
                SamMenuManager.openMenu(216);
            }
            m_netManager.setFavoriteFile(mdata, mdata.getId(), !mdata.isFavorite());
        } else {
            m_netManager.setFavoriteFolder(mdata, mdata.getId(), !mdata.isFavorite());
        }
    }

    void openItem(ADataInfo mdata)
    {
        if (mdata.getType() != FileCategory.FILE) {
            // The web root itself is never opened as a child screen. Any other folder opens a new
            // instance of this activity, carrying the share info, history, mode, disabled items
            // and attach count.
            if (!mdata.getId().equals(UCloudPreferences.getWebFolder())) {
                Intent intent   = new Intent(this, FolderActivity.class);
                intent.putExtra("EXTRA_MY_INFO", mdata);
                intent.putExtra("EXTRA_SHARE_INFO", shareInfo);
                intent.putExtra("EXTRA_HISTORY", history);
                intent.putExtra("EXTRA_MODE", mode);
                intent.putExtra("EXTRA_SELECTED_LIST", selectedList);
                intent.putExtra("EXTRA_MAIL_ATTACH_FILECNT", attachCount);
                // The request code matches the mode (100 for browsing, 101 through 105 for the
                // picker modes), so onActivityResult knows what the child's result means.
                if (mode == 4 || mode == 8) {
                    if (mdata.getType() == FileCategory.PC) {
                        SamMenuManager.openMenu(12);
                    } else if (mdata.getType() == FileCategory.GUEST) {
                        SamMenuManager.openMenu(13);
                    }
                    startActivityForResult(intent, 100);
                } else if (mode == 1) {
                    startActivityForResult(intent, 101);
                } else if (mode == 3) {
                    startActivityForResult(intent, 102);
                } else if (mode == 5) {
                    startActivityForResult(intent, 103);
                } else if ( mode == 7) {
                    startActivityForResult(intent, 105);
                } else if ( mode == 6) {
                    startActivityForResult(intent, 104);
                }
            }
        } else {
            PlayerFileInfoType playerfileInfoType = PlayerFileInfoType.FILEMANAGER;
            if (shareInfo != null && shareInfo.getType() == FileCategory.INVITED) {
                playerfileInfoType = PlayerFileInfoType.SHARE;
            }
            // Files open through FileOpener with a copy of the current rows and the total count,
            // for browsing neighbouring files. The player type is SHARE inside an invited share
            // and FILEMANAGER otherwise.
            FileOpener.openFile(this, this, (FileInfo) mdata, totalCount, adapter.copyItems(), folderInfo, shareInfo, UCloudPreferences.getFileManagerSort(), getPathString(), playerfileInfoType);
        }
    }

    @Override
    public void onClick(View v) {
        if ( v.getId()==R.id.item_bottom_btn_cancel ) {
            finishWithSelection(true, null, null, null);
        } else if ( v.getId()==R.id.item_bottom_btn_upload || v.getId()==R.id.item_bottom_btn_move
                || v.getId()==R.id.item_bottom_btn_copy || v.getId()==R.id.item_bottom_btn_change ) {
            ADataInfo target;
            String path;
            // The target is the first selected row when there is one, otherwise the current
            // folder. Its path is the history path plus its name, except the web root, which uses
            // its name alone.
            if (adapter.getSelectedItems().size() > 0) {
                target = adapter.getSelectedItems().get(0);
                if (target.getId().equals(UCloudPreferences.getWebFolder())) {
                    path = target.getName();
                } else {
                    path = getPathString()+target.getName();
                }
            } else {
                target = folderInfo;
                path = getPathString();
            }
            finishWithSelection(false, target, null, path);
        } else if(v.getId()==R.id.item_bottom_btn_add_file) {
            // The add-file button returns the selected items with the current path and no target
            // folder.
            finishWithSelection(false, null, adapter.getSelectedItems(), getPathString());
        }
    }

    private void finishWithSelection(boolean isCancel, ADataInfo selectedFolder,
                                     ArrayList<? extends ADataInfo> list, String path) {
        Logger2.debug(new Object[] { "strPath = "+path });
        Logger2.debug(new Object[] { "selectedFolder = "+selectedFolder });
        Intent intent = new Intent();
        // A parent in picker mode reads these same extras in onActivityResult and forwards them,
        // so the pick reaches the screen that started the chain.
        intent.putExtra("EXTRA_SELECTED_FOLDER", selectedFolder);
        intent.putExtra("EXTRA_SELECTED_FOLDER_PATH", path);
        intent.putExtra("EXTRA_CANCEL_SELECT", isCancel);
        intent.putExtra("EXTRA_SELECTED_LIST", list);

        setResult(RESULT_OK, intent);
        Logger2.debug(new Object[] { });
        finish();
    }

    void updateBottomBar()
    {
        // Starts with every bit set and clears one bit for each check that fails. For example, if
        // only the share check trips, 0x7FFF becomes 0x7FDF. The buttons are enabled only when
        // something is selected.
        int enabledFlag = 0x7FFF;
        setBottomBarEnable(0x7FFF,  false);

        if (hasRestrictedItem(adapter.getSelectedItems())) {
            enabledFlag &= ~0x20;    // share
        }
        if (hasDeviceItem(adapter.getSelectedItems())) {
            enabledFlag &= ~0x10;    // move
        }
        if (needsPermission(adapter.getSelectedItems())) {
            enabledFlag &= ~0x02;    // delete
        }
        if (isSyncOrGuest(adapter.getSelectedItems())) {
            enabledFlag &= ~0x01;    // copy
        }
        setBottomBarEnable(enabledFlag, adapter.getSelectedCount() > 0);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Loads the next page when the last rows are visible. For example, with 105 rows and 10
        // visible, the first visible row must be at least 95. Paging starts only when the reported
        // total is above one 100-row page.
        if (firstVisibleItem >= totalItemCount-visibleItemCount && totalCount > 100 && !loadingMore) {
            loadMore();
        }
        checkHideTopBar(view, firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    @Override
    public boolean NetworkCallback(Object key, ApiEndpoint protocol, BaseRes result)
    {
        switch(protocol) {
        case PT_GET_FOLDER_INFO:
        case PT_GET_FILE_INFO:
        {
            showLoading(false);
            handleInfoResult((ADataInfo) key, result);
        }
        break;
        case PT_CREATE_FOLDER:
        {
            showLoading(false);
            handleCreateFolder((CreateFolderRes) result.parse(CreateFolderRes.class));
        }
            break;
        case PT_MODIFY_FOLDER:
        case PT_RENAME_FILE:
        {
            showLoading(false);
            handleRefreshResult((ADataInfo) key, result);
        }
            break;
        case PT_MOVE_FOLDER:
        case PT_COPY_FOLDER:
        case PT_CLEAR_FOLDER_TRASH:
        case PT_MOVE_FILE:
        case PT_COPY_FILE:
        case PT_CLEAR_FILE_TRASH:
        {
            // Batch replies carry an Integer action key. They return false here, so the base class
            // callback is skipped for them.
            if (key instanceof Integer) {
                handleBatchResult(protocol, ((Integer)key).intValue(), result);
                return false;
            } else if (key instanceof ADataInfo) {
                handleDeleteResult((ADataInfo) key, result);
            } else {
                showLoading(false);
            }
        }
            break;
        case PT_GET_FOLDER_LIST_ALL:
        {
            showLoading(false);
            FolderListAllRes listRes = (FolderListAllRes) result.parse(FolderListAllRes.class);
            handleListResult(listRes);
        }
            break;
        case PT_GET_CHILD_FOLDER_LIST:
        {
            showLoading(false);
            FolderListChildDataRes listRes = (FolderListChildDataRes) result.parse(FolderListChildDataRes.class);
            handleListResult(listRes);
        }
            break;
        case PT_CHECK_NAME:
        {
            showLoading(false);
            // A String key marks an auto-upload or new-folder name check. An Integer key marks a
            // copy or move destination check.
            if (key instanceof String) {
                handleAutoUploadCheck(((String)key), (CheckNameRes) result.parse(CheckNameRes.class));
            } else if (key instanceof Integer) {
                handleCheckName(((Integer)key).intValue(), (CheckNameRes) result.parse(CheckNameRes.class));
            }
        }
            break;
        case PT_SET_FAVORITE_FOLDER:
        case PT_SET_FAVORITE_FILE:
        {
            showLoading(false);
            handleFavoriteResult((ADataInfo) key, result);
        }
            break;
        case PT_GET_SYNCTREE_INFO:
        {
            showLoading(false);
            // An Integer key here is a destination check for a copy or move into a sync tree. Any
            // other key is a page of the PC folder listing.
            if (key instanceof Integer) {
                handleSyncTree(((Integer)key).intValue(), (SyncTreeRes) result.parse(SyncTreeRes.class));
            } else {
                SyncTreeRes listRes = (SyncTreeRes) result.parse(SyncTreeRes.class);
                handleListResult(listRes);
            }
        }
            break;
        case PT_GET_SHARED_FOLDER_LIST:
        {
            showLoading(false);
            handleSharedList((FolderInfo) key, (SharedListRes) result.parse(SharedListRes.class));
        }
            break;
        case PT_GET_GUEST_FOLDER_LIST:
        {
            showLoading(false);
            // An Integer key is a destination check for a guest folder. Any other key is the guest
            // folder listing itself.
            if (key instanceof Integer) {
                handleListResult(((Integer)key).intValue(), (GuestFolderListRes) result.parse(GuestFolderListRes.class));
            } else {
                GuestFolderListRes listRes = (GuestFolderListRes) result.parse(GuestFolderListRes.class);
                handleListResult(listRes);
            }
        }
            break;
        default:
            Logger2.warn("unknown protocol : " + protocol);
            break;
        }
        return super.NetworkCallback(key, protocol, result);
    }

    /**
     * Starts the batch only if the picked guest folder still appears in the server's list.
     */
    private void handleListResult(int action, GuestFolderListRes result)
    {
        if (result.isSuccess()) {
            for (GuestFolderInfo mdata : result.arGuestFolder) {
                if (mdata.getId().equals(targetFolder.getId())) {
                    startBatch(action);
                    return;
                }
            }
            DialogUtils.showMessageRes(this, R.string.FILE_MANGER_NOT_EXIST_FOLDER);
        }

    }

    protected void handleListResult(BaseRes result)
    {
        // Cleared before the success check, so a failed page still lets the next scroll or refresh
        // try again.
        requestId   = CloudPaths.pendingCount;
        loadingMore = false;
        if (result.isSuccess()) {
            int nSize = 0;
            if (result instanceof GuestFolderListRes) {
                nSize = ((GuestFolderListRes) result).arGuestFolder.size();
            } else if (result instanceof SyncTreeRes) {
                nSize = ((SyncTreeRes) result).size;
            } else if (result instanceof FolderListAllRes) {
                FolderListAllRes listRes = (FolderListAllRes) result;
                switch (mode) {
                case 1:
                case 3:
                case 5:
                case 7:
                    // In picker modes files are not listed. When a page contains files, the total
                    // becomes current rows plus new folders, so the count matches what is shown
                    // and paging stops. For example, 40 rows plus 10 folders gives 50.
                    if (listRes.arFileList.size() > 0) {
                        nSize = getItemCount()+listRes.arFolderList.size();
                    } else {
                        nSize = listRes.totalCount;
                    }
                    break;
                case 4:
                case 6:
                case 8:
                    nSize = listRes.totalCount;
                    break;
                }
            } else if (result instanceof FolderListChildDataRes) {
                FolderListChildDataRes listRes = (FolderListChildDataRes) result;
                Logger2.debug(new Object[] {"listRes = "+listRes});
                // Child-list totals add folder and file sizes, plus one when a next key exists, so
                // the total stays above the row count and paging continues. The next key is stored
                // on the folder for loadMore. For example, 10 folders and 90 files with a next key
                // give 101.
                nSize = listRes.folderListInfo.size + listRes.fileListInfo.size;
                Logger2.debug(new Object[] {"nSize = "+nSize});
                if (! TextUtils.isEmpty(listRes.folderListInfo.next)) {
                    nSize++;
                    folderInfo.setNextKey(listRes.folderListInfo.next);
                    Logger2.debug(new Object[] {"listRes.folderListInfo.next = "+listRes.folderListInfo.next});
                } else if (! TextUtils.isEmpty(listRes.fileListInfo.next)) {
                    nSize++;
                    folderInfo.setNextKey(listRes.fileListInfo.next);
                    Logger2.debug(new Object[] {"listRes.fileListInfo.next = "+listRes.fileListInfo.next});
                }
                Logger2.debug(new Object[] {"nSize = "+nSize});
            }

            // The first page after a reset clears old rows and sets the footer from the new total.
            if (totalCount == CloudPaths.pendingCount) {
                adapter.clearItems();
                updateListCount(nSize);
            }
            // The all-selected state is read before the new rows are added, so selecting all in
            // edit mode still covers rows loaded later.
            boolean selectAll   = adapter.getCheckMode() == 4
                                    ? adapter.isAllSelected() : false;
            Logger2.debug(new Object[] {"nSize = "+nSize});
            totalCount  = nSize;

            if (result instanceof GuestFolderListRes) {
                addGuestFolders((GuestFolderListRes) result);
            } else if (result instanceof SyncTreeRes) {
                addSyncItems((SyncTreeRes) result);
            } else if (result instanceof FolderListAllRes) {
                addFolders(((FolderListAllRes) result).arFolderList);
                addFiles(((FolderListAllRes) result).arFileList);
            } else if (result instanceof FolderListChildDataRes) {
                addFolders(((FolderListChildDataRes) result).folderListInfo.arList);
                addFiles(((FolderListChildDataRes) result).fileListInfo.arList);
            }

            if (mode != 8 && mode != 4) {
                // Picker confirm buttons stay off for PC and guest folders in modes 5, 1 and 7.
                // Otherwise they follow whether the adapter lets this folder be checked.
                if (mode == 5 && (folderInfo.getType() == FileCategory.PC || folderInfo.getType() == FileCategory.GUEST)) {
                    uploadButton.setEnabled(false);
                } else if (mode == 1 && (folderInfo.getType() == FileCategory.PC || folderInfo.getType() == FileCategory.GUEST)) {
                    copyButton.setEnabled(false);
                } else if (mode == 7 && (folderInfo.getType() == FileCategory.PC || folderInfo.getType() == FileCategory.GUEST)) {
                    changeButton.setEnabled(false);
                } else {
                    copyButton.setEnabled(adapter.canCheck(folderInfo));
                    moveButton.setEnabled(adapter.canCheck(folderInfo));
                    uploadButton.setEnabled(adapter.canCheck(folderInfo));
                    changeButton.setEnabled(adapter.canCheck(folderInfo));
                }
            }
            if (selectAll) {
                adapter.selectAll();
                setSelectedCount(getItemCount(), adapter.getSelectedCount());
            }

            emptyLayout.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }

        listView.onRefreshComplete();
        Logger2.debug(new Object[] { "getRealItemCount() = "+getItemCount() });
        // Once every reported row is shown, the footer is removed.
        if (totalCount <= getItemCount()) {
            listView.removeFooter(footerView);
        }
        adapter.notifyDataSetChanged();
        resetHideTopBarValue();
        listView.setOnScrollListener(this);
    }

    /**
     * Returns true when the item is none of the listed types, or when no types are given, so
     * callers go on with the action. On the first match it shows the fail dialog and returns
     * false.
     */
    boolean rejectIfType(ADataInfo mdata, FileCategory... types) {
        if (types == null || types.length == 0)
            return true;

        for (int i = 0; i < types.length; i++) {
            if (mdata.getType() == types[i]) {
                DialogUtils.showFailDialog(this);
                return false;
            }
        }
        return true;
    }
}
