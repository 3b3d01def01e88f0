/*
 * Shows the photo folders of the cloud account in a sectioned grid, loads them 100 at a time, and
 * lets the user select folders to download or delete. Folder pages come back through
 * NetworkCallback into applyFolderList, which merges each page with the items already shown,
 * re-sorts the whole set by sortKey and keeps the footer only while more folders remain. Deleting
 * is a chain of asynchronous steps that share instance fields. The selection is copied into
 * folderList, each selected folder is listed in turn into fileList, and then the files are deleted
 * one at a time, with each server reply starting the next request. CloudPaths.pendingCount serves
 * as the reset marker for totals, request ids and the file cursor, so comparisons against it
 * decide whether a first page or a new folder is being fetched.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.photo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentMarker;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.FileContentBase;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter.DataInfoComparator;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter.ItemActionListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter.SectionedGridAdapter;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.DownloadHelper;
import com.eltarix.widgets.uucloud.common.listview.lib.PullToRefreshListView;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.ContetntFolderListRes;
import com.eltarix.widgets.uucloud.network.response.ContetntListRes;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.queue.Callback;
import com.eltarix.widgets.uucloud.queue.QueueEntry;
import com.eltarix.widgets.uucloud.queue.TaskQueue;

import java.util.ArrayList;
import java.util.Collections;

public class PhotoAllFragment2
        extends FileContentBase
        implements ItemActionListener, ContentListener, Callback {
    private PullToRefreshListView listView;
    private LinearLayout emptyLayout;
    private TextView emptyText;

    private SectionedGridAdapter adapter;
    private ContentMarker host;

    /**
     * Offset of the next folder page. applyFolderList advances it by 100 and
     * openPermissionActivity resets it to 0.
     */
    private int startIndex = 0;
    /**
     * Total folder count reported by the server. While it equals the pendingCount marker no page
     * has arrived yet, so loadMore shows the spinner and applyFolderList clears the adapter and
     * adds the footer.
     */
    private int totalCount = CloudPaths.pendingCount;
    boolean loading = false;
    /**
     * Id of the outstanding folder-list request. openPermissionActivity cancels it when it is
     * positive, before it asks for a new first page.
     */
    int requestId = CloudPaths.pendingCount;

    private String sortKey = "NA";
    private int actionMode = 6;

    ArrayList<String> pathList = new ArrayList<String>();

    /**
     * Cursor into fileList for the one-by-one delete. failCount counts replies that were not
     * successful.
     */
    int currentIndex;
    int failCount;
    ArrayList<FileInfo> fileList;
/**
 * Copy of the adapter selection taken when a delete starts, so later selection changes do not
 * alter the folders being processed.
 */
ArrayList<FolderInfo> folderList;
    /**
     * folderIndex selects the folder in folderList being listed. totalFileCount holds that
     * folder's server total, or the pendingCount marker between folders. folderStartIndex is its
     * next page offset and currentFolderTotalCount the number of its files received so far.
     */
    int folderIndex ;
    int totalFileCount;
    int folderRequestId;
    private int folderStartIndex = 0;
    int currentFolderTotalCount;
    View footerView;

    public PhotoAllFragment2() {
        folderRequestId = CloudPaths.pendingCount;
        totalFileCount = 0;
    }

    /**
     * Kept in a field so onItemResult can reattach the same listener after a batch operation
     * detached it.
     */
    AbsListView.OnScrollListener scrollListener = new PhotoAll2ScrollListener(this);

    /**
     * Requests the next page of 100 folders only when no request is in flight and either nothing
     * has loaded yet or the server total exceeds what the adapter holds. For example, with a total
     * of 250 and 200 shown, a call fetches offset 200; once 250 are shown, further calls do
     * nothing. The spinner is shown only for the first page.
     */
    final void loadMore() {
        if (loading == false &&
                (totalCount == CloudPaths.pendingCount ||
                        totalCount > adapter.getItemCount())) {
            requestId = networkManager.getPhotoFolderList("",  startIndex,  100, sortKey);
            Logger2.debug("devuser mStartIndex : " + startIndex);
            loading = true;

            if (totalCount == CloudPaths.pendingCount)
                showLoading(true);
        }
    }

    private void initViews(View v) {
        listView = (PullToRefreshListView) v.findViewById(R.id.section_list);
        listView.setTopPadding(getResources().getDimensionPixelSize(R.dimen.ucloud_content_top));
        emptyLayout = (LinearLayout) v.findViewById(R.id.list_ll_empty);
        emptyText = (TextView) v.findViewById(R.id.section_list_txt_empty);

        // The adapter is created here, so onCreateView must call initViews before it passes the
        // stored sort key to the adapter.
        adapter = new SectionedGridAdapter(this.getActivity().getApplicationContext(), this, 3);
        listView.setSwipeEnable(false);
        listView.setAdapter(adapter);
        Logger2.debug("devuser m_adapter 11: " + adapter);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so it can be added and removed as the list footer while paging
        // progresses.
        footerView = inflater.inflate(R.layout.item_file_manager_row_footer, null);
    }

    private void bindListeners() {
        listView.setOnRefreshListener(new PhotoAll2RefreshListener(this));
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Called again from onHiddenChanged each time the fragment is shown, so the top bar is rebuilt
     * from this fragment's state.
     */
    private void initActionBar() {
        String folderName = getString(R.string.UCLOUD_CONTENT_PHOTO);
        getTopBarController().setItems(folderName);
       getTopBarController().setPageType(7 );
        getTopBarController().setTitleBackground(R.drawable.title_btn_home);
        selectPage(actionMode);
        setupActionBarState();
        getTopBarController().setTagVisible(false);
    }

    /**
     * Resets the delete cursor and failure count and snapshots the selection before branching. For
     * method 8 it only asks for confirmation, passing the first selected folder and the selection
     * size. The folder listing itself begins in onResult, the Callback of the entry queued by
     * startTask.
     */
    private void startFetch(final int nMethod) {
        currentIndex = CloudPaths.pendingCount;
        failCount = 0;

       folderList = (ArrayList<FolderInfo>)adapter.getSelectedItems().clone();
        switch (nMethod) {
            case 8:
                showBatchConfirm(nMethod, folderList.get(0), new PhotoAll2ReloadCallback(this), folderList.size());
                break;
            // Other methods go straight to onItemResult. For any method other than 1, paging is
            // suspended by removing the scroll listener and footer, and onItemResult restores the
            // listener.
            default:
                onItemResult(nMethod, null);
                if (nMethod != 1) {
                    listView.setOnScrollListener(null);
                    listView.removeFooter(footerView);
                }
                break;
        }
    }


    private void setupActionBarState() {
        getTopBarController().setSortVisible(true);
        getTopBarController().setSortText(this.sortKey);
        getTopBarController().setSelectionMode(false);
    }
    /**
     * Starts the delete phase once fileList holds the files of the selected folders. The cursor is
     * reset to the marker before onItemResult increments it and compares it with the fileList
     * size. A null result is passed so this first call is not counted as a failure.
     */
    private void finishFetch(final int nMethod) {
        currentIndex = CloudPaths.pendingCount;
        failCount = 0;
        showLoading(false);
        onItemResult(nMethod, null);
    }

    /**
     * Called once to start and then once per delete reply; a null result is never counted as a
     * failure. While the cursor is below the fileList size the next file is dispatched. Otherwise
     * the batch ends: the selection is cleared, counts and grid are refreshed, and either a dialog
     * with the failure count or, after 700 ms, the result task follows. For example, with 3 files
     * and one failed reply, failCount ends at 1 and the formatted FOLDER_FAIL message reports 1.
     */
    private void onItemResult(final int nMethod, BaseRes result) {
        if (result != null && (result.isSuccess() == false)) {
            failCount++;
        }

        currentIndex++;
        if (currentIndex < fileList.size()) {
            dispatchNext(nMethod);
        } else {
            adapter.clearSelection();
            getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
            adapter.notifyDataSetChanged();
            if (failCount > 0) {
                showLoading(false);
                String message = String.format(getString(R.string.FOLDER_FAIL), failCount);
                DialogUtils.showOkMessage(getActivity(), message);
            } else {
                Handler handler = new Handler();
                PhotoAll2DeleteResultTask task = new PhotoAll2DeleteResultTask(this, nMethod);
                handler.postDelayed(task, 700);

                setStatus(true, fileList.size(), fileList.size());
                refreshActionState();
            }
            // Reattaches the paging listener that startFetch may have detached, in both the
            // success and the failure branch.
            listView.setOnScrollListener(scrollListener);

        }
    }

  /**
   * Only method 8 sends a request. Its boxed method code goes as the request tag, which
   * NetworkCallback recognises as an Integer to route the reply back to onItemResult. Progress is
   * reported as the current cursor against the file total.
   */
  private   void dispatchNext(final int nMethod) {
      FileInfo nextData = fileList.get(currentIndex);
        Logger2.debug("nextData = " + nextData);

            switch (nMethod) {
                case 8:
                      deleteItem((Object) nMethod, (ADataInfo) nextData);
                    break;
                default:
                    break;
            }
          setStatus(true, fileList.size(), currentIndex);
    }
    /**
     * Queues a single entry on a one-thread TaskQueue with this fragment as the Callback, whose
     * onResult starts listing the selected folders from the first one.
     */
    final void startTask() {
        TaskQueue taskQueue = new TaskQueue();
        taskQueue.setMaxThreads(1);
        QueueEntry entry = new QueueEntry(0, this);
        taskQueue.add(entry);
    }

    @Override
    public void onResult(Object result) {
        folderIndex = 0;
        fetchNextFolderPage();
    }

    /**
     * Requests the next 100 files of folderList[folderIndex], sorted by "DD", while that folder's
     * total is the marker or larger than the files already received. The reply is handled in
     * onFolderListResult.
     */
    private void fetchNextFolderPage() {
        if (totalFileCount == CloudPaths.pendingCount || totalFileCount > currentFolderTotalCount) {
            Logger2.debug("getListByTag:" + folderList.get(folderIndex).getName() +"/mdeleteFileStartIndex:" + folderStartIndex);
            folderRequestId =  networkManager.getPhotoListByFolder("",  folderList.get(folderIndex).getId(),  folderStartIndex,  100, "DD");
        }
    }


    @Override
    public boolean NetworkCallback(Object oWho, ApiEndpoint eProtocol, BaseRes response) {
        // Delete replies tagged with an Integer go to onItemResult and return at once, skipping
        // the base class handler. Every other reply, including the two list results handled here,
        // is also passed to super.NetworkCallback, whose return value is used.
        boolean ret = true;
        switch (eProtocol) {
            case PT_CLEAR_FOLDER_TRASH:
            case PT_DELETE_FILE:
            case PT_CLEAR_FILE_TRASH:
                if (oWho instanceof Integer) {
                    onItemResult((Integer) oWho, response);
                    return ret;
                }
                break;

            case PT_GET_PHOTO_FOLDER_LIST:
                onMonthListResult(response);
                break;
            case PT_GET_PHOTO_LIST_BY_FOLDER:
                    onFolderListResult(response);
                break;

            default:
                Logger2.warn("unknown protocol : " + eProtocol);
                break;
        }
        ret = super.NetworkCallback(oWho, eProtocol, response);
        return ret;
    }

    /**
     * Only a result of 0 continues the listing; any other result requests no further page, folder
     * or delete from here.
     */
    private void onFolderListResult(BaseRes response) {
        if (response.getResult() == 0) {
            ContetntListRes folderRes = (ContetntListRes) BaseRes.parse(ContetntListRes.class, response);
            Logger2.info("processGetListbyFolder Success");
            appendFileList(folderRes);

            Logger2.debug("getListByTag mdeleteFileTotalCount:" + totalFileCount + "/m_nGetFolderdelete_Current_TotalCnt:" + currentFolderTotalCount);

            // the current folder is fully listed, move on to the next selected folder
            if (totalFileCount <= currentFolderTotalCount ) {
                // Resetting the total to the marker lets fetchNextFolderPage's guard pass for the
                // next folder. For example, a folder reporting 230 files needs replies of 100, 100
                // and 30, and only after the third does currentFolderTotalCount reach 230 so the
                // loop moves on.
                totalFileCount = CloudPaths.pendingCount;
                currentFolderTotalCount = 0;

                folderIndex ++;
                folderStartIndex = 0;
                Logger2.debug("getListByTag m_nGetFolderdelete_CurrentFolder_Cnt:" + folderIndex);
                // After the last selected folder has been listed, fileList holds all of their
                // files and the delete phase starts with method 8.
                if (folderIndex == folderList.size()) {

                    Logger2.debug("getListByTag m_nGetFolderdelete_CurrentFolder_Cnt:" + folderIndex +"/m_arWorkList size:" + fileList.size());
                    for (FileInfo file :fileList)
                        file.getName();
                    finishFetch(8);

                } else {
                    Logger2.debug("getListByTag getFolderDeletList");
                    fetchNextFolderPage();
                }
            } else
                fetchNextFolderPage();
        }
    }

    /**
     * On failure only the pull-to-refresh indicator is stopped. loading stays true and requestId
     * keeps its value, so loadMore requests nothing more until openPermissionActivity resets that
     * state.
     */
    private void onMonthListResult(BaseRes response) {
        if (response.getResult() == 0) {
            ContetntFolderListRes folderRes = (ContetntFolderListRes) BaseRes.parse(ContetntFolderListRes.class, response);
            Logger2.info("processGetListMonth Success");
            applyFolderList(folderRes);
        } else {
            listView.onRefreshComplete();
        }
        showLoading(false);
    }

    protected void onScrollStateChange(AbsListView view, final int scrollState) {
        // The top bar controller is checked for null before the scroll state is forwarded to it.
        if (getTopBarController() != null)
            getTopBarController().onListScroll(view, scrollState);
    }

    /**
     * Code 2 starts the batch with method 8. Code 4 marks each selected item with download type 3
     * and hands them, cast to FolderInfo, to DownloadHelper.
     */
    @Override
    public void onItemChanged(int nType) {
        switch (nType) {

            case 2:
                startFetch(8);
                break;
            case 4:

                ArrayList<FolderInfo> arList = new ArrayList<FolderInfo>();
                Logger2.debug("m_adapter.getSelectedCount() = " + adapter.getSelectedCount());
                Logger2.debug("m_adapter.getSelectedList().size = " + adapter.getSelectedItems().size());
                for (ADataInfo di :adapter.getSelectedItems()) {
                    di.setDownloadType(3);
                    arList.add((FolderInfo) di);
                }
                Logger2.debug("arList.size = " + arList.size());

               new DownloadHelper().downloadList(getActivity(), this, arList);

                break;

            default:
                break;
        }

    }

    /**
     * Code 6 enters selection mode 2 and code 8 leaves it. Code 7 toggles between all and none,
     * treating a full selection as the signal to clear. Code 9 opens the type picker.
     */
    @Override
    public void onRangeChanged(int nType, int tab) {
        switch (nType) {
            case 8:
                setSelectAll(false);
                break;
            case 9:
                showTypePicker(1005);
                break;
            case 7:
                if (adapter.getItemCount() == adapter.getSelectedCount()) {
                    adapter.clearSelection();
                } else {
                    adapter.selectAll();
                }
                adapter.notifyDataSetChanged();
                getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
                refreshActionState();
                break;
            case 6:
                setSelectAll(true);
                refreshActionState();
                break;
            default:
                break;
        }
    }

    /**
     * Resets tab state with the 32767 value, then enables the actionMode tab only while at least
     * one item is selected.
     */
    private void refreshActionState() {
        selectPage(actionMode);
        setTabState(32767, false);
        setTabState(actionMode, adapter.getSelectedCount() > 0);
    }


    @Override
    public void onCheckedChanged(boolean check) {

        setSelectAll(check);
    }

    @Override
    public void onListChanged(ArrayList<FileInfo> files) {
    }

    /**
     * Opens the chosen folder's photos in a new PhotoAllFragment. The host must be a
     * UCloudPhotoActivity, or the cast throws.
     */
    @Override
    public void onItemClick(int i) {

        PhotoAllFragment fragment = new PhotoAllFragment();

        fragment.setFolder(2, adapter.getFolderInfo(i));

        Logger2.debug("position = " + i);
        UCloudPhotoActivity activity = (UCloudPhotoActivity) getActivity();
        activity.showFragment(fragment);
    }

    /**
     * A long press acts only outside selection mode. It switches to mode 2 and selects the pressed
     * item, so one long press both enters selection and picks a folder.
     */
    @Override
    public void onItemLongClick(int i) {
        if (adapter.getSelectMode() == 0) {
            getTopBarController().setSelectionMode(true);
            setSelectAll(true);
            adapter.setItemSelected(true, i);

            getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
            refreshActionState();
        }

    }

    /**
     * Toggles one item, mirrors the new state directly on the tapped check view, then refreshes
     * the counts and tab state.
     */
    @Override
    public void onCheckClick(int i, ImageView v) {

        Logger2.debug("m_imageAdapter.isSelected(nIndex) = " + i);
        adapter.setItemSelected(!adapter.isItemSelected(i), i);
        Logger2.debug("m_imageAdapter.isSelected(nIndex) = " +  adapter.isItemSelected(i));

        v.setSelected(adapter.isItemSelected(i));


        getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
        refreshActionState();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // The first folder page is requested here, after super.onActivityCreated, once the views
        // from onCreateView exist.
        super.onActivityCreated(bundle);
        openPermissionActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ContentMarker, or this cast throws when the fragment
        // attaches.
        host = (ContentMarker) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_ucloud_photoall, container, false);
        initViews(view);
        bindListeners();
        // sortKey is read from preferences and set on the adapter before initActionBar, because
        // the top bar shows sortKey as its sort text.
        sortKey = UCloudPreferences.getPhotoFolderSort();
        adapter.setSortKey(sortKey);
        initActionBar();
        return view;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
            Logger2.debug("onHiddenChanged : " + hidden);
            super.onHiddenChanged(hidden);


            // When the fragment is shown again, a pending refresh from the activity is consumed by
            // clearing both pending flags before reloading from the first page. Otherwise only the
            // top bar is rebuilt.
            if (hidden == false) // 사진  화면 전환
            {
                UCloudPhotoActivity activity = (UCloudPhotoActivity) getActivity();
                if (activity.isRefreshPending()) {
                    activity.setRefreshPending(false);
                    activity.setDeletePending(false);
                    initActionBar();
                    openPermissionActivity();
                } else
                    initActionBar();
                getTopBarController().setSearchVisible(false);
            }

         }

    /**
     * Adds one page of a folder's files: the server total replaces totalFileCount, the page size
     * is added to the received count, and the offset moves by 100. The cast expects the caller to
     * have already parsed the reply as ContetntListRes.
     */
    public void appendFileList(BaseRes response) {
        ContetntListRes listRes = (ContetntListRes) response;

        folderRequestId = CloudPaths.pendingCount;
        totalFileCount = listRes.iTotalCnt;

        currentFolderTotalCount += listRes.filelist.size();
        folderStartIndex += 100;
        fileList.addAll(listRes.filelist);
    }

    /**
     * Rebuilds the grid from the items already shown plus the new page, sorted together by the
     * current sortKey, so a later page can place folders between earlier ones instead of only
     * appending them.
     */
    public void applyFolderList(ContetntFolderListRes rst) {
        loading = false;
        requestId = CloudPaths.pendingCount;


        ArrayList<ADataInfo> temp = new ArrayList<ADataInfo>();


        // First page of a reload: the adapter is emptied and the footer is added to signal that
        // more may follow.
        if (totalCount == CloudPaths.pendingCount)
        {
            listView.addFooter(footerView);
            adapter.clearAll();
        }
        totalCount = rst.iTotalCnt;
        startIndex += 100;

        // In selection mode 2 a full selection is remembered so it can be reapplied to the larger
        // list. An empty selection is not treated as select-all.
        boolean allSelect = false;
        if (adapter.getSelectMode() == 2) {
            allSelect = adapter.isAllSelected();
            if (adapter.getSelectedCount() == 0) {
                 getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
                allSelect = false;
            }
        }

        if (adapter.getItemCount() > 0) {

            ArrayList<ADataInfo> arList = (ArrayList) adapter.getItems();
            temp.addAll(arList);
            adapter.clearAll();
        }

        temp.addAll(rst.folderlist);
        Collections.sort(temp, new DataInfoComparator(sortKey));
        adapter.addItems((ArrayList) temp);


        if (allSelect) {
            adapter.selectAll();
            getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
        }

        if (adapter.getItemCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.UCLOUD_CONTENT_PHOTO_EMPTY));

        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        listView.onRefreshComplete();
        // For example, with a total of 250 the footer stays after 100 and 200 items and is removed
        // once 250 are shown.
        if (totalCount <= adapter.getItemCount())
        {
            listView.removeFooter(footerView);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMenuAction(String menu) {
        // Stores the new sort choice and reloads from offset 0. totalCount goes back to the
        // marker, so the first reply clears the adapter before the new order is applied.
        sortKey = menu;
        UCloudPreferences.setPhotoFolderSort(sortKey);
        openPermissionActivity();
    }

    /**
     * Resets paging and requests the first page. Clearing loading and the total first lets
     * loadMore pass its guard even if a request was still in flight.
     */
    public void openPermissionActivity() {

        if (requestId > 0)
            networkManager.cancelTask(requestId);
        listView.removeFooter(footerView);
        loading = false;
        totalCount = CloudPaths.pendingCount;
        startIndex = 0;

        loadMore();
    }

    /**
     * Mode 2 is the selection mode used throughout this fragment and mode 0 the normal one. Only
     * the adapter mode changes here, not the top bar.
     */
    public void setSelectAll(boolean selectAll) {
        if (selectAll) {
            adapter.setSelectMode(2);
        } else {
            adapter.setSelectMode(0);
        }
        adapter.notifyDataSetChanged();
    }
}
