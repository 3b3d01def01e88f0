/*
 * Shows a photo list that loads from the server in pages of 100 and runs batch actions on the
 * selected photos. requestPage asks for the next page. NetworkCallback routes the reply through
 * onListResponse into onContentLoaded, which appends the files and updates the footer, the empty
 * view and the selection. contentType decides which request is sent, how the title bar looks and
 * whether the list starts in pick mode with a bottom bar. Batch commands walk a cloned list of
 * selected files one network call at a time: onItemResult advances currentIndex and loadNext sends
 * the next request.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.activity.ucloudcontent.print.UCloudPrintActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.rcs.UCloudRCSActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentMarker;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.FileContentBase;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter.FileRowAdapter;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter.ItemActionListener;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.FileOpener;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.common.listview.lib.PullToRefreshListView;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.ContetntListRes;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.util.ArrayList;
import java.util.Iterator;

public class PhotoAllFragment extends FileContentBase
        implements ItemActionListener, ContentListener {

    /**
     * Offset of the next page to request. It is moved ahead by 100 after each reply and reset to 0
     * whenever the list is reloaded.
     */
    private int startIndex = 0;

    /**
     * Total item count reported by the server. While it holds the CloudPaths.pendingCount
     * sentinel, no page has arrived yet, so the next reply is treated as the first page.
     */
    private int totalCount = CloudPaths.pendingCount;

    /**
     * Picks the list mode. 0 requests all photos with the saved sort, 2 requests a folder, 3
     * requests a tag, and 1, 4 and 5 are pick modes that open with selection and the bottom bar.
     * It must be set before onCreateView, because bindViews reads it.
     */
    public int contentType = 0;

    private String sortType = "DD";

    /**
     * Toolbar page mask passed to selectPage. updateTitleBar sets it for each contentType.
     */
    private int toolbarFlags = 38;

    PullToRefreshListView listView;

    private LinearLayout emptyLayout;

    private TextView emptyText;

    View bottomBar;

    Button cancelButton;

    Button tagButton;

    View footerView;

    public String folderName;

    FileRowAdapter adapter;

    FolderInfo folder;

    boolean isLoading = false;

    /**
     * Id of the list request in flight, or the sentinel when none is pending.
     * openPermissionActivity cancels the request only when the id is positive.
     */
    int requestId = CloudPaths.pendingCount;

    ArrayList<String> names = new ArrayList<>();


    public void setFolder(int contentType, FolderInfo folder) {
        this.contentType = contentType;
        this.folder = folder;
    }

    public void showFolderName(int contentType, String mFolderName) {
        this.contentType = contentType;
        this.folderName = mFolderName;
        Logger2.log(this.folderName);
    }

    protected void onScrolled(AbsListView view, int scrollState) {
        if (getTopBarController() != null) {
            getTopBarController().onListScroll(view, scrollState);
        }
    }

    /**
     * Called once per received page. On the first page (totalCount still the sentinel) it attaches
     * the loading footer and empties the adapter, so stale rows from a previous sort or reload are
     * dropped before the new rows are added.
     */
    public void onContentLoaded(BaseRes res) {
        ContetntListRes response = (ContetntListRes) res;

        isLoading = false;
        requestId = CloudPaths.pendingCount;

        if (totalCount == CloudPaths.pendingCount) {
            //처음에 넣어줌.
            listView.addFooter(footerView);
            adapter.clear();
        }

        totalCount = response.iTotalCnt;
        // Moves forward by the fixed page size whatever the number of files returned, so the next
        // request starts right after this page.
        startIndex += 100;

        // 1. Selection modeo && SelectAll일 때 -> select All
        // 2. 전체 데이터가 없을경우 (사진, 동영상의 경우) - 함부로 전환하지 못하게
        // 3. No Select면 -> select None인채로 유지

        boolean selectAll = false;

        // In selection mode an "all selected" state must survive the new rows. For example, with
        // 100 rows all selected, the next page appends 100 more and selectAll runs again, so 200
        // are selected. The state is dropped when nothing is selected, and in pick modes 1, 4 and
        // 5 while the adapter is still empty.
        if (adapter.getSelectMode() == 2) {
            selectAll = adapter.isAllSelected();

            if (adapter.getSelectedCount() == 0) {
                getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
                selectAll = false;
            }

            if ((contentType == 1 || contentType == 4 || contentType == 5) && adapter.getFileCount() == 0) {
                if (totalCount > 0)
                    updateBottomButtons();
                selectAll = false;
            }

        }

        adapter.addFiles(response.filelist);

        if (selectAll) {
            adapter.selectAll();
            getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
        }

        if (adapter.getFileCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            tagButton.setEnabled(false);
            emptyText.setText(getString(R.string.UCLOUD_CONTENT_PHOTO_EMPTY));
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        listView.onRefreshComplete();

        // The footer stays while rows remain. With totalCount 250 it is kept after 100 and 200
        // rows and removed once 250 are shown.
        if (totalCount <= adapter.getFileCount()) {
            listView.removeFooter(footerView);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the chosen sort, saving it to preferences only for the all-photos mode, then reloads
     * from the first page so the server returns rows in the new order.
     */
    @Override
    public void onMenuAction(String sortType) {
        this.sortType = sortType;

        if (contentType == 0) {
            UCloudPreferences.setPhotoAllSort(this.sortType);
        }
        Logger2.log("mSortType" + this.sortType);

        adapter.setSortKey(this.sortType);

        openPermissionActivity();
    }

    /**
     * Swaps in updated copies of files changed elsewhere and redraws. A null list leaves the
     * adapter untouched.
     */
    @Override
    public void onListChanged(ArrayList<FileInfo> fileInfos) {
        // Image Refresh
        if (fileInfos == null) {
            return;
        }

        Iterator<FileInfo> iter = fileInfos.iterator();
        FileInfo tFileInfoCloud;

        while (iter.hasNext()) {
            tFileInfoCloud = iter.next();
            adapter.replaceFile(tFileInfoCloud);
            if (tFileInfoCloud.isFavorite()) {
                Logger2.log("jdoe ##onChangedList loadedImage.Name:" + tFileInfoCloud.getName());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Select mode 2 shows check boxes and mode 0 hides them. Pick modes 1, 4 and 5 always keep the
     * bottom bar visible.
     */
    public void setSelectionMode(boolean selectionMode) {

        if (selectionMode) {
            Logger2.log("jdoe ## OnSetSelectionMode True");
            adapter.setSelectMode(2);
        } else {
            Logger2.log("jdoe ## OnSetSelectionMode false");
            adapter.setSelectMode(0);
        }

        if (contentType == 1 || contentType == 4 || contentType == 5) {
            bottomBar.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the tapped file with the whole loaded list for paging, and each list mode passes its
     * own code to the opener. In mode 0 the parent folder is a new FolderInfo carrying the first
     * row's parent id. In modes 2 and 3 it is the folder given through setFolder. Taps do nothing
     * in pick modes 1, 4 and 5.
     */
    @Override
    public void onItemClick(int position) {
        switch (contentType) {
            case 0: {
                FolderInfo fakeFolder = new FolderInfo();
                fakeFolder.setId(adapter.getFileInfo(0).getParentId());
                FileOpener.openFileInList(getActivity(), this, adapter.getFileInfo(position), adapter.getFiles(), fakeFolder, sortType, 3, null, 0, totalCount, PlayerFileInfoType.ULOUD);
                break;
            }
            case 2:
                FileOpener.openFileInList(getActivity(), this, adapter.getFileInfo(position), adapter.getFiles(), folder, sortType, 4, null, 0, totalCount, PlayerFileInfoType.ULOUD);
                break;
            case 3:
                FileOpener.openFileInList(getActivity(), this, adapter.getFileInfo(position), adapter.getFiles(), folder, sortType, 5, null, 0, totalCount, PlayerFileInfoType.ULOUD);
                break;
            default:
                break;
        }

    }

    /**
     * Flips the row's selection, mirrors it on the check icon, and then refreshes the title counts
     * and bottom buttons.
     */
    @Override
    public void onCheckClick(int position, ImageView iv) {
        Logger2.log("m_imageAdapter.isSelected(nIndex) = " + adapter.isSelected(position));
        adapter.setSelected(adapter.getFileInfo(position), !adapter.isSelected(position));
        Logger2.log("m_imageAdapter.isSelected(nIndex) = " + adapter.isSelected(position));
        iv.setSelected(adapter.isSelected(position));
        getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
        updateBottomButtons();
    }

    /**
     * Starts a batch command on a snapshot of the current selection, so later selection changes do
     * not move the loop. currentIndex is reset to the sentinel, and onItemResult increments it
     * before each loadNext.
     */
    final void startLoad(int nCmdNo) {

        currentIndex = CloudPaths.pendingCount;
        failCount = 0;

        items = (ArrayList<FileInfo>) adapter.getSelectedFiles().clone();

        // Commands 2, 5 and 6 first ask for confirmation, with the first selected item and the
        // count. Any other command starts at once through onItemResult with a null result, which
        // only advances the index.
        if (nCmdNo == 5 || nCmdNo == 6 || nCmdNo == 2) {
            showBatchConfirm(nCmdNo, (ADataInfo) items.get(0), new PhotoListResetCallback(this, nCmdNo), items.size());
        } else {
            onItemResult(nCmdNo, null);
            // Except for command 1, rows get removed during the loop, so paging is paused by
            // detaching the scroll listener and the footer. The listener is attached again after a
            // run with no failures.
            if (nCmdNo != 1) {
                listView.setOnScrollListener(null);
                listView.removeFooter(footerView);
            }
        }
    }

    /**
     * Snapshot of the files the running batch command works through.
     */
    ArrayList<FileInfo> items;

    /**
     * currentIndex points at the item whose result is awaited. failCount counts failed results in
     * the current batch.
     */
    int currentIndex, failCount;

    /**
     * Handles the result for items[currentIndex] and then moves on. A null baseRes means there is
     * no result to record, as at the start of a batch. On success every command except 1 removes
     * the item from the adapter. A failure is only counted.
     */
    void onItemResult(int nCmdNo, BaseRes baseRes) {

        if (baseRes != null)
            if (baseRes.isSuccess()) {
                // a copied item stays in the list
                if (nCmdNo != 1) {
                    Logger2.log("m_nCurrent 1:" + currentIndex);
                    adapter.removeFile(items.get(currentIndex));
                }
            } else {
                failCount++;
            }

        currentIndex++;
        Logger2.log("m_nCurrent 2:" + currentIndex);


        // Items remain, so the next request is sent. Its reply comes back through NetworkCallback
        // into this method again, which keeps the calls strictly one at a time.
        if (currentIndex < items.size()) {
            loadNext(nCmdNo);
            Logger2.log("m_nCurrent 3:" + currentIndex);
        } else {

            getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());

            adapter.notifyDataSetChanged();

            // Rebuilds the adapter from clones of its own rows and selection so the list is laid
            // out again, then reports the failure count in a dialog.
            if (failCount > 0) {
                @SuppressWarnings("unchecked")
                ArrayList<FileInfo> tempFileInfoCloud = (ArrayList<FileInfo>) adapter.getFiles().clone();
                @SuppressWarnings("unchecked")
                ArrayList<FileInfo> tempSelectedFileCloud = (ArrayList<FileInfo>) adapter.getSelectedFiles().clone();
                adapter.clear();
                adapter.addFiles(tempFileInfoCloud);
                adapter.setSelectedFiles(tempSelectedFileCloud);
                adapter.notifyDataSetChanged();
                showLoading(false);
                DialogUtils.showMessageWithCallback(getActivity(), String.format(getString(R.string.FOLDER_FAIL), failCount), new PhotoBackCallback(this, nCmdNo));
            } else {
                // On full success the result task runs after a 700 ms delay, while the progress
                // status is set to complete at once.
                new Handler().postDelayed(new PhotoOperationResultTask(this, nCmdNo), 700);
                setStatus(true, items.size(), items.size());
                updateBottomButtons();
                listView.setOnScrollListener(scrollListener);

            }

        }
    }

    /**
     * Shared listener that is attached in setListeners, removed during non-copy batches, and
     * attached again when a batch ends without failures.
     */
    AbsListView.OnScrollListener scrollListener = new PhotoAllScrollListener(this);

    @Override
    public void onCheckedChanged(boolean isChecked) {
        setSelectionMode(isChecked);
    }

    /**
     * Maps toolbar command codes to actions: 2 starts command 2, 512 starts command 6, 4 hands the
     * selection to performBatchAction, and 32 opens the share menu.
     */
    @Override
    public void onItemChanged(int command) {
        switch (command) {
            case 2:
                startLoad(2);
                break;
            case 4:
                performBatchAction(adapter.getSelectedFiles());
                break;
            case 32:
                showShareMenu(adapter.getSelectedFiles());
                break;
            case 512:
                startLoad(6);
                break;
            default:
                break;
        }

    }

    /**
     * Code 5 opens a new instance in mode 1 named after the current folder. 6 enters selection
     * mode. 7 toggles between selecting all and clearing the selection, depending on whether every
     * row is already selected. 8 leaves selection mode. 9 opens the type picker.
     */
    @Override
    public void onRangeChanged(int command, int mnChangedRange) {
        switch (command) {
            case 5:
                PhotoAllFragment photoList = new PhotoAllFragment();
                photoList.setFolderName(1, folder.getName());
                ((UCloudPhotoActivity) getActivity()).showFragment(photoList);
                break;
            case 6:
                setSelectionMode(true);
                updateBottomButtons();
                break;
            case 7:
                if (adapter.getFileCount() == adapter.getSelectedCount())
                    adapter.clearSelection();
                else
                    adapter.selectAll();
                adapter.notifyDataSetChanged();
                getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
                updateBottomButtons();
                break;
            case 8:
                setSelectionMode(false);
                break;
            case 9:
                showTypePicker(1000);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the sort, toolbar mask and title bar for the current contentType, and clears the owning
     * activity's pending-refresh flag where the mode has one. Modes 4 and 5 cast the activity to
     * the RCS and print activities, so they must be hosted there. Mode 0 reloads the saved sort.
     */
    private void updateTitleBar() {
        switch (contentType) {
            case 0:
                folderName = "";
                sortType = UCloudPreferences.getPhotoAllSort();
                toolbarFlags = 38;
                ((UCloudPhotoActivity) getActivity()).setRefreshPending(false);
                showCategoryFilter(getString(R.string.UCLOUD_CONTENT_PHOTO));
                getTopBarController().setTitleBackground(R.drawable.title_btn_home);
                getTopBarController().setPageType(7);
                getTopBarController().setTitleBackground(R.drawable.title_btn_home);
                break;
            case 1:
                toolbarFlags = 0;
                ((UCloudPhotoActivity) getActivity()).setRefreshPending(false);
                getTopBarController().setPageType(6);
                break;
            case 2:
                sortType = "DD";
                toolbarFlags = 38;
                ((UCloudPhotoActivity) getActivity()).setRefreshPending(false);
                getTopBarController().setItems((Object) folder.getName());
                getTopBarController().setTitleBackground(R.drawable.title_btn_back);
                getTopBarController().setPageType(9);
                getTopBarController().setTitleBackground(R.drawable.title_btn_back);
                break;
            case 3:
                sortType = "DD";
                toolbarFlags = 550;
                getTopBarController().setTagButtonText(true, getString(R.string.base_function_make_tag_add));
                getTopBarController().setItems((Object) folder.getName());
                getTopBarController().setTitleBackground(R.drawable.title_btn_back);
                getTopBarController().setPageType(9);
                getTopBarController().setTitleBackground(R.drawable.title_btn_back);
                break;
            case 4:
                toolbarFlags = 0;
                ((UCloudRCSActivity) getActivity()).setPendingReload(false);
                getTopBarController().setPageType(23);
                break;
            case 5:
                toolbarFlags = 0;
                ((UCloudPrintActivity) getActivity()).setPendingReload(false);
                getTopBarController().setPageType(6);
                break;
            default:
                sortType = "DD";
                break;
        }
        // Runs after the switch so it sees the toolbarFlags chosen above.
        selectPage(toolbarFlags);
        updateActionBar();
    }

    private void setListeners() {
        listView.setOnRefreshListener(new PhotoAllRefreshListener(this));

        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Always ends with selection mode off in the title bar, so showing the page again resets the
     * check mode there.
     */
    private void updateActionBar() {
        getTopBarController().setSortVisible(true);
        getTopBarController().setSortText(sortType);
        getTopBarController().setSelectionMode(false);
    }

    private ADataInfo pendingInfo;

    /**
     * Sends the request for items[currentIndex] for the command. Each request's reply comes back
     * through NetworkCallback.
     */
    private void loadNext(int nCmdNo) {

        FileInfo nextData = items.get(currentIndex);
        Logger2.log("nextData = " + nextData);
        switch (nCmdNo) {
            case 1:
                dispatchOperation(nCmdNo, nextData, pendingInfo);
                break;
            case 2:
                deleteItem(nCmdNo, nextData);
                break;
            case 5:
                Logger2.log(folderName);
                // Command 5 tags with folderName. When updateTagging returns false, no reply is
                // expected, so PhotoTagSuccessTask is posted after 100 ms instead.
                if (!updateTagging(nCmdNo, nextData, folderName, 5)) {
                    new Handler().postDelayed(new PhotoTagSuccessTask(this), 100);
                }
                break;
            case 6:
                updateTagging(nCmdNo, nextData, folder.getName(), 6);
                break;
            default:
                break;
        }
        // Reports currentIndex as the progress out of the total number of items.
        setStatus(true, items.size(), currentIndex);
    }

    /**
     * Requests the next page only when no request is in flight and either nothing has loaded yet
     * or the server reported more rows than the adapter holds. The blocking loader shows only for
     * the first page, and later pages rely on the footer.
     */
    final void requestPage() {
        // Modes 0, 1, 4 and 5 share the plain photo list. Mode 2 filters by folder id and mode 3
        // by the folder name used as a tag.
        if (!isLoading && (totalCount == CloudPaths.pendingCount || totalCount > adapter.getFileCount())) {
            switch (contentType) {
                case 0:
                case 1:
                case 4:
                case 5:
                    requestId = networkManager.getPhotoList("", startIndex, 100, sortType);
                    break;
                case 2:
                    requestId = networkManager.getPhotoListByFolder("", folder.getId(), startIndex, 100, sortType);
                    break;
                case 3:
                    requestId = networkManager.getListByTag("", folder.getName(), startIndex, 100, getString(R.string.UCLOUD_CONTENT_TAG_IMAGE), sortType);
                    break;
                default:
                    break;
            }
            Logger2.log("jdoe mStartIndex : " + startIndex);
            isLoading = true;
            if (totalCount == CloudPaths.pendingCount) {
                showLoading(true);
            }
        }
    }


    public void setFolderName(int contentType, String folderName) {
        this.contentType = contentType;
        this.folderName = folderName;
    }

    /**
     * The first load starts here, after onCreateView has created the list and adapter that
     * openPermissionActivity and the reply handling use.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        openPermissionActivity();
    }

    private ContentMarker activity;

    /**
     * The host activity must implement ContentMarker, or this cast throws.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (ContentMarker) activity;

    }

    /**
     * Resets paging to the first page and requests it. A pending list request is cancelled first
     * so that a late reply cannot be appended to the fresh list. isLoading is cleared so that
     * requestPage is not blocked.
     */
    public void openPermissionActivity() {

        if (requestId > 0)
            networkManager.cancelTask(requestId);
        listView.removeFooter(footerView);
        isLoading = false;
        totalCount = CloudPaths.pendingCount;
        startIndex = 0;
        requestPage();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Finds the views and creates the adapter before setListeners and updateTitleBar use them.
     * Modes 0 and 4 use the main top padding and the others use the sub-page padding.
     */
    private void bindViews(View root) {
        listView = (PullToRefreshListView) root.findViewById(R.id.section_list);

        emptyLayout = (LinearLayout) root.findViewById(R.id.list_ll_empty);
        emptyText = (TextView) root.findViewById(R.id.section_list_txt_empty);
        if (contentType == 0 || contentType == 4) {
            listView.setTopPadding(getResources().getDimensionPixelSize(R.dimen.ucloud_content_top));
        } else {
            listView.setTopPadding(getResources().getDimensionPixelSize(R.dimen.ucloud_content_subtop));
        }

        bottomBar = root.findViewById(R.id.ucloudcontent_tag_btn_lay);
        cancelButton = (Button) bottomBar.findViewById(R.id.item_bottom_btn_cancel);
        tagButton = (Button) bottomBar.findViewById(R.id.item_bottom_btn_tagset);
        cancelButton.setOnClickListener(new PhotoAllBackClickListener(this));
        if (contentType == 4) {
            tagButton.setText(getString(R.string.BOTTOM_ATTACH));
        } else if (contentType == 5) {
            tagButton.setText(getString(R.string.BOTTOM_PHOTO_PRINT));
        }
        tagButton.setOnClickListener(new PhotoAllConfirmClickListener(this));

        adapter = new FileRowAdapter(getActivity().getApplicationContext(), this, 1, 0);
        listView.setAdapter(adapter);
        listView.setSwipeEnable(false);

        // Pick modes start in select mode 2 with the bottom bar visible, so a tap on a check box
        // selects without a long press.
        if (contentType == 1 || contentType == 4 || contentType == 5) {
            adapter.setSelectMode(2);
            bottomBar.setVisibility(View.VISIBLE);
        }
        Logger2.log("jdoe m_adapter 11: " + adapter);

        // The footer is inflated once here. onContentLoaded adds it with the first page and
        // removes it when all rows are loaded.
        footerView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_file_manager_row_footer, null);

    }

    /**
     * contentType is read inside bindViews, so it must be set through setFolder, setFolderName or
     * showFolderName before the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragement_ucloud_photoall, container, false);
        bindViews(view);
        setListeners();

        if (contentType == 0)
            sortType = UCloudPreferences.getPhotoAllSort();

        updateTitleBar();
        adapter.setSortKey(sortType);

        return view;
    }

    @Override
    public void onDestroy() {

        bottomBar.setVisibility(View.GONE);

        super.onDestroy();
        Logger2.log("jdoe Photoall Destroy: ");

    }

    /**
     * A result code of 0 is treated as success and parsed into a list response. Otherwise only the
     * pull-to-refresh spinner is stopped. The loader is hidden in both cases.
     */
    private void onListResponse(BaseRes baseRes) {
        if ((baseRes.getResult()) == 0) {
            ContetntListRes response = (ContetntListRes) BaseRes.parse(ContetntListRes.class, baseRes);
            Logger2.info("processGetMovieListAll Success");
            onContentLoaded(response);
        } else {
            listView.onRefreshComplete();
        }

        showLoading(false);
    }

    /**
     * Pick modes only enable the confirm button while something is selected. Other modes first
     * disable tabs for the 32767 mask and then enable the toolbarFlags tabs when the selection is
     * not empty.
     */
    private void updateBottomButtons() {
        if (contentType == 1 || contentType == 4 || contentType == 5) {
            tagButton.setEnabled(adapter.getSelectedCount() > 0);
        } else {
            selectPage(this.toolbarFlags);
            setTabState(32767, false);
            setTabState(this.toolbarFlags, adapter.getSelectedCount() > 0);
        }
    }

    /**
     * A long press acts only outside selection mode: it enters selection mode and toggles the
     * pressed row.
     */
    @Override
    public void onItemLongClick(int position) {
        Logger2.log("onLongClick");
        if (adapter.getSelectMode() == 0) {
            getTopBarController().setSelectionMode(true);
            setSelectionMode(true);
            adapter.setSelected(adapter.getFileInfo(position), !adapter.isSelected(position));
            getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
            updateBottomButtons();
        }
    }

    @Override
    public void onPageSelected(int position) {
        showFolderName(position, "");
    }

    /**
     * Each time the fragment becomes visible again the title bar is rebuilt. When the photo
     * activity has flagged a pending refresh, the flag is cleared and the list reloads from the
     * first page.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

        Logger2.log("onHiddenChanged : " + hidden);
        super.onHiddenChanged(hidden);

        if (!hidden) {
            if (((UCloudPhotoActivity) getActivity()).isRefreshPending()) {
                ((UCloudPhotoActivity) getActivity()).setRefreshPending(false);
                updateTitleBar();
                openPermissionActivity();
            } else {
                updateTitleBar();
            }

        }
    }

    /**
     * Replies to item operations carry the command number as an Integer. They continue the batch
     * loop and return true without calling super. Other replies to those endpoints only hide the
     * loader and fall through to super, like the list replies.
     */
    @Override
    public boolean NetworkCallback(Object userData, ApiEndpoint ePtId, BaseRes baseRes) {

        Logger2.log("NetworkCallback : ePtId:" + ePtId);

        switch (ePtId) {
            case PT_CLEAR_FOLDER_TRASH:
            case PT_DELETE_FILE:
                if (userData instanceof Integer) {
                    onItemResult((Integer) userData, baseRes);
                    return true;
                } else {
                    showLoading(false);
                }
                break;
            case PT_COPY_FILE:
                if (userData instanceof Integer) {
                    onItemResult((Integer) userData, baseRes);
                    return true;
                } else {
                    showLoading(false);
                }
                break;
            case PT_CLEAR_FILE_TRASH:
                if (userData instanceof Integer) {
                    onItemResult((Integer) userData, baseRes);
                    return true;
                } else {
                    showLoading(false);
                }
                break;
            case PT_TAG_SET:
                if (userData instanceof Integer) {
                    onItemResult((Integer) userData, baseRes);
                    return true;
                } else {
                    showLoading(false);
                }
                break;
            case PT_GET_PHOTO_LIST:
                onListResponse(baseRes);
                break;
            case PT_GET_PHOTO_LIST_BY_FOLDER:
                onListResponse(baseRes);
                break;
            case PT_GET_LIST_BY_TAG:
                onListResponse(baseRes);
                break;
            case PT_GET_PHOTO_LIST_BY_MONTH:
                onListResponse(baseRes);
                break;
            default:
                Logger2.warn("unknown protocol : " + ePtId);
                break;
        }
        return super.NetworkCallback(userData, ePtId, baseRes);
    }

}
