/*
 * Shows the cloud account's music folders as a paged, sortable list and runs batch work or
 * playback on the folders the user picks. Folder pages of 100 arrive through NetworkCallback, and
 * applyFolderList merges each one with the items already shown and re-sorts them. loadMore and
 * openPermissionActivity share offset, totalCount, loading and requestId to decide when to fetch.
 * Batch action 8 first pages through every file of each chosen folder using loadNextFolderPage,
 * onFileListResult and collectContentList, then sends one request per file through onItemResult
 * and processNextItem. Playback takes a separate chain through onMusicFolderResult, which gathers
 * files folder by folder into selectedFiles. Every reply comes back through the one callback, so
 * currentAction and the shared counters decide which flow a reply belongs to.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.activity.filemanager.FileManagerAdapter;
import com.eltarix.widgets.uucloud.activity.filemanager.OnItemActionListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentMarker;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.FileContentBase;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter.DataInfoComparator;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.DownloadHelper;
import com.eltarix.widgets.uucloud.common.FileOpener;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.common.listview.lib.PullToRefreshListView;
import com.eltarix.widgets.uucloud.common.listview.lib.QuickMenuListener;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.ContetntFolderListRes;
import com.eltarix.widgets.uucloud.network.response.ContetntListRes;
import com.eltarix.widgets.uucloud.network.response.FileInfoRes;
import com.eltarix.widgets.uucloud.network.response.FolderInfoRes;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.playback.PlaylistManager;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.FormatUtil;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.queue.Callback;
import com.eltarix.widgets.uucloud.queue.QueueEntry;
import com.eltarix.widgets.uucloud.queue.TaskQueue;

import java.util.ArrayList;
import java.util.Collections;

public class MusicFolderListFragment extends FileContentBase implements OnItemActionListener, ContentListener, QuickMenuListener, Callback
{
    private final int requestCode;
    /**
     * Files gathered from the chosen folders for action 8; collectContentList appends to it and
     * processNextItem reads it by fileIndex.
     */
    ArrayList<FileInfo> fileList;
    ArrayList<String> pathList;
    /**
     * Position in fileList of the item whose request is in flight; it starts at the pending marker
     * and onItemResult advances it before each use.
     */
    int fileIndex;
    /**
     * Folders an action works on: either the single folder from an item menu or a clone of the
     * adapter selection taken in startAction.
     */
    ArrayList<FolderInfo> folderList;
    /**
     * Count of non-null failed replies in the current batch; any value above zero sends the end of
     * the batch into the failure dialog.
     */
    int failCount;
    int pendingCount;
    /**
     * Total file count the server reports for the folder being paged; the pending marker means
     * that folder's first page has not arrived yet.
     */
    int totalFileCount;
    /**
     * Sum of files actually received for the current folder, compared with totalFileCount to
     * decide whether another page is needed.
     */
    int loadedFileCount;
    /**
     * Index into folderList of the folder being paged; when it reaches folderList.size() the
     * gathering is done.
     */
    int folderIndex;
    /**
     * Start position of the next folder-list page; grows by 100 per page and
     * openPermissionActivity resets it to 0.
     */
    int offset;
    /**
     * Folder total reported by the server; the pending marker means no page has been applied since
     * the last reload.
     */
    private int totalCount;
    /**
     * True from a folder-list request until its reply is applied, so loadMore never has two page
     * requests in flight.
     */
    boolean loading;
    /**
     * Id of the last request sent; openPermissionActivity cancels it only when it is positive.
     */
    int requestId;
    /**
     * Sort code sent with folder-list and playback requests and given to DataInfoComparator;
     * onCreateView replaces it with the stored preference.
     */
    private String sortOrder;
    FileManagerAdapter adapter;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private PullToRefreshListView listView;
    View footerView;
    /**
     * Start position of the next file page within the current folder; reset to 0 whenever paging
     * moves to the next folder.
     */
    private int fileOffset;
    private ContentMarker contentHost;
    /**
     * Set when a single folder is acted on from its item menu; while set, the end of the batch
     * skips refreshMenu, and it is cleared at the end either way.
     */
    boolean pendingRefresh;
    /**
     * Last action started; it decides whether a PT_GET_MUSIC_LIST_BY_FOLDER reply goes to batch
     * paging (8) or to playback gathering.
     */
    int currentAction;
    final int initialPage;
    /**
     * Kept in a field so it can be detached while a batch runs and attached again when the batch
     * ends.
     */
    AbsListView.OnScrollListener scrollListener;

    /**
     * Totals and request ids start at the pending marker, so the first loadMore treats the list as
     * empty and unloaded.
     */
    public MusicFolderListFragment()
    {
        this.offset = 0;
        this.totalCount = CloudPaths.pendingCount;
        this.loading = false;
        this.requestId = CloudPaths.pendingCount;
        this.sortOrder = "NA";
        this.requestCode = 18438;
        this.pathList = new ArrayList<>();
        this.pendingCount = CloudPaths.pendingCount;
        this.totalFileCount = 0;
        this.fileOffset = 0;
        this.pendingRefresh = false;
        this.currentAction = 0;
        this.initialPage = 1;
        this.scrollListener = new MusicFolderScrollListener(this);
        this.selectedFiles = new ArrayList<>();
        this.folderCursor = 0;
    }

    /**
     * Called once with a null reply to start the per-item loop, then once for each batch reply.
     * Each call counts a failure if there is one, advances fileIndex, and either sends the next
     * item or finishes the batch. Example with three files: the starting call and the replies to
     * items 0 and 1 send items 0, 1 and 2, and the reply to item 2 moves the index to 3 and
     * reaches the end branch.
     */
    private void onItemResult(int action, BaseRes res)
    {
        // A null response means no request was made yet, which is how startAction and
        // finishLoading start the loop; only a non-null failed response counts as a failure.
        if (res != null && !res.isSuccess()) {
            this.failCount++;
        }
        // Items are processed strictly one at a time: each network reply advances the index and
        // issues the next request, so fileList must not change while the loop runs.
        this.fileIndex++;
        if (this.fileIndex < this.fileList.size()) {
            processNextItem(action);
        }
        else {
            this.adapter.clearSelection();
            getTopBarController().setCounts(this.adapter.getItemCount(), this.adapter.getSelectedCount());
            this.adapter.notifyDataSetChanged();
            // With no failures, the list and menu are reset and the delete result task runs 700 ms
            // later; with any failure, the dialog reports how many items failed.
            if (this.failCount <= 0) {
                this.listView.closeOpenedItems();
                new Handler().postDelayed(new MusicFolderDeleteResultTask(this, action), 700L);
                // Passes the file count in the slot where processNextItem passes the current
                // index.
                setStatus(true, this.fileList.size(), this.fileList.size());
                if (!this.pendingRefresh) {
                    refreshMenu();
                }
            }
            else {
                showLoading(false);
                // The failure count is formatted into the message resource, so the dialog shows
                // how many items failed.
                DialogUtils.showOkMessage(getActivity(), String.format(getString(R.string.FOLDER_FAIL), Integer.valueOf(this.failCount)));
            }
            // Restoring the scroll listener re-enables paging, which startAction switched off for
            // the duration of the batch.
            this.pendingRefresh = false;
            this.listView.setOnScrollListener(this.scrollListener);
        }
    }

    /**
     * Looks up the list and empty-state views and connects the adapter, the swipe quick menu and
     * the click listeners. This must run before any other method touches listView or adapter. The
     * footer is inflated once here and reused by every addFooter and removeFooter call.
     */
    private void initViews(View view) {
        this.listView = (PullToRefreshListView) view.findViewById(R.id.section_list);
        this.emptyLayout = (LinearLayout) view.findViewById(R.id.list_ll_empty);
        this.emptyText = (TextView) view.findViewById(R.id.section_list_txt_empty);
        this.adapter = new FileManagerAdapter(this.context, this);
        this.listView.setAdapter(this.adapter);
        this.listView.setQuickMenuListener(this);
        this.adapter.setQuickMenuMask(36);
        this.listView.setTopPadding(getResources().getDimensionPixelSize(R.dimen.document_all));
        this.listView.setDrawerLayout(getDrawerLayout());
        this.listView.setOnItemClickListener(new MusicFolderItemClickListener(this));
        this.listView.setOnItemLongClickListener(new MusicFolderItemLongClickListener(this));
        this.footerView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_file_manager_row_footer, null);
    }

    @Override
    public void onQuickClose(int position)
    {
        // Quick menu positions are shifted by one relative to adapter positions.
        this.adapter.resetFocus(position - 1);
    }

    @Override
    public void onQuickOpen(int position)
    {
        this.adapter.setFocusPosition(position - 1);
    }

    /**
     * Every reply enters here. The pull-to-refresh animation is ended first, then the reply is
     * dispatched by endpoint, and the method always returns true.
     */
    @Override
    public boolean NetworkCallback(Object data, ApiEndpoint protocol, BaseRes response)
    {
        this.listView.onRefreshComplete();
        switch (protocol)
        {
            case PT_GET_FOLDER_INFO:
            case PT_GET_FILE_INFO:
                showLoading(false);
                // The request's data object is the item whose info was asked for; its type decides
                // whether the reply is parsed as file or folder info.
                showFileInfoDialog((ADataInfo) data, response);
                break;
            case PT_MODIFY_FOLDER:
            case PT_RENAME_FILE:
                showLoading(false);
                onRefreshResult((ADataInfo) data, response);
                break;
            case PT_CLEAR_FOLDER_TRASH:
            case PT_DELETE_FILE:
            case PT_CLEAR_FILE_TRASH:
                // Only batch replies carry the action code as an Integer; other data is ignored
                // here so the item loop is not advanced by unrelated replies.
                if ((data instanceof Integer)) {
                    onItemResult(((Integer) data).intValue(), response);
                }
                break;
            case PT_SET_FAVORITE_FOLDER:
            case PT_SET_FAVORITE_FILE:
                showLoading(false);
                onFavoriteResult((ADataInfo) data, response);
                break;
            case PT_GET_MUSIC_FOLDER_LIST:
                onFolderListResult(response);
                break;
            case PT_GET_MUSIC_LIST_BY_FOLDER:
                // The same endpoint serves two flows: action 8 pages files of folders for batch
                // processing, while any other action gathers files for playback.
                if (this.currentAction == 8) {
                    onFileListResult(response);
                }
                else {
                    onMusicFolderResult(response);
                }
                break;
            default:
                Logger2.log("unknown protocol : " + protocol);
        }

        return true;
    }

    /**
     * Handles top bar buttons by container id: 6 and 8 enter and leave edit mode, 7 toggles
     * select-all, and 9 opens the type picker.
     */
    @Override
    public void onRangeChanged(int containerId, int viewId)
    {
        switch (containerId)
        {
            case 6:
                updateEditState(true);
                break;
            case 7:
                // An empty list counts as fully selected because 0 equals 0, so pressing
                // select-all on it only clears.
                if (this.adapter.getItemCount() == this.adapter.getSelectedCount()) {
                    this.adapter.clearSelection();
                }
                else {
                    this.adapter.selectAll();
                }
                this.adapter.notifyDataSetChanged();
                getTopBarController().setCounts(this.adapter.getItemCount(), this.adapter.getSelectedCount());
                refreshMenu();
                break;
            case 8:
                updateEditState(false);
                break;
            case 9:
                showTypePicker(1102);
        }
    }

    /**
     * Builds the info dialog from the parsed reply. Files show name, size, modify date and tag,
     * and folders show name, create date and modify date. A failed reply shows no dialog.
     */
    private void showFileInfoDialog(ADataInfo selectedItem, BaseRes response)
    {
        if (response.isSuccess()) {
            String path = "";String date = "";String size = "";String tag = "";String modified = "";
            String strMainType = "";
            boolean isFile = false;
            if (selectedItem.getType() == FileCategory.FILE) {
                FileInfoRes res = (FileInfoRes)response.parse(FileInfoRes.class);
                path = res.base.name;
                size = FormatUtil.formatSize(res.base.size);
                String modifyDate = FormatUtil.formatDate(res.base.modifyDate, "yyyy.MM.dd a hh:mm");
                date = modifyDate;
                String tagUnicode = "";
                // A null or empty tag falls back to the no-info string.
                if ((res.base.tag != null) && (res.base.tag.length() > 0)) {
                    tagUnicode =res.base. tag;
                }
                if (TextUtils.isEmpty(tagUnicode)) {
                    tag = getString(R.string.FILE_INFO_TAG_NOINFO);
                }
                else {
                    tag = tagUnicode;
                }
                isFile = true;
            }
            else {
                FolderInfoRes res = (FolderInfoRes)response.parse(FolderInfoRes.class);
                path = res.name;
                String createDate = FormatUtil.formatDate(res.createDate, "yyyy.MM.dd a hh:mm");
                date = createDate;
                String modifyDate = FormatUtil.formatDate(res.modifyDate, "yyyy.MM.dd a hh:mm");
                modified = modifyDate;
            }
            int fileType = 1;
            DialogUtils.showCustomDialogDefault(getActivity(), isFile, path, size, strMainType, fileType, date, modified, tag);
        }
    }

    /**
     * Resets the shared batch state. Action 8 waits for confirmation first; any other action
     * starts the item loop at once.
     */
    private void startAction(int action, ADataInfo params) {
        this.currentAction = action;
        // The index starts at the pending marker so that the first onItemResult call, which
        // increments it, moves onto the first item.
        this.fileIndex = CloudPaths.pendingCount;
        this.failCount = 0;
        // A non-null argument must be a FolderInfo, because it is cast and then processed as the
        // only folder.
        if (params != null) {
            this.folderList = new ArrayList<>();
            this.folderList.add((FolderInfo)params);
        }
        else {
            // The selection is cloned so later changes to the adapter's selection cannot alter the
            // list being processed.
            this.folderList = ((ArrayList<FolderInfo>)this.adapter.getSelectedItems().clone());
        }
        if (action == 8) {
            // For action 8 the work only starts after the user confirms; the count shown is the
            // number of folders involved.
            showBatchConfirm(action, (ADataInfo)this.folderList.get(0), new MusicFolderReloadTask(this, params), this.folderList.size());
        }
        else {
            onItemResult(action, null);
            // For any action other than 1, paging is also stopped and the footer dropped while the
            // loop runs.
            if (action != 1) {
                this.listView.setOnScrollListener(null);
                this.listView.removeFooter(this.footerView);
            }
        }
    }

    /**
     * A successful rename or modify reloads the whole list from its first page; a failed one
     * leaves the list unchanged.
     */
    private void onRefreshResult(ADataInfo selectedItem, BaseRes response)
    {
        if (response.isSuccess()) {
            openPermissionActivity();
        }
    }

    /**
     * The favourite flag is flipped locally only after the server confirms, so on failure the item
     * keeps its old state.
     */
    private void onFavoriteResult(ADataInfo selectedItem, BaseRes response)
    {
        if (response.isSuccess()) {
            selectedItem.setFavorite(!selectedItem.isFavorite());
            this.adapter.updateItem(selectedItem);
            this.adapter.notifyDataSetChanged();
        }
    }

    // Gathers the files of every selected folder, then starts playback with the first one.
    private void onMusicFolderResult(BaseRes response)
    {
        if (response.getResult() == 0) {
            // The cursor is advanced before its check so it names the next selected folder to
            // fetch; when it reaches the selection size every folder has been collected.
            this.folderCursor++;
            collectFiles(response);
            if (this.folderCursor < this.adapter.getSelectedItems().size()) {
                FolderInfo folder = (FolderInfo)this.adapter.getSelectedItems().get(this.folderCursor);
                // Each following selected folder is requested as one page of up to 100 files from
                // offset 0, with the list's sort order.
                this.requestId = this.networkManager.getMusicListByFolder(null, folder.getId(), 0, 100, this.sortOrder);
            }
            else {
                showLoading(false);
                // Playback starts only if at least one file was gathered; an empty result just
                // hides the loading indicator.
                if (this.selectedFiles.size() > 0) {
                    FileInfo file = this.selectedFiles.get(0);
                    FileOpener.openFileInList(getActivity(), null, file, this.selectedFiles, null, null, 0, null, 0, 0, PlayerFileInfoType.ULOUD);
                }
            }
        }
        else {
            // Any non-zero result stops the gathering, and the dialog reports one failed folder.
            showLoading(false);
            DialogUtils.showOkMessage(getActivity(), String.format(getString(R.string.FOLDER_FAIL), Integer.valueOf(1)));
        }
    }

    /**
     * Check mode 4 while editing and 2 otherwise, the same pairing setEditMode uses. Swiping is
     * turned off while editing. Unlike setEditMode, this refreshes the menu and does not notify
     * the adapter.
     */
    private void updateEditState(boolean isEditMode) {
        if (getTopBarController() != null) {
            getTopBarController().setSelectionMode(isEditMode);
        }
        this.listView.setSwipeEnable(!isEditMode);
        this.adapter.setCheckMode(isEditMode ? 4 : 2);
        refreshMenu();
    }

    private void loadAction(int action) {
        startAction(action, null);
    }

    /**
     * On a failed page only the refresh animation ends. loading stays true, so loadMore sends
     * nothing more until openPermissionActivity clears it.
     */
    private void onFolderListResult(BaseRes response)
    {
        if (response.getResult() == 0) {
            applyFolderList((ContetntFolderListRes)BaseRes.parse(ContetntFolderListRes.class, response));
        } else {
            this.listView.onRefreshComplete();
        }
        showLoading(false);
    }

    // Pages through the files of each chosen folder; once all are loaded they are processed one by one.
    private void onFileListResult(BaseRes response)
    {
        if (response.getResult() == 0) {
            // The folder just fetched is finished once every file it reports has arrived; until
            // then the next page of the same folder is requested, and the offset advances by the
            // page size of 100.
            collectContentList((ContetntListRes)BaseRes.parse(ContetntListRes.class, response));
            if (this.totalFileCount > this.loadedFileCount) {
                loadNextFolderPage();
            }
            else {
                // Resetting the total to the pending marker makes loadNextFolderPage treat the
                // next folder as not yet counted, so its first page is always requested.
                this.totalFileCount = CloudPaths.pendingCount;
                this.loadedFileCount = 0;
                this.folderIndex += 1;
                this.fileOffset = 0;
                // All chosen folders have been paged through, so the gathered files are handed to
                // the per-item loop starting from its initial index.
                if (this.folderIndex == this.folderList.size()) {
                    for (FileInfo file : this.fileList) {
                        file.getName();
                    }
                    // finishLoading resets the index and failure count and starts the per-item
                    // loop with action 8 over the gathered fileList.
                    finishLoading(8);
                }
                else {
                    loadNextFolderPage();
                }
            }
        }
    }

    /**
     * Restores the music title, the top bar page type and the menu. It runs on creation and
     * whenever the fragment is shown again, because the top bar is shared.
     */
    private void setupTitle() {
        showCategoryFilter(getString(R.string.UCLOUD_CONTENT_MUSIC));
        getTopBarController().setPageType(7);
        getTopBarController().setTitleBackground(R.drawable.title_btn_home);
        selectPage(18438);
        updateActionBar();
        getTopBarController().setTagVisible(false);
    }

    private void setupListeners() {
        this.listView.setOnRefreshListener(new MusicFolderRefreshListener(this));
        this.listView.setOnScrollListener(this.scrollListener);
    }

    /**
     * Plays the same role as the start of startAction after files have been gathered: the index
     * returns to the pending marker, so the null-reply call moves onto the first file.
     */
    private void finishLoading(int action) {
        this.fileIndex = CloudPaths.pendingCount;
        this.failCount = 0;
        showLoading(false);
        onItemResult(action, null);
    }

    private void updateActionBar() {
        getTopBarController().setSortVisible(true);
        getTopBarController().setSelectionMode(false);
        getTopBarController().setSortText(this.sortOrder);
    }

    /**
     * The chosen sort is stored in preferences, and the list is reloaded from the first page so
     * the server pages in the new order.
     */
    @Override
    public void onMenuAction(String option)
    {
        this.sortOrder = option;
        UCloudPreferences.setMusicFolderSort(option);
        openPermissionActivity();
    }

    /**
     * Sends the request for the file at fileIndex. For action 8 the action code is boxed as the
     * request data, so NetworkCallback recognises the reply as part of the batch and feeds it back
     * to onItemResult.
     */
    private void processNextItem(int action) {
        FileInfo file = (FileInfo)this.fileList.get(this.fileIndex);
        switch(action) {
            case 8:
                deleteItem(Integer.valueOf(action), file);
                break;
        }
        setStatus(true, this.fileList.size(), this.fileIndex);
    }

    final void loadMore() {
        // A new page is requested only when no request is in flight and either the total is still
        // unknown or more items remain than the adapter holds.
        if ((!this.loading) && ((this.totalCount == CloudPaths.pendingCount) || (this.totalCount > this.adapter.getItemCount()))) {
            // Asks for 100 folders starting at offset; the returned id is kept so a reload can
            // cancel this request.
            this.requestId = this.networkManager.getMusicFolderList(null, this.offset, 100, this.sortOrder);
            this.loading = true;
            // The full-screen loading indicator is shown only for the first page; later pages rely
            // on the list footer.
            if (this.totalCount == CloudPaths.pendingCount) showLoading(true);
        }
    }

    /**
     * Clears one tab state, then enables this page's tab only while at least one item is selected.
     */
    final void refreshMenu() {
        selectPage(18438);
        setTabState(32767, false);
        setTabState(18438, this.adapter.getSelectedCount() > 0);
    }

    /**
     * Puts one entry on a single-thread queue with this fragment as the callback; its result
     * reaches onResult, which starts folder paging.
     */
    final void sendCommand() {
        TaskQueue queue = new TaskQueue();
        queue.setMaxThreads(1);
        queue.add(new QueueEntry(Integer.valueOf(0), this));
    }

    /**
     * Requests up to 100 files of the folder at folderIndex, starting at fileOffset, with a fixed
     * sort code instead of sortOrder.
     */
    private void loadNextFolderPage() {
        // Requests are skipped once every file of the current folder has been loaded, which guards
        // against an extra page after the last one.
        if ((this.totalFileCount == CloudPaths.pendingCount) || (this.totalFileCount > this.loadedFileCount)) {
            FolderInfo folder = (FolderInfo)this.folderList.get(this.folderIndex);
            this.requestId = this.networkManager.getMusicListByFolder(null, folder.getId(), this.fileOffset, 100, "DD");
        }
    }

    /**
     * Handles swipe-menu actions for one folder: 1 runs action 8 on that folder alone, 2 downloads
     * it, 3 toggles its favourite flag on the server, 4 opens the more menu, 5 closes open swipe
     * menus, and 6 opens the item menu at the pending-marker position.
     */
    @Override
    public void onItemAction(int action, ADataInfo params)
    {
        switch(action) {
            case 1:
                this.pendingRefresh = true;
                startAction(8, params);
                break;
            case 2:
                params.setDownloadType(1);
                new DownloadHelper().downloadSingle(getActivity(), this, params);
                break;
            case 3:
                // The inverted flag is sent to the server; the local flag changes only when
                // onFavoriteResult sees success.
                this.networkManager.setFavoriteFolder(params, params.getId(), !params.isFavorite());
                break;
            case 4:
                showMoreMenu(params);
                break;
            case 5:
                this.listView.closeOpenedItems();
                break;
            case 6:
                this.listView.openItemMenu(CloudPaths.pendingCount);
        }
    }

    /**
     * Passes scroll state on to the top bar; does nothing when no controller is attached.
     */
    protected void onScrollChanged(AbsListView absListView, int state)
    {
        if (getTopBarController() != null) {
            getTopBarController().onListScroll(absListView, state);
        }
    }

    /**
     * Parses one folder's reply as a content list and appends all of its files to selectedFiles,
     * keeping files from earlier folders.
     */
    public void collectFiles(BaseRes response)
    {
        ContetntListRes res = (ContetntListRes)BaseRes.parse(ContetntListRes.class, response);
        this.selectedFiles.addAll(res.filelist);
    }

    public void applyFolderList(ContetntFolderListRes folderListRes)
    {
        this.loading = false;
        this.requestId = CloudPaths.pendingCount;
        ArrayList<ADataInfo> tempList = new ArrayList<>();
        // An unknown total marks the first page of a fresh load, so the old items are cleared and
        // the footer is shown for further paging.
        if (this.totalCount == CloudPaths.pendingCount) {
            this.listView.addFooter(this.footerView);
            this.adapter.clearItems();
        }
        // Example: with 250 folders, three pages raise offset to 300 and the adapter to 250 items,
        // and after the third page the footer is removed.
        this.totalCount = folderListRes.iTotalCnt;
        // The offset grows by the page size of 100 regardless of how many folders came back.
        this.offset += 100;
        boolean wasSelectedAll = false;
        // In check mode, a full selection is remembered so that it can be restored after new items
        // are merged in; an empty selection never counts as full.
        if (this.adapter.getCheckMode() == 4) {
            wasSelectedAll = this.adapter.isAllSelected();
            if (this.adapter.getSelectedCount() == 0) {
                getTopBarController().setCounts(this.adapter.getItemCount(), this.adapter.getSelectedCount());
                wasSelectedAll = false;
            }
        }
        // Existing items are merged with the new page and re-sorted as a whole so the list stays
        // in the chosen sort order across pages.
        if (this.adapter.getItemCount() > 0) {
            tempList.addAll(this.adapter.copyItems());
            this.adapter.clearItems();
        }
        tempList.addAll(folderListRes.folderlist);
        Collections.sort(tempList, new DataInfoComparator(this.sortOrder));
        this.adapter.addItems(tempList);
        if (wasSelectedAll) {
            this.adapter.selectAll();
            getTopBarController().setCounts(this.adapter.getItemCount(), this.adapter.getSelectedCount());
        }
        if (this.adapter.getItemCount() <= 0) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.emptyText.setText(getString(R.string.UCLOUD_CONTENT_MUSIC_EMPTY));
        }
        else {
            this.emptyLayout.setVisibility(View.GONE);
        }
        // The footer is removed once the adapter holds at least as many items as the server
        // reports, ending further paging.
        if (this.totalCount <= this.adapter.getItemCount()) {
            this.listView.removeFooter(this.footerView);
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onResult(Object data)
    {
        // The queued command completing starts folder paging from the first folder in the list.
        this.folderIndex = 0;
        loadNextFolderPage();
    }

    /**
     * Unlike updateEditState, this notifies the adapter so checkboxes redraw, but it does not
     * refresh the menu; it requires a top bar controller.
     */
    public void setEditMode(boolean editMode)
    {
        getTopBarController().setSelectionMode(editMode);
        this.listView.setSwipeEnable(!editMode);
        if (editMode) {
            this.adapter.setCheckMode(4);
        }
        else {
            this.adapter.setCheckMode(2);
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * The reply is cast directly rather than parsed as in collectFiles, so the caller must pass an
     * already parsed ContetntListRes.
     */
    public void collectContentList(BaseRes response)
    {
        ContetntListRes res = (ContetntListRes)response;
        this.pendingCount = CloudPaths.pendingCount;
        // Example: a folder of 250 files is fetched at offsets 0, 100 and 200; after the third
        // page loaded 250 equals the total of 250, and the folder is done.
        this.totalFileCount =res.iTotalCnt;
        // The loaded count sums the files actually returned, while the offset always advances by
        // the requested page size of 100.
        this.loadedFileCount += res.filelist.size();
        this.fileOffset += 100;
        this.fileList.addAll(res.filelist);
    }

    @Override
    public void onCheckedChanged(boolean isChecked)
    {
        setEditMode(isChecked);
    }

    /**
     * Quick menu buttons for the current selection: 2 runs action 8 on every selected folder, 4
     * downloads them, and 2048 and 16384 play them.
     */
    @Override
    public void onItemChanged(int quickMenuType)
    {
        switch(quickMenuType) {
            case 2:
                loadAction(8);
                break;
            case 4:
                ArrayList<FolderInfo> downloadList = new ArrayList<>();
                for (ADataInfo item : this.adapter.getSelectedItems()) {
                    item.setDownloadType(1);
                    // Every selected item must be a FolderInfo for this cast to succeed.
                    downloadList.add((FolderInfo)item);
                }
                new DownloadHelper().downloadList(getActivity(), this, downloadList);
                break;
            case 2048:
            case 16384:
                // Quick menu 2048 sets repeat mode 0 and 16384 sets repeat mode 3 before the
                // gathering of files from the selected folders begins.
                PlaylistManager.setRepeatMode(quickMenuType == 2048 ? 0 : 3);
                showLoading(true);
                this.selectedFiles.clear();
                this.folderCursor = 0;
                // Gathering always starts from the first selected folder, so at least one folder
                // must be selected here.
                FolderInfo selectedDataInfo = (FolderInfo)this.adapter.getSelectedItems().get(this.folderCursor);
                this.requestId = this.networkManager.getMusicListByFolder(null, selectedDataInfo.getId(), 0, 100, this.sortOrder);
        }
    }

    /**
     * Reloads the folder list from its first page. It runs on start, after a sort change and after
     * a successful rename or modify.
     */
    public void openPermissionActivity()
    {
        // A pending request is cancelled first so its late reply cannot be merged into the
        // reloaded list.
        if (this.requestId > 0) {
            this.networkManager.cancelTask(this.requestId);
        }
        // The footer is removed here, and applyFolderList adds it back when the first page
        // arrives.
        this.listView.removeFooter(this.footerView);
        this.loading = false;
        // Clearing the total and offset makes loadMore treat this as a first page and clear the
        // existing items.
        this.totalCount = CloudPaths.pendingCount;
        this.offset = 0;
        loadMore();
    }

    /**
     * The first load runs once the host activity exists, after onCreateView has built the views it
     * updates.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        openPermissionActivity();
    }

    /**
     * The host activity must implement ContentMarker, or this cast throws.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.contentHost = ((ContentMarker)activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * The stored sort is read after the views are built, and setupTitle then shows it in the top
     * bar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragement_ucloud_music_all, container, false);
        initViews(view);
        setupListeners();
        this.sortOrder = UCloudPreferences.getMusicFolderSort();
        setupTitle();
        return view;
    }

    /**
     * When shown again, only the title is restored and search hidden; the list is not reloaded.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setupTitle();
            getTopBarController().setSearchVisible(false);
        }
    }

    /**
     * Index into the adapter selection of the folder whose files are being gathered for playback.
     */
    int folderCursor;
    /**
     * Files gathered across the selected folders for playback; cleared at the start of each
     * playback request.
     */
    ArrayList<FileInfo> selectedFiles;
}
