/*
 * Shows a paged list of documents fetched by tag for the folderId string, and runs single-item and
 * batch file actions on it. Several events call openPermissionActivity, which resets paging and
 * calls loadMore: creating the fragment, re-showing it when the activity's checkSimpleLoginApp
 * returns true, choosing a sort, and a successful rename or folder change. NetworkCallback routes
 * each reply by endpoint type, and list pages go to onContentLoaded, which appends them to the
 * FileManagerAdapter and updates the footer and empty view. A batch operation copies the adapter's
 * selection into fileList and walks it one item per network reply: startOperation primes the
 * state, processNextFile sends one request, and onFileProcessed records the outcome and then sends
 * the next request or finishes. The fields offset, totalCount, loading and requestId hold the
 * paging state and are reset together.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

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
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.DownloadHelper;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.common.listview.lib.PullToRefreshListView;
import com.eltarix.widgets.uucloud.common.listview.lib.QuickMenuListener;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.ContetntListRes;
import com.eltarix.widgets.uucloud.network.response.FileInfoRes;
import com.eltarix.widgets.uucloud.network.response.FolderInfoRes;
import com.eltarix.widgets.uucloud.network.response.info.FileBaseInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.util.ArrayList;

public class DocumentListFragment2 extends FileContentBase implements OnItemActionListener, ContentListener,
        QuickMenuListener {

    /**
     * Set in onAttach by casting the activity, so attaching to an activity that does not implement
     * ContentMarker throws ClassCastException.
     */
    private ContentMarker host;
    FileManagerAdapter adapter;
    PullToRefreshListView pullListView;
    View footerView;
    /**
     * Start position of the next page request; onContentLoaded advances it by 100 per page,
     * matching the page size that loadMore requests.
     */
    private int offset = 0;
    /**
     * While this equals CloudPaths.pendingCount, no page has arrived since the last reset:
     * loadMore then shows the loading indicator, and onContentLoaded clears the adapter before
     * appending.
     */
    private int totalCount = CloudPaths.pendingCount;
    /**
     * Set by loadMore and cleared by onContentLoaded or openPermissionActivity; it keeps
     * scroll-triggered calls from sending a second page request while one is outstanding.
     */
    boolean loading = false;
    /**
     * Snapshot of the selected items taken by startOperation; the batch steps index into it with
     * currentIndex rather than reading the live adapter, which shrinks as items are removed.
     */
    private ArrayList<FileInfo> fileList;
    /**
     * Starts at CloudPaths.pendingCount and is incremented by onFileProcessed before it is
     * compared with fileList.size(), so each reply moves the batch forward by one item.
     */
    int currentIndex;
    private final int pageLimit = 24;
    /**
     * Id of the outstanding list request; openPermissionActivity cancels it only when it is
     * positive.
     */
    int requestId = CloudPaths.pendingCount;
    /**
     * Number of batch items whose reply was not a success; when above zero at the end of the
     * batch, the failure dialog replaces the delayed success runnable.
     */
    int failCount;
    private LinearLayout emptyLayout;
    private TextView emptyText;

    String folderId;

    private String sortType = "DD";
    private int titleRes = 548;
    ArrayList<String> pathList = new ArrayList<String>();
    final int initialMode = 1;
    /**
     * Kept in a field because startOperation detaches it during a batch and later steps reattach
     * the same instance.
     */
    AbsListView.OnScrollListener scrollListener = new FileScrollListener(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        host = (ContentMarker) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_ucloud_document_all, container, false);
        Logger2.log("SubFragment onCreatView");

        initViews(view);

        bindListeners();

        sortType = "DD";
        titleRes = 550;
        setupActionBar();

        adapter.setSearchText(sortType);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger2.log("SubFragment onActivityCreated");
        openPermissionActivity();
    }

    /**
     * When the fragment becomes visible, it always restores the top bar and hides search, but it
     * reloads the list only when the activity reports checkSimpleLoginApp, clearing the activity's
     * tag-updated flag first.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger2.log("onHiddenChanged : " + hidden);
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (((UCloudDocumentActivity) getActivity()).checkSimpleLoginApp()) {
                ((UCloudDocumentActivity) getActivity()).setTagUpdated(false);
                setupActionBar();
                openPermissionActivity();
            } else {
                setupActionBar();
            }
            getTopBarController().setSearchVisible(false);
        }
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    /**
     * Must run before bindListeners and setupActionBar, which use pullListView and the adapter
     * created here.
     */
    private void initViews(View view) {

        pullListView = (PullToRefreshListView) view.findViewById(R.id.section_list);
        emptyLayout = (LinearLayout) view.findViewById(R.id.list_ll_empty);
        emptyText = (TextView) view.findViewById(R.id.section_list_txt_empty);

        adapter = new FileManagerAdapter(context, this, 1, 2);

        pullListView.setAdapter(adapter);
        pullListView.setQuickMenuListener(this);
        pullListView.setDrawerLayout(getDrawerLayout());
        pullListView.setTopPadding(getResources().getDimensionPixelSize(R.dimen.ucloud_content_subtop));
        pullListView.setOnItemClickListener(new FileItemClickListener(this));
        pullListView.setOnItemLongClickListener(new DocumentItemLongClickListener(this));
        Logger2.log("devuser m_adapter 11: " + adapter);

        // The footer is inflated once with no parent and is later added or removed by the paging
        // code; removeFooter is also called when it is not attached.
        footerView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.item_file_manager_row_footer, null);
    }

    private void bindListeners() {
        pullListView.setOnRefreshListener(new DocumentRefreshListener(this));
        pullListView.setOnScrollListener(scrollListener);
    }

    /**
     * The title comes from folderId, so setFolderId has to be called before the view is created
     * for the title to show.
     */
    private void setupActionBar() {
        getTopBarController().setPageType(9);
        getTopBarController().setTitle(folderId);
        selectPage(titleRes);
        initSortType();
        getTopBarController().setTagButtonText(true, getString(R.string.base_function_make_tag_add));
        getTopBarController().setTitleBackground(R.drawable.title_btn_back);
    }

    private void initSortType() {
        getTopBarController().setSortVisible(true);
        getTopBarController().setSortText(sortType);
        Logger2.log("SubFragment initSortType");
        getTopBarController().setSelectionMode(false);
    }

    /**
     * Restarts the list from the first page: it cancels any pending request, drops the footer, and
     * puts totalCount back to the sentinel so the next page replaces the adapter contents instead
     * of appending to them.
     */
    public void openPermissionActivity() {

        if (requestId > 0)
            networkManager.cancelTask(requestId);
        pullListView.removeFooter(footerView);
        loading = false;
        totalCount = CloudPaths.pendingCount;
        offset = 0;
        loadMore();
    }

    @Override
    public boolean NetworkCallback(Object buffer, ApiEndpoint type, BaseRes result) {
        pullListView.onRefreshComplete();

        switch (type) {
        case PT_GET_FOLDER_INFO:
        case PT_GET_FILE_INFO:
            showLoading(false);
            onInfoResult((ADataInfo) buffer, result);
            break;
        case PT_MODIFY_FOLDER:
        case PT_RENAME_FILE:
            showLoading(false);
            onRefreshResult((ADataInfo) buffer, result);
            break;
        case PT_DELETE_FILE:
        case PT_CLEAR_FOLDER_TRASH:
        case PT_CLEAR_FILE_TRASH:
            // The buffer type tells the two delete paths apart: an Integer is the batch mode
            // passed by processNextFile, and an ADataInfo is the single item confirmed through
            // onItemAction.
            if (buffer instanceof Integer) {
                onFileProcessed((Integer) buffer, result);
                return true;
            } else if (buffer instanceof ADataInfo) {
                onDeleteResult((ADataInfo) buffer, result);
            } else
                showLoading(false);
            break;
        case PT_COPY_FILE:
        case PT_TAG_SET:
            // Copy and tag replies are taken to be batch steps, so their buffer must be the
            // Integer mode; a different buffer type here throws ClassCastException.
            onFileProcessed((Integer) buffer, result);
            break;
        case PT_SET_FAVORITE_FOLDER:
        case PT_SET_FAVORITE_FILE:
            showLoading(false);
            onFavoriteResult((ADataInfo) buffer, result);
            break;
        case PT_GET_PHOTO_LIST_BY_FOLDER:
            onContentListResult(result);
            break;
        case PT_GET_LIST_BY_TAG:
            onContentListResult(result);
            break;
        case PT_GET_PHOTO_LIST_BY_MONTH:
            onContentListResult(result);
            break;
        default:
            break;
        }

        return super.NetworkCallback(buffer, type, result);
    }

    private void onRefreshResult(ADataInfo data, BaseRes result) {
        if (result.isSuccess()) {
            pullListView.closeOpenedItems();
            openPermissionActivity();
        }
    }

    /**
     * Only a result code of 0 is parsed and appended. Any other code just ends the refresh, and
     * the loading flag stays set until the next openPermissionActivity.
     */
    private void onContentListResult(BaseRes result) {
        if (result.getResult() == 0) {
            ContetntListRes response = (ContetntListRes) BaseRes.parse(ContetntListRes.class, result);
            Logger2.debug("processGetMovieListAll Success");
            onContentLoaded(response);
        } else {
            pullListView.onRefreshComplete();
        }
        showLoading(false);
    }

    /**
     * Appends one page. It keeps "select all" across paging: if the list was in check mode 4 with
     * every item selected, the new items are selected too. For example, with 100 of 100 selected
     * and 100 more arriving, all 200 end up selected.
     */
    public void onContentLoaded(BaseRes result) {

        ContetntListRes response = (ContetntListRes) result;

        loading = false;
        requestId = CloudPaths.pendingCount;

        // First page since a reset: the old items are cleared here instead of in
        // openPermissionActivity, so the list keeps showing its old contents until the new data
        // arrives.
        if (totalCount == CloudPaths.pendingCount) {
            pullListView.addFooter(footerView);
            adapter.clearItems();
        }
        totalCount = response.iTotalCnt;
        offset += 100;

        boolean selectedAll = false;
        int nCheckMode = adapter.getCheckMode();
        if (nCheckMode == 4) {
            selectedAll = adapter.isAllSelected();
            int checkedCount = adapter.getSelectedCount();
            // With nothing selected, isAllSelected is not trusted; the counts are refreshed and
            // the re-selection after the append is skipped.
            if (checkedCount == 0) {
                getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
                selectedAll = false;
            }
        }

        adapter.addItems(response.filelist);

        if (selectedAll) {
            adapter.selectAll();
            getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
        }

        if (adapter.getItemCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.UCLOUD_CONTENT_DOCUMENT_EMPTY));
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        // Once the adapter holds iTotalCnt items or more, the footer is removed and loadMore stops
        // requesting. For example, a total of 130 items loads as pages of 100 and 30.
        if (totalCount <= adapter.getItemCount()) {
            pullListView.removeFooter(footerView);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the detail dialog from the parsed reply. A file shows its size, its modified date and
     * its tag, or a no-info string when the tag is empty. A folder shows its created date and
     * leaves the detail and tag blank.
     */
    private void onInfoResult(ADataInfo data, BaseRes result) {
        if (result.isSuccess()) {
            String title;
            String detail;
            String lastModified;
            boolean isFile = false;
            String tagString;
            String typeString = "";
            if (data.getType() == FileCategory.FILE) {
                FileBaseInfo info = ((FileInfoRes) result.parse(FileInfoRes.class)).base;
                String tag = "";
                if (info.tag != null && info.tag.length() > 0)
                    tag = info.tag;
                title = info.name;
                detail = FormatUtil.formatSize(info.size);
                lastModified = FormatUtil.formatDate(info.modifyDate, "yyyy.MM.dd a hh:mm");
                tagString = TextUtils.isEmpty(tag) ? getString(R.string.FILE_INFO_TAG_NOINFO) : tag;
                isFile = true;
            } else {
                FolderInfoRes info = (FolderInfoRes) result.parse(FolderInfoRes.class);
                title = info.name;
                detail = "";
                lastModified = FormatUtil.formatDate(info.createDate, "yyyy.MM.dd a hh:mm");
                tagString = "";
                FormatUtil.formatDate(info.modifyDate, "yyyy.MM.dd a hh:mm");

            }

            DialogUtils.showCustomDialogDefault(getActivity(), isFile, title, detail, typeString, 1, lastModified, "",
                    tagString);
        }
    }

    /**
     * After a single delete, the item is removed locally instead of reloading. totalCount and
     * offset are lowered by one so they stay in step with the shorter loaded list, and the adapter
     * is rebuilt from a copy of its own items.
     */
    private void onDeleteResult(ADataInfo data, BaseRes result) {
        if (result.isSuccess()) {
            adapter.clearSelection();
            pullListView.closeOpenedItems();
            adapter.removeItem(data);
            totalCount--;
            offset--;

            ArrayList<FileInfo> fileList = (ArrayList<FileInfo>) this.adapter.copyItems().clone();
            adapter.clearItems();
            adapter.addItems(fileList);
            if (this.adapter.getCount() == 0)
                emptyLayout.setVisibility(View.VISIBLE);
            else
                emptyLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            showToast(R.string.FILE_MANGER_DELETE_FINISH);

        } else
            showLoading(false);

        // Reattaches the scroll listener whether or not the delete succeeded.
        pullListView.setOnScrollListener(scrollListener);
    }

    /**
     * Called once to start a batch with a null result, which records nothing, and then once per
     * reply. For modes other than 1, a successful item is removed from the adapter. When the index
     * passes the end of fileList, the batch ends with either the failure dialog or the delayed
     * success runnable.
     */
    void onFileProcessed(int mode, BaseRes result) {
        if (result != null) {
            if (result.isSuccess()) {
                if (mode != 1) {
                    adapter.removeItem(fileList.get(currentIndex));
                }
            } else
                failCount++;
        }

        currentIndex++;
        if (currentIndex < fileList.size()) {
            processNextFile(mode);
        } else {
            getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
            adapter.notifyDataSetChanged();
            if (failCount > 0) {
                // On partial failure, the adapter is refilled from copies of its remaining items
                // and of its selection, then the selection is set again, so items that failed stay
                // selected.
                final ArrayList<FileInfo> fileList = (ArrayList<FileInfo>) this.adapter.copyItems().clone();
                final ArrayList<FileInfo> selectedList = (ArrayList<FileInfo>) this.adapter.getSelectedItems().clone();
                adapter.clearItems();
                adapter.addItems(fileList);
                adapter.setSelectedItems((ArrayList) selectedList);
                adapter.notifyDataSetChanged();
                showLoading(false);
                DialogUtils.showMessageWithCallback(getActivity(), String.format(getString(R.string.FOLDER_FAIL),
                        failCount), new DocumentCompleteCallback(this, mode));
            } else {
                // The success runnable is posted 700 ms later, while the status bar is set to show
                // the batch as complete right away.
                new Handler().postDelayed(new DocumentResultRunnable(this, mode), 700);
                setStatus(true, fileList.size(), fileList.size());
                refreshMenu();
                pullListView.setOnScrollListener(scrollListener);
            }
        }
    }

    /**
     * Sends the request for the item at currentIndex. The reply comes back through NetworkCallback
     * with the mode as its buffer, which moves the batch on. Modes other than 2, 5 and 6 send
     * nothing and only update the status.
     */
    private void processNextFile(int mode) {
        FileInfo info = fileList.get(currentIndex);
        Logger2.log("nextData = " + info);
        switch (mode) {
        case 2:
            deleteItem(Integer.valueOf(mode), info);
            break;
        case 5:
            // In mode 5, when updateTagging returns false no reply is expected, so
            // RefreshResultTask is posted after 100 ms instead.
            if (!updateTagging(Integer.valueOf(mode), info, folderId, 5)) {
                new Handler().postDelayed(new RefreshResultTask(this), 100);
            }
            break;
        case 6:
            updateTagging(Integer.valueOf(mode), info, folderId, 6);
            break;
        default:
            break;
        }
        setStatus(true, fileList.size(), currentIndex);
    }

    /**
     * On success the local favorite flag is flipped to match the request, which asked for the
     * opposite of the current value.
     */
    private void onFavoriteResult(ADataInfo data, BaseRes result) {
        if (result.isSuccess()) {
            data.setFavorite(!data.isFavorite());
            adapter.updateItem(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onListChanged(ArrayList<FileInfo> fileList) {
        if (fileList != null) {
            for (FileInfo info : fileList)
                adapter.updateItem(info);
            adapter.notifyDataSetChanged();
        }

    }

    protected void onListScroll(AbsListView view, int scrollState) {
        if (getTopBarController() != null) {
            getTopBarController().onListScroll(view, scrollState);
        }
    }

    /**
     * Maps bottom-menu actions. Delete (2) and mode 6 start a confirmed batch, while download (4)
     * and share (32) act on the current selection directly. Menu code 512 starts batch mode 6.
     */
    @Override
    public void onItemChanged(int mode) {
        switch (mode) {
        case 2:
            startOperation(2);
            break;
        case 4:
            new DownloadHelper().downloadList(getActivity(), this, adapter.getSelectedItems());
            break;
        case 32:
            showShareMenu(adapter.getSelectedItems());
            break;
        case 512:
            startOperation(6);
            break;
        default:
            break;
        }
    }

    @Override
    public void onRangeChanged(int type, int value) {

        switch (type) {
        case 5:
            DocumentAllFragment docFragment = new DocumentAllFragment();
            docFragment.setDocType(1, folderId);
            ((UCloudDocumentActivity)getActivity()).addFragment(docFragment);
            break;
        case 6:
            setSelectionMode(true);
            break;
        case 7:
            int nTotalCnt = adapter.getItemCount();
            int nSelected = adapter.getSelectedCount();
            if (nTotalCnt == nSelected)
                adapter.clearSelection();
            else
                adapter.selectAll();

            adapter.notifyDataSetChanged();
            getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
            refreshMenu();
            break;
        case 8:
            setSelectionMode(false);
            break;
        case 9:
            showTypePicker(1010);
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemAction(int type, final ADataInfo data) {
        switch (type) {

        case 1:
            DialogUtils.showDeleteConfirm(getActivity(), data,
                    new ContentLoadCallback(DocumentListFragment2.this, data), 1);
            break;
        case 2:
            new DownloadHelper().downloadSingle(getActivity(), this, data);
            break;
        case 3:
            if (!data.isFavorite())
                SamMenuManager.openMenu(166);
            networkManager.setFavoriteFile(data, data.getId(), !data.isFavorite());
            break;
        case 4:
            showMoreMenu(data);
            break;
        case 5:
            pullListView.closeOpenedItems();
            break;
        case 6:
            pullListView.openItemMenu(CloudPaths.pendingCount);
            break;
        case 8:
            showRenameDialog(data);
            break;
        default:
            break;
        }
    }

    @Override
    public void onMenuAction(String sort) {
        sortType = sort;
        Logger2.log();
        openPermissionActivity();
        adapter.setSearchText(sortType);
    }

    /**
     * Requests the next page only when no request is outstanding and more items may exist, meaning
     * the total is still unknown or larger than what is loaded. No request is sent while folderId
     * is empty, and the loading indicator appears only for the first page.
     */
    final void loadMore() {
        if (!loading && (totalCount == CloudPaths.pendingCount || totalCount > adapter.getItemCount())) {
            if (!TextUtils.isEmpty(folderId)) {
                requestId = networkManager.getListByTag("", folderId, offset, 100,
                        getString(R.string.UCLOUD_CONTENT_TAG_DOC), sortType);
            }
            loading = true;
            if (totalCount == CloudPaths.pendingCount) {
                showLoading(true);
            }
        }
    }

    /**
     * Resets all tab states with 32767, then enables the current page's tab only while at least
     * one item is selected.
     */
    final void refreshMenu() {
        selectPage(titleRes);
        setTabState(32767, false);
        setTabState(titleRes, adapter.getSelectedCount() > 0);
    }

    /**
     * Selection mode uses check mode 4 and turns off row swiping; leaving it sets check mode 2 and
     * turns swiping back on.
     */
    void setSelectionMode(boolean isOn) {
        getTopBarController().setSelectionMode(isOn);
        pullListView.setSwipeEnable(!isOn);
        adapter.setCheckMode(isOn ? 4 : 2);
        refreshMenu();
    }

    /**
     * Same mode switch as setSelectionMode, but it does not touch the top bar or the tab state,
     * and it redraws the list itself.
     */
    public void setSwipeMode(boolean isOn) {
        pullListView.setSwipeEnable(!isOn);
        if (isOn) {
            Logger2.log("devuser ## OnSetSelectionMode True");
            adapter.setCheckMode(4);
        } else {
            Logger2.log("devuser ## OnSetSelectionMode false");
            adapter.setCheckMode(2);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter index is taken as one less than the list position passed in.
     */
    @Override
    public void onQuickOpen(int position) {
        adapter.setFocusPosition(position - 1);
    }

    @Override
    public void onQuickClose(int position) {
        adapter.resetFocus(position - 1);
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        setSwipeMode(isChecked);
    }

    /**
     * Starts a batch on a copy of the current selection. Modes 2, 5 and 6 read fileList.get(0), so
     * they need at least one selected item. Other modes start right away, and for modes other than
     * 1 paging is paused by detaching the scroll listener and removing the footer until the batch
     * ends.
     */
    private void startOperation(int mode) {
        currentIndex = CloudPaths.pendingCount;
        failCount = 0;

        fileList = (ArrayList<FileInfo>) adapter.getSelectedItems().clone();

        // modes 2, 5 and 6 ask for confirmation before the batch starts
        if (mode == 5 || mode == 6 || mode == 2) {
            showBatchConfirm(mode, fileList.get(0), new DocumentTaskCallback(this, mode), fileList.size());
        } else {
            onFileProcessed(mode, null);
            if (mode != 1) {
                pullListView.setOnScrollListener(null);
                pullListView.removeFooter(footerView);
            }
        }
    }

}
