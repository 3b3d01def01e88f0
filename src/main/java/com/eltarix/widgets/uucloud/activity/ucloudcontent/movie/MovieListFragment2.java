/*
 * Shows the user's cloud movie folders in a pull-to-refresh list, loading them 100 at a time and
 * re-sorting everything loaded so far after each page. It also offers select mode, favorites, an
 * info dialog, downloads and batch deletion. Every server reply comes back through
 * NetworkCallback, which routes it by endpoint to a handler. Deletion first gathers the files of
 * each chosen folder page by page (onResult, requestFolderDeleteList, onFolderListByTagResult). It
 * then deletes those files one at a time, each reply starting the next (onBatchResult,
 * loadNextItem). openPermissionActivity is the single full-reload path, used after creation, sort
 * changes, renames and re-showing.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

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
import com.eltarix.widgets.uucloud.network.response.info.FileBaseInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.util.FormatUtil;
import com.eltarix.widgets.uucloud.queue.Callback;
import com.eltarix.widgets.uucloud.queue.QueueEntry;
import com.eltarix.widgets.uucloud.queue.TaskQueue;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Fragment that is its own adapter listener, content listener, quick-menu listener and queue
 * callback, so all list, menu and network events land in this one object.
 */
public class MovieListFragment2 extends FileContentBase implements OnItemActionListener , ContentListener, QuickMenuListener, Callback {
    private PullToRefreshListView listView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    View footerView;

    FileManagerAdapter adapter;
    private ContentMarker contentCallback;

    private int startIndex = 0;
    /**
     * CloudPaths.pendingCount is the marker for "no page loaded yet"; loadMore and
     * appendFolderList compare against it to tell a first load from a follow-up page.
     */
    private int totalCount = CloudPaths.pendingCount;
    /**
     * Set while a folder-list request is in flight so scroll events cannot stack duplicate
     * requests; cleared in appendFolderList and openPermissionActivity.
     */
    boolean loading = false;
    /**
     * Id of the latest list request; openPermissionActivity cancels it when positive before
     * reloading.
     */
    int requestId = CloudPaths.pendingCount;
    private String sortKey = "NA";
    /**
     * Passed to selectPage and setTabState as the page value, not used as a request size; requests
     * always ask for 100 items.
     */
    private int pageSize = 6;
    ArrayList<String> pendingTags = new ArrayList<String>();
    /**
     * Index into fileList of the file currently being deleted; onBatchResult increments it before
     * use, so the value set at batch start decides the first file handled.
     */
    int currentIndex;
    int failCount;
    int folderRequestId = CloudPaths.pendingCount;
    /**
     * Total file count the server reports for the folder being collected; reset to the pending
     * marker between folders so the next folder's first page is always requested.
     */
    int deleteTotalCount = 0;
    private int deleteStartIndex = 0;
    /**
     * Files gathered so far from the current folder; once it reaches deleteTotalCount the
     * collector moves to the next folder.
     */
    int folderFileCount;
    int folderIndex;
    ArrayList<FileInfo> fileList;
    ArrayList<FolderInfo> folderList;
    /**
     * Set by the single-item delete action so the batch end skips refreshView.
     */
    boolean refreshAfterFavorite = false;

    final int scrollListenerId = 1;
    AbsListView.OnScrollListener scrollListener = new MovieFolderScrollListener(this);

    /**
     * Handles one step of a sequential batch: counts a failure, then either sends the next file's
     * request or, after the last file, clears selection and reports. Called with null to start or
     * finish a batch, and with the server reply for each deleted file.
     */
    private void onBatchResult(int id, BaseRes res) {
        // For batch id 2 a result of 24404 is rewritten to 0 so that reply counts as success; the
        // null check below does not cover this line.
        if(id == 2 && res.getResult() == 24404)
        {
            res.setResult(0);
            Logger2.debug("R404 server Not File delete success");
        }

        if (res != null && res.isSuccess() == false)
            ++failCount;

        ++currentIndex;

        // Only one request is in flight at a time; its reply re-enters here through
        // NetworkCallback, which keeps the order strict.
        if (currentIndex < fileList.size()) {

            loadNextItem(id);
        } else {

            adapter.clearSelection();
            getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
            adapter.notifyDataSetChanged();

            if (failCount <= 0) {
                listView.closeOpenedItems();
                // With no failures, the follow-up runnable is posted 700 ms later, after the
                // opened swipe menus have been closed.
                new Handler().postDelayed(new MovieFolderDeleteRunnable(this, id),
                        700);

                setStatus(true, fileList.size(), fileList.size());

                if (refreshAfterFavorite == false)
                    refreshView();

            } else {
                showLoading(false);
                DialogUtils.showOkMessage(getActivity(),
                        String.format(getString(R.string.FOLDER_FAIL), failCount));
            }

            refreshAfterFavorite = false;
            // Restores the paging scroll listener, which requestDeleteList removes for some batch
            // ids.
            listView.setOnScrollListener(scrollListener);
        }
    }

    private void initViews(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.section_list);
        emptyLayout = (LinearLayout)  rootView.findViewById(R.id.list_ll_empty);
        emptyText = (TextView) rootView.findViewById(R.id.section_list_txt_empty);

        adapter = new FileManagerAdapter(context, this);
        listView.setAdapter(adapter);

        listView.setQuickMenuListener(this);
        // 36 is the quick-menu mask handed to the adapter; its meaning lives in
        // FileManagerAdapter.
        adapter.setQuickMenuMask(36);
        listView.setTopPadding(getResources().getDimensionPixelSize(R.dimen.ucloud_content_top));
        listView.setDrawerLayout(getDrawerLayout());

        listView.setOnItemClickListener(new MovieFolderItemClickListener(this));
        listView.setOnItemLongClickListener(new MovieFolderItemLongClickListener(this));
        Logger2.debug("jdoe m_adapter 11: " + adapter);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is only inflated here; appendFolderList attaches it once the first page
        // arrives, and it is removed once every item is loaded.
        footerView = inflater.inflate(R.layout.item_file_manager_row_footer, null);
    }

    /**
     * Fills the info dialog from a file or folder reply; a failed reply shows nothing. Files
     * supply name, formatted size, modify date and tag; folders supply name, create date and
     * modify date. The type field stays empty.
     */
    private void onInfoResult(ADataInfo dataInfo, BaseRes res) {
        if (res.isSuccess() == false) {
            return;
        }

        String name = "";
        String size = "";
        String date = "";
        String type = "";
        String modifyDate = "";
        String tag = "";
        boolean isFile = true;

        if (dataInfo.getType() == FileCategory.FILE) {
            FileBaseInfo fileBase = ((FileInfoRes) res
                    .parse(FileInfoRes.class)).base;

            name = fileBase.name;
            size = FormatUtil.formatSize(fileBase.size);
            date = FormatUtil.formatDate(fileBase.modifyDate,
                    "yyyy.MM.dd a hh:mm");

            if (fileBase.tag != null && fileBase.tag.length() > 0) {
                tag = fileBase.tag;

            }

            // An absent or empty tag shows the localized "no info" text instead of a blank.
            if (TextUtils.isEmpty(tag)) {
                tag = getString(R.string.FILE_INFO_TAG_NOINFO);
            }

            isFile = true;

        } else {
            FolderInfoRes base = (FolderInfoRes) res
                    .parse(FolderInfoRes.class);

            name = base.name;
            date = FormatUtil.formatDate(base.createDate, "yyyy.MM.dd a hh:mm");
            modifyDate = FormatUtil.formatDate(base.modifyDate, "yyyy.MM.dd a hh:mm");

            isFile = false;

        }

        DialogUtils.showCustomDialogDefault(getActivity(), isFile, name, size, type, 1, date,
                modifyDate, tag);
    }

    /**
     * Starts a batch over one folder (info1) or over a clone of the current selection, so later
     * selection changes do not alter the batch.
     */
    private void requestDeleteList(int id, ADataInfo info1) {
        currentIndex = CloudPaths.pendingCount;
        failCount = 0;

        if (info1 != null) {
            folderList = new ArrayList<FolderInfo>();
            folderList.add((FolderInfo) info1);
        } else {
            folderList = (ArrayList<FolderInfo>) adapter.getSelectedItems().clone();
        }


        // Id 8 (delete) asks for confirmation first; the actual file collection starts later in
        // onResult.
        if (id == 8) {

            showBatchConfirm(id, folderList.get(0),
                    new MovieFolderReloadCallback(this, info1),
                    folderList.size());

        } else {
            // Any other id starts the batch immediately; for ids other than 1, paging is paused by
            // detaching the scroll listener and footer.
            onBatchResult(id, null);

            if (id != 1){
                listView.setOnScrollListener(null);
                listView.removeFooter(footerView);
            }
        }
    }

    /**
     * A successful rename or folder change closes swipe menus and reloads the whole list so names
     * and order are current.
     */
    private void onDeleteResult(ADataInfo info, BaseRes res) {
        if (res.isSuccess()) {
            listView.closeOpenedItems();
            openPermissionActivity();
        }
    }

    private void onFolderListMonthResult(BaseRes res) {

        if (res.getResult() == 0) {
            ContetntFolderListRes response = (ContetntFolderListRes)
                    BaseRes.parse(ContetntFolderListRes.class, res);

            Logger2.info("processGetListMonth Success");

            appendFolderList(response);
        } else {
            // On failure only the pull-to-refresh indicator is stopped; already loaded items stay
            // on screen.
            listView.onRefreshComplete();
        }

        showLoading(false);
    }

    /**
     * The favorite request was sent with the inverted flag, so the local flag is flipped only
     * after the server confirms.
     */
    private void onFavoriteResult(ADataInfo info, BaseRes res) {
        if (res.isSuccess()) {
            info.setFavorite(!info.isFavorite());
            adapter.updateItem(info);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives one page of a folder's files during delete collection. Example: a folder of 250
     * files is fetched at offsets 0, 100 and 200; after the third page 250 <= 250, so collection
     * moves to the next folder. After the last folder, finishBatch(8) starts the deletes.
     */
    private void onFolderListByTagResult(BaseRes res) {
        if (res.getResult() == 0) {
            ContetntListRes response = (ContetntListRes) BaseRes.parse(ContetntListRes.class, res);

            Logger2.info("processGetListbyFolder Success");

            appendFileList(response);
            Logger2.debug("getListByTag mdeleteFileTotalCount:" + deleteTotalCount
                    + "/m_nGetFolderdelete_Current_TotalCnt:" + folderFileCount);

            // Folder fully collected: reset the per-folder counters before asking for the next
            // folder's first page.
            if (deleteTotalCount <= folderFileCount) {
                deleteTotalCount = CloudPaths.pendingCount;
                folderFileCount = 0;
                folderIndex++;
                deleteStartIndex = 0;
                Logger2.debug("getListByTag m_nGetFolderdelete_CurrentFolder_Cnt:" + folderIndex);

                if (folderIndex == folderList.size()) {
                    Logger2.debug("getListByTag m_nGetFolderdelete_CurrentFolder_Cnt:"
                            + folderIndex + "/m_arWorkList size:" + fileList.size());
                    for (FileInfo itemInfo1 : fileList) {
                        itemInfo1.getName();

                    }

                    finishBatch(8);

                } else {
                    Logger2.debug("getListByTag getFolderDeletList");
                    requestFolderDeleteList();
                }
            } else {

                // More files remain in this folder, so fetch the next page; deleteStartIndex was
                // already advanced in appendFileList.
                requestFolderDeleteList();
            }
        }
    }

    /**
     * Select mode disables swipe menus and switches the adapter to check mode 4; appendFolderList
     * relies on mode 4 to detect select mode.
     */
    private void setSelectMode(boolean isSelectMode) {
        listView.setSwipeEnable(!isSelectMode);
        adapter.setCheckMode(isSelectMode ? 4
                : 2);

        refreshView();

        getTopBarController().setSelectionMode(isSelectMode);
    }

    private void requestList(int id) {
        requestDeleteList(id, null);
    }

    /**
     * Rebuilds the title bar for the video category; it runs on view creation and each time the
     * fragment is shown again.
     */
    private void setupTitle() {
        selectPage(pageSize);
        setupActionBar();
        getTopBarController().setTagVisible(false);
        showCategoryFilter(getString(R.string.UCLOUD_CONTENT_VIDEO));
        getTopBarController().setPageType(7);
        getTopBarController().setTitleBackground(R.drawable.title_btn_home);
    }

    private void bindListeners() {
        listView.setOnRefreshListener(new MovieFolderRefreshListener(this));
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Resets the batch counters and hands off to onBatchResult, which then walks fileList from the
     * start.
     */
    private void finishBatch(int id1) {
        currentIndex = CloudPaths.pendingCount;
        failCount = 0;
        showLoading(false);

        onBatchResult(id1, null);
    }

    private void setupActionBar() {
        getTopBarController().setSortVisible(true);
        getTopBarController().setSelectionMode(false);

        getTopBarController().setSortText(sortKey);
    }

    /**
     * Sends the delete for fileList[currentIndex] tagged with the batch id as an Integer;
     * NetworkCallback uses that Integer tag to route the reply back into the batch. Ids other than
     * 8 send nothing here.
     */
    private void loadNextItem(int id) {

        FileInfo nextData = fileList.get(currentIndex);
        Logger2.debug("nextData = " + nextData);
        switch (id) {
            case 8: {
                deleteItem(Integer.valueOf(id), nextData);
            }
                break;
            default:
                break;
        }

        // Reports progress as currentIndex out of fileList.size().
        setStatus(true, fileList.size(), currentIndex);
    }

    /**
     * Requests the next 100 folders starting at startIndex with the current sort key. Skipped
     * while a request is pending or once totalCount is known and everything is loaded.
     */
    final void loadMore() {

        if (loading) {
            return;
        }

        if (totalCount != CloudPaths.pendingCount && totalCount <= adapter.getItemCount()) {
            return;
        }

        requestId = networkManager.getMovieFolderList("", startIndex, 100, sortKey);
        Logger2.debug("jdoe mStartIndex : " + startIndex);
        loading = true;

        // The full loading overlay appears only for the first page; later pages rely on the list
        // footer.
        if (totalCount == CloudPaths.pendingCount) {
            showLoading(true);
        }
    }

    /**
     * Turns state off for 32767, then enables the pageSize tab only while at least one item is
     * selected.
     */
    final void refreshView() {
        selectPage(pageSize);
        setTabState(32767, false);
        setTabState(pageSize, adapter.getSelectedCount() > 0);
    }

    /**
     * Queues a single entry on a one-thread TaskQueue with this fragment as its callback, so its
     * completion arrives in onResult.
     */
    final void requestFavoriteList() {

        TaskQueue taskQueue = new TaskQueue();
        taskQueue.setMaxThreads(1);
        taskQueue.add(new QueueEntry(0, this));

    }

    /**
     * Asks for the next 100 files of folderList[folderIndex], sorted "DD", when the folder's size
     * is still unknown or not all of its files are collected yet.
     */
    private void requestFolderDeleteList() {
        if (deleteTotalCount == CloudPaths.pendingCount
                || deleteTotalCount > folderFileCount) {
            Logger2.debug("getListByTag:" + folderList.get(folderIndex).getName()
                    + "/mdeleteFileStartIndex:" + deleteStartIndex);
            String m_strSortValue = "DD";

            requestId = networkManager.getMovieListByFolder("", folderList.get(folderIndex).getId(), deleteStartIndex, 100, m_strSortValue);
        }
    }

    /**
     * Stops the pull-to-refresh indicator for every reply, then dispatches by endpoint. Batch
     * delete replies with an Integer tag return true without reaching the base class; all others
     * fall through to super.
     */
    @Override
    public boolean NetworkCallback(Object tag, ApiEndpoint type, BaseRes res) {

        listView.onRefreshComplete();

        switch (type) {
            case PT_RENAME_FILE:
            case PT_MODIFY_FOLDER: {
                showLoading(false);
                onDeleteResult((ADataInfo) tag, res);
            }
                break;
            case PT_GET_FOLDER_INFO:
            case PT_GET_FILE_INFO: {
                showLoading(false);
                onInfoResult((ADataInfo) tag, res);
            }
                break;
            case PT_CLEAR_FOLDER_TRASH:
            case PT_CLEAR_FILE_TRASH:
            case PT_DELETE_FILE: {
                // Only Integer-tagged replies belong to a batch started by loadNextItem; other
                // tags go to the base class.
                if (tag instanceof Integer) {
                    onBatchResult(((Integer) tag).intValue(), res);
                    return true;
                }
            }
                break;
            case PT_SET_FAVORITE_FOLDER:
            case PT_SET_FAVORITE_FILE: {
                showLoading(false);
                onFavoriteResult((ADataInfo) tag, res);
            }
                break;

            case PT_GET_MOVIE_FOLDER_LIST: {
                onFolderListMonthResult(res);
            }
                break;

            case PT_GET_MOVIE_LIST_BY_FOLDER: {
                onFolderListByTagResult(res);
            }
                break;
            default:
                Logger2.warn("unknown protocol : " + type);
                break;
        }

        return super.NetworkCallback(tag, type, res);
    }

    /**
     * List positions are one ahead of adapter positions, hence the minus one, matching
     * onQuickClose.
     */
    @Override
    public void onQuickOpen(int position) {

        adapter.setFocusPosition(position - 1);

    }

    /**
     * Top-bar modes: 9 opens the type picker, 6 and 8 enter and leave select mode, 7 toggles
     * between select-all and none.
     */
    @Override
    public void onRangeChanged(int mode, int value) {
        switch (mode) {
            case 9: {
                showTypePicker(1005);
            }
                break;
            case 6: {
                setSelectMode(true);
            }
                break;
            // If everything is already selected, the toggle clears the selection; otherwise it
            // selects all.
            case 7: {
                if (adapter.getItemCount() == adapter.getSelectedCount()) {
                    adapter.clearSelection();
                } else {
                    adapter.selectAll();
                }
                adapter.notifyDataSetChanged();

                getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
                refreshView();
            }
                break;
            case 8: {
                setSelectMode(false);
            }
                break;
            default:
                break;
        }
    }

    /**
     * Per-item actions from the adapter: 4 more-menu, 2 single download, 1 delete this folder, 3
     * toggle favorite, 5 close swipe menus, 6 open item menu.
     */
    @Override
    public void onItemAction(int action, ADataInfo dataInfo) {
        switch (action) {
            case 4: {
                showMoreMenu(dataInfo);
            }
                break;
            case 2: {
                dataInfo.setDownloadType(4);
                new DownloadHelper().downloadSingle(getActivity(), this, dataInfo);
            }
                break;
            // Deleting a single folder goes through the same confirmed batch path as a
            // multi-select delete.
            case 1: {

                refreshAfterFavorite = true;
                requestDeleteList(8, dataInfo);
            }
                break;
            case 3: {
                // The item itself is the request tag, so onFavoriteResult receives the same object
                // and can flip its flag.
                networkManager.setFavoriteFolder(dataInfo, dataInfo.getId(),
                        !dataInfo.isFavorite());

            }
                break;
            case 5: {
                listView.closeOpenedItems();
            }
                break;
            case 6: {
                listView.openItemMenu(CloudPaths.pendingCount);
            }
                break;
            default:
                break;
        }
    }

    protected void onScrollStateChanged(AbsListView view, int scrollState) {
        if (getTopBarController() != null) {
            getTopBarController().onListScroll(view, scrollState);
        }
    }

    /**
     * Adds one page of a folder's files to fileList, records the server total and moves the folder
     * offset on by 100.
     */
    public void appendFileList(BaseRes baseRes) {
        ContetntListRes res = (ContetntListRes) baseRes;
        folderRequestId = CloudPaths.pendingCount;
        deleteTotalCount = res.iTotalCnt;
        folderFileCount += res.filelist.size();
        deleteStartIndex += 100;
        fileList.addAll(res.filelist);

    }

    /**
     * Adds a page of folders. On the first page, the footer is attached and the old items are
     * cleared. Loaded and new items are then merged and re-sorted by sortKey, so new items can
     * land anywhere in the list.
     */
    public void appendFolderList(ContetntFolderListRes res) {
        loading = false;
        requestId = CloudPaths.pendingCount;
        ArrayList data = new ArrayList();

        if (totalCount == CloudPaths.pendingCount) {
            listView.addFooter(footerView);
            adapter.clearItems();
        }

        totalCount = res.iTotalCnt;
        startIndex += 100;

        boolean isSelected = false;
        // In select mode, remember whether everything was selected so newly loaded items can join
        // the selection; a zero selection never counts as all.
        if(adapter.getCheckMode() != 4 ){

        }else {
            isSelected = adapter.isAllSelected();
            if (adapter.getSelectedCount() == 0) {
                getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
                isSelected = false;
            }
        }

        // keep the already loaded items and merge the new page into them
        if(adapter.getItemCount() > 0) {
            data.addAll(adapter.copyItems());
            adapter.clearItems();
        }
        data.addAll(res.folderlist);

        // Sorting the whole merged list rather than only the new page keeps the order correct
        // across page boundaries.
        Collections.sort(data, new DataInfoComparator(sortKey));

        adapter.addItems(data);

        if (isSelected == true) {
            adapter.selectAll();
            getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
        }

        if (adapter.getItemCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.UCLOUD_CONTENT_MOVIE_EMPTY));
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        // Once the loaded count reaches the server total, the footer goes away so the list stops
        // looking pageable.
        if (totalCount <= adapter.getItemCount()) {
            listView.removeFooter(footerView);
        }


        adapter.notifyDataSetChanged();
    }

    /**
     * Starts folder-by-folder file collection from the first folder; the chained replies end in
     * finishBatch.
     */
    @Override
    public void onResult(Object data) {
        folderIndex = 0;
        requestFolderDeleteList();
    }
    /**
     * A new sort key is saved to preferences and triggers a full reload, since the server returns
     * pages in that order.
     */
    @Override
    public void onMenuAction(String name) {
        sortKey = name;
        UCloudPreferences.setMovieFolderSort(sortKey);
        openPermissionActivity();
    }
    /**
     * Refreshes changed entries in place; a null list is ignored.
     */
    @Override
    public void onListChanged(ArrayList<FileInfo> fileList) {
        if (fileList != null) {
            for (FileInfo file : fileList) {
                adapter.updateItem(file);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same adapter and swipe switch as setSelectMode, but it skips refreshView and redraws the
     * adapter itself.
     */
    public void setSwipeState(boolean isSwipeEnable) {
        getTopBarController().setSelectionMode(isSwipeEnable);
        listView.setSwipeEnable(!isSwipeEnable);
        if (isSwipeEnable) {
            adapter.setCheckMode(4);
        } else {
            adapter.setCheckMode(2);
        }
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onQuickClose(int position) {
        adapter.resetFocus(position - 1);
    }
    @Override
    public void onCheckedChanged(boolean isSelected) {
        setSwipeState(isSelected);
    }
    /**
     * Change 2 deletes the current selection through the batch path; change 4 downloads every
     * selected item as a folder.
     */
    @Override
    public void onItemChanged(int changeType) {
        switch (changeType) {
            case 2: {
                requestList(8);

            }
            break;
            case 4: {

                ArrayList arList = new ArrayList();

                Logger2.debug("m_adapter.getSelectedCount() = " + adapter.getSelectedCount());
                Logger2.debug("m_adapter.getSelectedList().size = " + adapter.getSelectedItems().size());

                // Each selected item is cast to FolderInfo, so the selection is expected to hold
                // folders only.
                for (ADataInfo dataInfo1 : adapter.getSelectedItems()) {
                    dataInfo1.setDownloadType(4);
                    arList.add((FolderInfo) dataInfo1);
                }
                Logger2.debug("arList.size = " + arList.size());

                new DownloadHelper().downloadList(getActivity(), this, arList);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Full reload: cancels the pending list request, drops the footer and resets paging state so
     * loadMore fetches the first page again.
     */
    public void openPermissionActivity() {
        if (requestId > 0) {
            networkManager.cancelTask(requestId);
        }
        listView.removeFooter(footerView);
        loading = false;
        totalCount = CloudPaths.pendingCount;
        startIndex = 0;
        loadMore();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        openPermissionActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ContentMarker; otherwise this cast throws
        // ClassCastException on attach.
        contentCallback = (ContentMarker) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragement_ucloud_photoall,
                container, false);
        initViews(rootView);
        bindListeners();
        // The saved sort key is read before setupTitle, because setupActionBar shows it on the
        // sort button.
        sortKey = UCloudPreferences.getMovieFolderSort();
        adapter.setSearchText(sortKey);
        setupTitle();

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger2.debug("onHiddenChanged : " + hidden);
        super.onHiddenChanged(hidden);
        if (hidden == false) {

            // When shown again in simple-login mode, the bars are hidden and the list reloads;
            // otherwise only the title is rebuilt.
            if (((UCloudMovieActivity) getActivity()).checkSimpleLoginApp() == true) {
                ((UCloudMovieActivity) getActivity()).setTopBarVisible(false);
                ((UCloudMovieActivity) getActivity()).setBottomBarVisible(false);
                setupTitle();

                openPermissionActivity();
            } else {

                setupTitle();
            }

            getTopBarController().setSearchVisible(false);
        }
    }

}
