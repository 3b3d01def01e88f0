/*
 * Shows a paged list of cloud movie files, either of one folder (mode 2) or of one tag (mode 3),
 * and runs single-item and multi-item file operations on that list. loadNextPage requests pages of
 * 100 rows. NetworkCallback receives every response and routes it by ApiEndpoint to a result
 * handler, and the handlers update the shared FileManagerAdapter, the footer row and the empty
 * view. openPermissionActivity resets the paging state (startIndex, totalCount, loading,
 * requestId) and reloads from the first page; it runs on start, after a sort change, after a
 * rename and when the fragment is shown again. Batch operations copy the selection into
 * pendingItems and send one request at a time, and onBatchResult moves index forward after each
 * response until every item has been handled. setFolderMode must be called before the view is
 * created, because setupActionBar reads folder's name in modes 2 and 3.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.eltarix.widgets.uucloud.activity.filemanager.SelectFolderActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentMarker;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.FileContentBase;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.DownloadHelper;
import com.eltarix.widgets.uucloud.common.FileOpener;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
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
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.util.ArrayList;

public class MovieContentFragment extends FileContentBase
        implements OnItemActionListener, ContentListener, QuickMenuListener {

    /**
     * Source of the list, set by setFolderMode. Mode 2 requests use its id. Mode 3 requests, the
     * title items, tag updates and the list fragment opened by onRangeChanged use its name.
     */
    FolderInfo folder = null;
    /**
     * Target folder returned by SelectFolderActivity, used by type 1 batch requests.
     */
    ADataInfo selectedFolder = null;
    FolderInfo currentFolder = null;

    PullToRefreshListView listView;
    FileManagerAdapter adapter;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private ContentMarker host;
    boolean loading = false;
    /**
     * Offset of the next page to request. It grows by 100 for each loaded page and is set back to
     * 0 by openPermissionActivity.
     */
    private int startIndex = 0;
    private final int headerHeight = 24;

    /**
     * Id of the outstanding list request. It returns to the pendingCount sentinel when a page
     * arrives, and openPermissionActivity cancels it only while it is positive.
     */
    int requestId = CloudPaths.pendingCount;
    /**
     * Server total of rows. While it equals the pendingCount sentinel, no page of the current load
     * has arrived. In that state loadNextPage shows the loading view, and onContentListLoaded
     * clears the adapter and adds the footer.
     */
    int totalCount = CloudPaths.pendingCount;
    /**
     * Page id passed to selectPage and setTabState; setupActionBar replaces it in modes 2 and 3.
     */
    private int titleResId = 36;

    /**
     * Mode 2 lists a folder and mode 3 lists a tag; loadNextPage sends no request for other
     * values.
     */
    public int mode = 0;
    /**
     * Sort key sent with each list request and shown by the sort control. setupActionBar resets it
     * to "DD" and onMenuAction replaces it.
     */
    String sortKey = "DD";
    View footerView;

    /**
     * Snapshot of the selection made by startBatch. index points at the item whose response is
     * awaited, and failCount counts failed responses in the current run.
     */
    private ArrayList<FileInfo> pendingItems;
    int initialMode = 1;
    final int listType = 1;
    ArrayList<String> selectedNames = new ArrayList<String>();

    int index;
    int failCount;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the hosting activity does not implement ContentMarker.
        host = (ContentMarker) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first page loads here, after onCreateView has built the listView and adapter that
        // openPermissionActivity uses.
        openPermissionActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragement_ucloud_photoall, container,
                false);

        // initViews must run first, because the later steps use listView and adapter.
        // setSearchText comes after setupActionBar because setupActionBar resets sortKey.
        initViews(v);
        setListeners();
        setupActionBar();

        adapter.setSearchText(sortKey);

        return v;
    }

    /**
     * Does nothing when getTopBarController returns null.
     */
    protected void onListScroll(AbsListView view, int scrollState) {
        if (getTopBarController() != null) {
            getTopBarController().onListScroll(view, scrollState);
        }
    }

    /**
     * Held in a field so startBatch can detach this listener and onBatchResult and onDeleteResult
     * can reattach the same instance.
     */
    AbsListView.OnScrollListener scrollListener = new MovieListScrollListener(
            this);

    private void initViews(View v) {
        listView = (PullToRefreshListView) v
                .findViewById(R.id.section_list);
        emptyLayout = (LinearLayout) v.findViewById(R.id.list_ll_empty);
        emptyText = (TextView) v.findViewById(R.id.section_list_txt_empty);
        adapter = new FileManagerAdapter(context, this, 1, 1);
        listView.setAdapter(adapter);
        listView.setQuickMenuListener(this);
        listView.setDrawerLayout(getDrawerLayout());
        listView.setTopPadding(getResources().getDimensionPixelSize(
                R.dimen.ucloud_content_subtop));
        listView.setOnItemClickListener(new MovieListItemClickListener(this));
        listView.setOnItemLongClickListener(new MovieListItemLongClickListener(
                this));
        Logger2.log("jdoe m_adapter 11: " + adapter);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated once. onContentListLoaded, openPermissionActivity and startBatch
        // add or remove it.
        footerView = inflater.inflate(R.layout.item_file_manager_row_footer,
                null);
    }

    private void setListeners() {
        listView.setOnRefreshListener(new MovieListRefreshListener(this));
        listView.setOnScrollListener(scrollListener);

    }

    /**
     * Requests a page only when no request is in flight and the load is new or rows are still
     * missing. For example, with totalCount 250 and 200 rows held, it requests from startIndex
     * 200; with 250 rows held it requests nothing.
     */
    final void loadNextPage() {
        if (loading == false) {
            if ((totalCount == CloudPaths.pendingCount || totalCount > adapter
                    .getItemCount())) {
                switch (mode) {

                case 2:
                    requestId = networkManager.getMovieListByFolder("", folder.getId(),
                            startIndex, 100,
                            sortKey);
                    break;

                case 3:
                    String tagName = getString(
                            R.string.UCLOUD_CONTENT_TAG_VIDEO);
                    requestId = networkManager.getListByTag("", folder.getName(),
                            startIndex, 100,
                            tagName, sortKey);
                    break;
                }
                Logger2.log("jdoe mStartIndex : " + startIndex);

                // Blocks further calls until onContentListLoaded or openPermissionActivity clears
                // the flag.
                loading = true;
                // The loading view is shown only for the first page; later pages show the footer
                // row instead.
                if (totalCount == CloudPaths.pendingCount) {
                    showLoading(true);
                }
            }
        }
    }

    /**
     * Must precede onCreateView, since setupActionBar reads folder there.
     */
    public void setFolderMode(int mode, FolderInfo folderInfo) {
        this.mode = mode;
        folder = folderInfo;
    }

    /**
     * Each mode sets its own title page and tag button before the shared page type, back button
     * and sort control are applied.
     */
    private void setupActionBar() {
        switch (mode) {

        case 2: {
            sortKey = "DD";
            titleResId = 2086;
            getTopBarController().setTagVisible(false);
            getTopBarController().setItems((Object) folder.getName());
            break;
        }

        case 3: {
            sortKey = "DD";
            titleResId = 2598;
            getTopBarController().setTagButtonText(true,
                    getString(R.string.base_function_make_tag_add));
            getTopBarController().setItems((Object) folder.getName());

            break;
        }

        default: {
            sortKey = "DD";
        }
        }

        getTopBarController().setPageType(9);
        getTopBarController().setTitleBackground(R.drawable.title_btn_back);
        selectPage(titleResId);

        setupToolbar();
    }

    private void setupToolbar() {
        getTopBarController().setSortVisible(true);
        getTopBarController().setSortText(sortKey);
        getTopBarController().setSelectionMode(false);
    }

    /**
     * Maps toolbar action codes to operations on the current adapter selection.
     */
    @Override
    public void onItemChanged(int action) {
        switch (action) {
        case 1:
            selectFolder(adapter.getSelectedItems());
            break;

        case 2:
            // Type 2 is a delete run; requestNext sends deleteItem for each item.
            startBatch(2);
            break;

        case 4:
            performBatchAction(adapter.getSelectedItems());
            break;

        case 32:
            showShareMenu(adapter.getSelectedItems());
            break;

        case 512:
            // Type 6 is a tag run; requestNext sends updateTagging with the folder name.
            startBatch(6);
            break;

        case 2048:
            resolveKind(adapter.getSelectedItems());
            break;
        }
    }

    @Override
    public void onListChanged(ArrayList<FileInfo> items) {
        // A null list is ignored. Otherwise each item replaces its row, and then the list is
        // redrawn once.
        if (items != null) {
            for (FileInfo item : items) {
                adapter.updateItem(item);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles top bar actions: opening the list fragment, entering or leaving selection, toggling
     * select-all and the type picker.
     */
    @Override
    public void onRangeChanged(int action, int extra) {
        switch (action) {

        case 5:
            MovieListFragment listFragment = new MovieListFragment();
            listFragment.setMode(1,
                    folder.getName());
            ((UCloudMovieActivity) getActivity())
                    .replaceFragment(listFragment);
            break;

        case 6:
            applySelectionMode(true);
            break;

        case 7:
            // Toggles the selection: 30 of 30 selected becomes 0, and 12 of 30 becomes 30.
            if (adapter.getItemCount() == adapter.getSelectedCount()) {
                adapter.clearSelection();
            } else {
                adapter.selectAll();
            }

            adapter.notifyDataSetChanged();
            getTopBarController().setCounts(adapter.getItemCount(),
                    adapter.getSelectedCount());
            updateToolbar();
            break;

        case 8:
            applySelectionMode(false);
            break;

        case 9:
            showTypePicker(1003);
            break;
        }
    }

    @Override
    public void onQuickOpen(int position) {
        // List position 1 maps to adapter index 0.
        adapter.setFocusPosition(position - 1);
    }

    @Override
    public void onQuickClose(int position) {
        // The adapter index is one less than the list position, as in onQuickOpen.
        adapter.resetFocus(position - 1);
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        // Changes only the swipe setting and the check mode; applySelectionMode also updates the
        // top bar and toolbar.
        setSelectionMode(isChecked);
    }

    @Override
    public void onMenuAction(String sortKey) {
        // A new sort key restarts loading from the first page.
        this.sortKey = sortKey;
        Logger2.log();

        openPermissionActivity();
        adapter.setSearchText(this.sortKey);
    }

    /**
     * Check mode 4 shows selection, and check mode 2 is the normal list; swiping is enabled only
     * outside selection.
     */
    public void setSelectionMode(boolean on) {
        listView.setSwipeEnable(!on);
        if (on) {
            Logger2.log("jdoe ## OnSetSelectionMode True");
            adapter.setCheckMode(4);
        } else {
            Logger2.log("jdoe ## OnSetSelectionMode false");
            adapter.setCheckMode(2);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs actions on a single row from its swipe menu.
     */
    @Override
    public void onItemAction(int action, ADataInfo data) {
        ArrayList<ADataInfo> selectedItems = new ArrayList<ADataInfo>();
        switch (action) {
        case 1:

            DialogUtils.showDeleteConfirm(this.getActivity(), data,
                    new MovieReloadTask(this, data),
                    1);
            break;

        case 2:
            DownloadHelper downloadHelper = new DownloadHelper();
            downloadHelper.downloadSingle(getActivity(),
                    MovieContentFragment.this, data);

            break;

        case 3:
            // Menu 116 opens only when an item is being marked as favorite. The request sends the
            // negated flag, and onFavoriteResult changes the local flag only after the server
            // reports success.
            if (!data.isFavorite()) {
                SamMenuManager.openMenu(116);
            }

            networkManager.setFavoriteFile(data, data.getId(),
                    !data.isFavorite());
            break;

        case 4:
            showMoreMenu(data);

            break;

        case 5:
            listView.closeOpenedItems();
            break;

        case 6:
            listView.openItemMenu(CloudPaths.pendingCount);
            break;

        case 8:
            shareItem(data);
            break;

        }

    }

    final void updateToolbar() {
        selectPage(titleResId);
        // disable every toolbar button, then enable the current set only when something is selected
        setTabState(32767, false);
        setTabState(titleResId,
                adapter.getSelectedCount() > 0);
    }

    /**
     * Appends one page of results and updates the totals, the footer, the empty view and
     * select-all.
     */
    public void onContentListLoaded(BaseRes res) {
        ContetntListRes content = (ContetntListRes) res;
        loading = false;
        requestId = CloudPaths.pendingCount;
        // On the first page of a load, the old rows are dropped and the footer is added.
        if (totalCount == CloudPaths.pendingCount) {
            listView.addFooter(footerView);
            adapter.clearItems();
        }
        totalCount = content.iTotalCnt;

        // Moves forward by the page size, however many rows came back.
        startIndex += 100;

        boolean selectAllsetting = false;

        // In selection mode, records whether every row was selected so that select-all covers the
        // new page too. For example, 100 of 100 selected plus 100 new rows becomes 200 of 200.
        if (adapter.getCheckMode() == 4) {
            selectAllsetting = adapter.isAllSelected();
            Logger2.log("jdoe m_adapter: " + adapter.getSelectedCount());
            // With nothing selected the counts are refreshed, and no rows are selected afterwards.
            if (adapter.getSelectedCount() == 0) {
                getTopBarController().setCounts(adapter.getItemCount(),
                        adapter.getSelectedCount());
                selectAllsetting = false;
            }

            // In mode 1 with no rows yet, the toolbar is refreshed when the server reports rows,
            // and select-all is not carried over.
            if (mode == 1
                    && adapter.getItemCount() == 0) {
                if (totalCount > 0) {
                    updateToolbar();
                }
                selectAllsetting = false;
            }
        }

        adapter.addItems(content.filelist);
        if (selectAllsetting) {
            adapter.selectAll();
            getTopBarController().setCounts(adapter.getItemCount(),
                    adapter.getSelectedCount());
        }
        if (adapter.getItemCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.UCLOUD_CONTENT_MOVIE_EMPTY));
        }

        // Once the rows held reach the server total, the footer is removed, and loadNextPage
        // stops requesting more.
        if (totalCount <= adapter.getItemCount()) {
            listView.removeFooter(footerView);
        }

        adapter.notifyDataSetChanged();

    }

    /**
     * Restarts paging from the first page, discarding any request still in flight.
     */
    public void openPermissionActivity() {

        if (requestId > 0) {
            networkManager.cancelTask(requestId);
        }
        listView.removeFooter(footerView);
        loading = false;
        totalCount = CloudPaths.pendingCount;
        startIndex = 0;

        loadNextPage();

    }

    /**
     * Opens the first selected item, passing the whole selection, the sort key and totalCount
     * along with it.
     */
    private void resolveKind(ArrayList<ADataInfo> selectedItems) {
        FileOpener.openFileInList(getActivity(), MovieContentFragment.this,
                (FileInfo) selectedItems.get(0), selectedItems, currentFolder,
                sortKey, 0, null, 0, totalCount, PlayerFileInfoType.ULOUD_SELECT);
    }

    /**
     * The chosen folder returns through onActivityResult with request code 101, which starts a
     * type 1 run.
     */
    private void selectFolder(ArrayList<ADataInfo> selectedItems) {
        Intent intent = new Intent(getActivity(), SelectFolderActivity.class);
        intent.putExtra("EXTRA_MODE", 1);
        intent.putExtra("EXTRA_SELECTED_LIST", selectedItems);

        startActivityForResult(intent, 101);

    }

    /**
     * Starts a batch run over the current selection.
     */
    private void startBatch(int type) {
        index = CloudPaths.pendingCount;
        failCount = 0;
        // The clone keeps pendingItems fixed while onBatchResult removes rows from the adapter, so
        // index still points at the intended item.
        pendingItems = (ArrayList<FileInfo>) adapter.getSelectedItems().clone();

        // Types 2, 5 and 6 show a confirmation dialog before any request is sent.
        if (type == 5
                || type == 6
                || type == 2) {
            showBatchConfirm(type, pendingItems.get(0),
                    new MovieListTaskCallback(this, type), pendingItems.size());
        } else {
            // Other types start at once: a null response only advances index and sends the first
            // request.
            onBatchResult(type, null);
            // For types other than 1, the scroll listener and footer are detached. onBatchResult
            // reattaches the listener after a run with no failures.
            if (type != 1) {
                listView.setOnScrollListener(null);
                listView.removeFooter(footerView);
            }

        }

    }

    /**
     * Ends the pull-to-refresh for every response, then sends each response type to its handler.
     */
    @Override
    public boolean NetworkCallback(Object orgData, ApiEndpoint api, BaseRes res) {
        listView.onRefreshComplete();
        switch (api) {
        case PT_SET_FAVORITE_FOLDER:
        case PT_SET_FAVORITE_FILE:

            showLoading(false);
            onFavoriteResult((ADataInfo) orgData, res);
            break;

        case PT_DELETE_FILE:
        case PT_CLEAR_FILE_TRASH:
        case PT_CLEAR_FOLDER_TRASH: {

            // An Integer orgData marks a batch request, because requestNext passes the run type.
            // An ADataInfo marks a single delete. The batch branch returns without calling super.
            if (orgData instanceof Integer) {
                // 복수.
                onBatchResult((Integer) orgData, res);
                return true;

            } else if (orgData instanceof ADataInfo) {
                // 단수
                onDeleteResult((ADataInfo) orgData, res);
                break;
            }

            // Any other orgData only hides the loading view.
            showLoading(false);
            break;
        }

        case PT_GET_LIST_BY_TAG:
        case PT_GET_PHOTO_LIST_BY_FOLDER:
        case PT_GET_PHOTO_LIST_BY_MONTH:
        case PT_GET_MOVIE_LIST_BY_FOLDER: {
            onListResult(res);
            break;
        }

        case PT_RENAME_FILE:
        case PT_MODIFY_FOLDER: {

            showLoading(false);
            onReloadResult((ADataInfo) orgData, res);
            break;
        }

        case PT_COPY_FILE:
        case PT_TAG_SET: {
            onBatchResult((Integer) orgData, res);
            break;

        }

        case PT_GET_FOLDER_INFO:
        case PT_GET_FILE_INFO: {
            showLoading(false);
            onFileInfoResult((ADataInfo) orgData, res);
            break;
        }

        }

        return super.NetworkCallback(orgData, api, res);
    }

    /**
     * After a successful rename or folder change, the list reloads from the first page.
     */
    private void onReloadResult(ADataInfo data, BaseRes res) {
        if (res.isSuccess()) {
            listView.closeOpenedItems();
            openPermissionActivity();
        }
    }

    /**
     * Handles one response of a batch run, or starts the run when res is null.
     */
    void onBatchResult(int type, BaseRes res) {

        if (res != null) {

            // 구러기 오류 인데 파일이 만일 없음 이라면.. 삭제는 성공 처리가 되어야함...
            if (type == 2) {
                if (res.getResult() == 24404) {
                    res.setResult(0);
                    Logger2.log("R404 server Not File delete success");
                }
            }

            if (res.isSuccess()) {

                // Type 1 runs leave rows in place, and every other type removes the processed row
                // on success.
                if (type != 1) {
                    adapter.removeItem(pendingItems.get(index));
                }
            } else {
                failCount++;
            }
        }

        // Moves forward after every response, success or failure, so a failure does not stop the
        // run.
        index++;

        // Request next item
        if (index < pendingItems.size()) {
            requestNext(type);
        } else {

            getTopBarController().setCounts(adapter.getItemCount(),
                    adapter.getSelectedCount());
            adapter.notifyDataSetChanged();
            // If any items failed, the list is rebuilt from copies with the selection restored,
            // and the failure count is shown. For example, 2 failures out of 5 put 2 into the
            // FOLDER_FAIL message.
            if (failCount > 0) {

                ArrayList<FileInfo> clonedFilelist = (ArrayList<FileInfo>) adapter
                        .copyItems().clone();
                ArrayList<ADataInfo> cloneSelectDtaFileInfos = (ArrayList<ADataInfo>) adapter
                        .getSelectedItems().clone();
                adapter.clearItems();
                adapter.addItems(clonedFilelist);
                adapter.setSelectedItems(cloneSelectDtaFileInfos);
                adapter.notifyDataSetChanged();
                showLoading(false);

                DialogUtils.showOkMessage(getActivity(), String.format(
                        getString(R.string.FOLDER_FAIL), failCount));
            } else {
                // If every item succeeded, MovieResultTask runs after 700 ms, progress shows as
                // complete and the scroll listener is reattached.
                new Handler().postDelayed(new MovieResultTask(this, type), 700);
                setStatus(true, pendingItems.size(),
                        pendingItems.size());
                updateToolbar();
                listView.setOnScrollListener(scrollListener);
            }
        }
    }

    /**
     * Sends the request for pendingItems[index]. The Integer run type passed as orgData lets
     * NetworkCallback route the response back to onBatchResult.
     */
    private void requestNext(int type) {
        final FileInfo nextData = pendingItems.get(index);

        Logger2.log("nextData = " + nextData);
        switch (type) {
        case 1:
            dispatchOperation(type, nextData, selectedFolder);
            break;

        case 2:
            deleteItem(Integer.valueOf(type), nextData);
            break;

        case 6:// tag수정시에는 선택했였던 것들이 삭제되야함...
            updateTagging(Integer.valueOf(type), nextData, folder.getName(),
                    6);
            break;
        }

        // Reports the index of the item just sent against the run size.
        setStatus(true, pendingItems.size(), index);
    }

    /**
     * selectedFolder is read before the cancel flag is checked. Only request code 101 without
     * cancel starts a type 1 run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            boolean cancel = data.getBooleanExtra(
                    "EXTRA_CANCEL_SELECT", false);
            selectedFolder = (FolderInfo) data
                    .getSerializableExtra("EXTRA_SELECTED_FOLDER");

            Logger2.log("m_selectedFolder = " + selectedFolder);

            if (!cancel) {
                if (requestCode == 101) {
                    startBatch(1);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Enters or leaves selection and updates the top bar, swipe, check mode and toolbar together.
     */
    private void applySelectionMode(boolean enter) {
        getTopBarController().setSelectionMode(enter);
        listView.setSwipeEnable(!enter);
        adapter.setCheckMode(enter ? 4 : 2);
        updateToolbar();
    }

    /**
     * On success, the deleted row is removed and the list is rebuilt from a copy of the remaining
     * rows.
     */
    private void onDeleteResult(ADataInfo data, BaseRes res) {
        if (res.isSuccess()) {
            adapter.clearSelection();

            listView.closeOpenedItems();

            adapter.removeItem(data);
            // Keeps totalCount in step with the rows held for loadNextPage. For example, a total
            // of 250 with 100 rows held becomes 249 with 99.
            --totalCount;
            ArrayList<FileInfo> clonedFilelist = (ArrayList<FileInfo>) adapter
                    .copyItems().clone();
            adapter.clearItems();
            adapter.addItems(clonedFilelist);
            emptyLayout
                    .setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE
                            : View.GONE);
            adapter.notifyDataSetChanged();
            showToast(R.string.FILE_MANGER_DELETE_FINISH);

        } else {

            showLoading(false);
        }
        // Reattached whether or not the delete succeeded.
        listView.setOnScrollListener(scrollListener);

    }

    /**
     * A result code of 0 parses and appends the page; any other code only ends the refresh. Both
     * paths hide the loading view.
     */
    private void onListResult(BaseRes res) {
        if (res.getResult() == 0) {
            ContetntListRes listRes = ((ContetntListRes) BaseRes.parse(
                    ContetntListRes.class, res));

            Logger2.d("processGetList Success");
            onContentListLoaded(listRes);
        } else {
            listView.onRefreshComplete();
        }

        showLoading(false);
    }

    /**
     * Fills the info dialog from either a file response or a folder response.
     */
    private void onFileInfoResult(ADataInfo data, BaseRes res) {
        if (res.isSuccess()) {
            boolean isFile = true;
            String name = "";
            String size = "";

            String createDate = "";
            String modifyDate = "";
            String path = "";
            String tagInfo = "";

            if (data.getType() == FileCategory.FILE) {
                FileBaseInfo info = ((FileInfoRes) res
                        .parse(FileInfoRes.class)).base;

                // An empty or null tag becomes the no-info string.
                tagInfo = info.tag != null && info.tag.length() > 0 ? info.tag
                        : "";
                tagInfo = TextUtils.isEmpty(tagInfo) ?
                        getString(R.string.FILE_INFO_TAG_NOINFO) : tagInfo;

                name = info.name;
                size = FormatUtil.formatSize(info.size);
                // a file shows its modify date in the first date slot
                createDate = FormatUtil.formatDate(info.modifyDate,
                        "yyyy.MM.dd a hh:mm");

            } else {
                isFile = false;

                FolderInfoRes info = ((FolderInfoRes) res
                        .parse(FolderInfoRes.class));
                name = info.name;

                createDate = FormatUtil.formatDate(info.createDate,
                        "yyyy.MM.dd a hh:mm");
                modifyDate = FormatUtil.formatDate(info.modifyDate,
                        "yyyy.MM.dd a hh:mm");

            }

            // path stays empty for both kinds, and size is filled only for files.
            DialogUtils.showCustomDialogDefault(getActivity(), isFile, name, size,
                    path, 1, createDate, modifyDate,
                    tagInfo);
        }
    }

    /**
     * The favorite flag changes locally only after the server reports success.
     */
    private void onFavoriteResult(ADataInfo data, BaseRes res) {
        if (res.isSuccess()) {
            data.setFavorite(!data.isFavorite());
            adapter.updateItem(data);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger2.log("onHiddenChanged : " + hidden);
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When checkDeveloperNotice returns true, the top bar is hidden and the list reloads;
            // otherwise only the top bar is set up again. Search is hidden in both cases.
            if (((UCloudMovieActivity) getActivity()).checkDeveloperNotice()) {
                ((UCloudMovieActivity) getActivity()).setTopBarVisible(false);
                setupActionBar();
                openPermissionActivity();
            } else {
                setupActionBar();
            }
            getTopBarController().setSearchVisible(false);
        }
    }

}
