/*
 * Shows a paged, sortable list of cloud audio files found by tag keyword, and runs single and
 * batch actions on them. openPermissionActivity resets paging and calls loadMore, which asks for
 * 100 rows at pageOffset. NetworkCallback sends each server reply to a result handler, and
 * onContentLoaded appends each page. Batch actions copy the selection into itemList and handle one
 * item per reply, with currentIndex and failCount shared across the callbacks. Edit mode switches
 * the adapter between check modes 4 and 2 and turns row swiping off while items are being
 * selected.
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
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.playback.PlaylistManager;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.util.ArrayList;

public class MusicListFragment extends FileContentBase
        implements OnItemActionListener, ContentListener, QuickMenuListener {
    PullToRefreshListView listView;
    View footerView;
    FileManagerAdapter adapter;
    private ContentMarker host;
    String keyword;
    /**
     * Offset of the next page to request. It grows by 100 with each loaded page, shrinks by one
     * with each single delete, and goes back to pageStart on reload.
     */
    private int pageOffset = 0;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private ArrayList<FileInfo> itemList;
    /**
     * Server total from the last page. While it equals CloudPaths.pendingCount, the next load is
     * treated as a fresh first page: it clears the adapter, adds the footer and shows the spinner.
     */
    private int totalCount = CloudPaths.pendingCount;
    /**
     * Set by loadMore and cleared by onContentLoaded or a reset, so only one page request is
     * outstanding at a time.
     */
    boolean loading = false;
    int currentIndex;
    /**
     * Id of the page request in flight. A reset cancels it only when the id is positive.
     */
    int requestId = CloudPaths.pendingCount;
    int failCount;
    private final int pageStart = 0;
    private final int pageSize = 24;
    private int titleId = 18950;
    private String sortOrder = "DD";
    ArrayList<String> selectedPaths = new ArrayList<String>();
    ArrayList<ADataInfo> selectedItems = new ArrayList<ADataInfo>();

    final int initialMode = 1;

    /**
     * Kept in a field because batches detach it to stop paging and put it back when they finish.
     */
    AbsListView.OnScrollListener scrollListener = new MusicListScrollListener(this);

    /**
     * Gets the reply for itemList[currentIndex] and moves on to the next item, so the batch runs
     * strictly one request at a time. startBatch calls this with a null response to begin, which
     * only advances the index. For example, three selected deletes give three replies, each one
     * removing its item, and the completion branch runs after the third.
     */
    void handleBatchResult(int action, BaseRes response) {
        if (response != null) {
            if (response.isSuccess()) {
                // Every action except 1 removes the item after success, so the selected rows
                // disappear as they are handled.
                if (action != 1) {
                    adapter.removeItem(itemList.get(currentIndex));
                }
            } else {
                ++failCount;
            }
        }

        ++currentIndex;
        if (currentIndex < itemList.size()) {
            processItem(action);
        } else {
            getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
            adapter.notifyDataSetChanged();
            // If any item failed, the user sees the failure count and MusicBackCallback takes
            // over. Paging is only turned back on in the all-success branch.
            if (failCount > 0) {
                showLoading(false);
                DialogUtils.showMessageWithCallback(getActivity(),
                        String.format(getString(R.string.FOLDER_FAIL), failCount),
                        new MusicBackCallback(MusicListFragment.this, action));
            } else {
                // Success hands off to MusicOperationResultTask after 700 ms and marks the
                // progress as complete.
                new Handler().postDelayed(new MusicOperationResultTask(MusicListFragment.this, action), 700);
                setStatus(true, itemList.size(), itemList.size());
                refreshFooter();
                listView.setOnScrollListener(scrollListener);
            }
        }
    }

    private void bindViews(View container) {
        listView = (PullToRefreshListView) container.findViewById(R.id.section_list);
        emptyLayout = (LinearLayout) container.findViewById(R.id.list_ll_empty);
        emptyText = (TextView) container.findViewById(R.id.section_list_txt_empty);
        // Prepare list
        adapter = new FileManagerAdapter(context, this, 1, 3);
        listView.setAdapter(adapter);
        listView.setTopPadding(getResources().getDimensionPixelSize(R.dimen.ucloud_content_subtop));
        listView.setDrawerLayout(getDrawerLayout());
        listView.setQuickMenuListener(this);
        listView.setOnItemClickListener(new MusicListItemClickListener(this));
        listView.setOnItemLongClickListener(new MusicListItemLongClickListener(this));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent so it can be added to and removed from the list as paging state
        // changes.
        footerView = inflater.inflate(R.layout.item_file_manager_row_footer, null);
    }

    /**
     * Handles a single delete started with an ADataInfo. Lowering pageOffset along with totalCount
     * keeps the next page from skipping one row, since the server list has shifted by one.
     */
    private void onDeleteResult(ADataInfo data, BaseRes response) {
        if (response.isSuccess()) {
            adapter.clearSelection();
            listView.closeOpenedItems();
            adapter.removeItem(data);
            totalCount--;
            pageOffset--;
            // Rebuilds the adapter from a clone of its own rows before the empty check and the
            // refresh.
            ArrayList<ADataInfo> items = (ArrayList<ADataInfo>) adapter.copyItems().clone();
            adapter.clearItems();
            adapter.addItems(items);
            emptyLayout.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
            showToast(R.string.FILE_MANGER_DELETE_FINISH);
        } else {
            showLoading(false);
        }
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Fills an info dialog from the reply. Files show name, size, modify date and tag, using a
     * placeholder string when the tag is null or empty. Folders show the create date, and their
     * modify date goes in the dialog's due-date slot. The pattern gives 12-hour times with an
     * AM/PM marker. Nothing is shown on failure.
     */
    private void onFileInfoResult(ADataInfo body, BaseRes response) {
        String itemName = "";
        String createDate = "";
        String fileSize = "";
        String tag = "";
        String dueDate = "";
        boolean isFile = false;
        if (response.isSuccess()) {
            if (body.getType() == FileCategory.FILE) {
                FileInfoRes fileInfoRes = (FileInfoRes) response.parse(FileInfoRes.class);
                FileBaseInfo currentFileInfo = fileInfoRes.base;
                itemName = currentFileInfo.name;
                fileSize = FormatUtil.formatSize(currentFileInfo.size);
                createDate = FormatUtil.formatDate(currentFileInfo.modifyDate, "yyyy.MM.dd a hh:mm");
                tag = ((currentFileInfo.tag != null) && (currentFileInfo.tag.length() > 0)) ? currentFileInfo.tag : "";
                tag = (TextUtils.isEmpty(tag) ? getString(R.string.FILE_INFO_TAG_NOINFO) : tag);
                isFile = true;
            } else {
                FolderInfoRes fileInfoRes = (FolderInfoRes) response.parse(FolderInfoRes.class);
                itemName = fileInfoRes.name;
                createDate = FormatUtil.formatDate(fileInfoRes.createDate, "yyyy.MM.dd a hh:mm");
                dueDate = FormatUtil.formatDate(fileInfoRes.modifyDate, "yyyy.MM.dd a hh:mm");
                isFile = false;
            }
            DialogUtils.showCustomDialogDefault(getActivity(), isFile, itemName, fileSize, "", 1, createDate,
                    dueDate,
                    tag);
        }
    }

    private void onContentListResult(BaseRes response) {
        // A result code of 0 means a page arrived. Otherwise only the pull-to-refresh indicator is
        // stopped. The spinner is hidden in both cases.
        if (response.getResult() == 0) {
            ContetntListRes contentRes = (ContetntListRes) BaseRes.parse(ContetntListRes.class, response);
            onContentLoaded(contentRes);
        } else {
            listView.onRefreshComplete();
        }
        showLoading(false);
    }

    /**
     * Only file items go on to deleteItem. Any other type gets the failure dialog.
     */
    private void openItem(Object requestData, ADataInfo item) {
        if (item.getType() == FileCategory.FILE) {
            deleteItem(requestData, item);
        } else
            DialogUtils.showFailDialog(getActivity());
    }

    private void onRenameResult(ADataInfo requestData, BaseRes response) {
        if (response.isSuccess()) {
            listView.closeOpenedItems();
            openPermissionActivity();
        }
    }

    /**
     * Check mode 4 allows selection and 2 is normal. Swipe menus are disabled while selecting so a
     * swipe can't clash with a check. The top bar and footer tabs are updated too, which
     * applyEditMode does not do.
     */
    void setEditMode(boolean enable) {
        getTopBarController().setSelectionMode(enable);
        listView.setSwipeEnable(!enable);
        adapter.setCheckMode(enable ? 4 : 2);
        refreshFooter();
    }

    /**
     * Precondition: at least one item is selected, because the confirm branch reads itemList[0].
     */
    private void startBatch(int action) {
        currentIndex = CloudPaths.pendingCount;
        failCount = 0;
        itemList = (ArrayList<FileInfo>) adapter.getSelectedItems().clone();

        // Delete (2) and the two tagging actions (5, 6) first ask for confirmation, and
        // MusicListResetCallback continues from there. Other actions start at once.
        if (action == 5 || action == 6 ||
                action == 2) {
            showBatchConfirm(action, itemList.get(0),
                    new MusicListResetCallback(this, action), itemList.size());
        } else {
            handleBatchResult(action, null);
            // Paging and the footer are detached during the batch so page loads can't change the
            // list while items are removed. onContentLoaded adds the footer back on the next fresh
            // load.
            if (action != 1 ) {
                listView.setOnScrollListener(null);
                listView.removeFooter(footerView);
            }
        }
    }

    private void onFavoriteResult(ADataInfo requestData, BaseRes response) {
        if (response.isSuccess()) {
            // Flips the favorite flag on the client only after the server confirms, then redraws
            // that row.
            requestData.setFavorite(!requestData.isFavorite());
            adapter.updateItem(requestData);
            adapter.notifyDataSetChanged();
        }
    }

    private void setupTitleBar() {
        getTopBarController().setPageType(9);
        getTopBarController().setTitleBackground(R.drawable.title_btn_back);

        getTopBarController().setItems((Object) keyword);

        // Uses titleId, so onCreateView must set titleId before calling this.
        selectPage(titleId);

        setupToolbar();

        getTopBarController().setTagButtonText(true, getString(R.string.base_function_make_tag_add));
    }

    private void bindListeners() {
        listView.setOnRefreshListener(new MusicListRefreshListener(MusicListFragment.this));
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Sends the request for itemList[currentIndex]. Its reply comes back through NetworkCallback
     * into handleBatchResult. Actions 1, 3 and 4 send nothing here.
     */
    private void processItem(int action) {
        final FileInfo item = itemList.get(currentIndex);
        switch (action) {
            case 5:
                // When updateTagging returns false for action 5, MusicSyncResultTask is posted
                // after 100 ms.
                if (!updateTagging(action, item, keyword, 5)) {
                    new Handler().postDelayed(new MusicSyncResultTask(this), 100);
                }
                break;
            case 6:
                updateTagging(action, item, keyword, 6);
                break;
            case 2:
                deleteItem(action, item);
                break;
            case 1:
            case 3:
            case 4:
                break;
        }
        // Reports progress as currentIndex of itemList.size().
        setStatus(true, itemList.size(),currentIndex);
    }

    private void setupToolbar() {
        getTopBarController().setSortVisible(true);
        getTopBarController().setSortText(sortOrder);
        getTopBarController().setSelectionMode(false);
    }

    /**
     * Loads the next page while either no total is known yet or the server total is still larger
     * than the rows shown. For example, with a total of 150 and 100 rows shown, the request asks
     * for 100 rows starting at offset 100. The spinner appears only on the first page.
     */
    final void loadMore() {
        if (loading) return;
        if ((totalCount == CloudPaths.pendingCount) || (totalCount > adapter.getItemCount())) {
            if (!TextUtils.isEmpty(keyword))
                requestId = networkManager.getListByTag("", keyword, pageOffset,
                        100, getString(R.string.UCLOUD_CONTENT_TAG_AUDIO), sortOrder);
            loading = true;
            if (totalCount == CloudPaths.pendingCount) {
                showLoading(true);
            }
        }
    }

    /**
     * Turns tab 32767 off and turns the titleId tab on only while something is selected.
     */
    final void refreshFooter() {
        selectPage(titleId);
        setTabState(32767, false);
        setTabState(titleId, adapter.getSelectedCount() > 0);
    }

    @Override
    public boolean NetworkCallback(Object requestData, ApiEndpoint requestProtocol, BaseRes response) {
        // Stops the pull-to-refresh indicator for every reply, whatever the protocol.
        listView.onRefreshComplete();
        switch (requestProtocol) {
            case PT_GET_FOLDER_INFO:
            case PT_GET_FILE_INFO:
                showLoading(false);
                onFileInfoResult((ADataInfo) requestData, response);
                break;
            case PT_DELETE_FILE:
            case PT_CLEAR_FOLDER_TRASH:
            case PT_CLEAR_FILE_TRASH:
                // The type of requestData shows which flow sent the delete: an Integer action
                // means a batch step, an ADataInfo means a single delete, and anything else gets a
                // generic refresh. Batch steps return true before the base callback and the reload
                // below.
                if (requestData instanceof Integer) {
                    handleBatchResult(((Integer) requestData),
                            response);
                    return true;
                } else if (requestData instanceof ADataInfo) {
                    onDeleteResult((ADataInfo) requestData, response);
                } else {
                    showLoading(false);
                    emptyLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    adapter.notifyDataSetChanged();
                }
                // After a non-batch delete, the list reloads from the first page.
                openPermissionActivity();
                break;
            case PT_RENAME_FILE:
                showLoading(false);
                onRenameResult((ADataInfo) requestData, response);
                break;
            case PT_SET_FAVORITE_FOLDER:

            case PT_SET_FAVORITE_FILE:
                showLoading(false);
                onFavoriteResult((ADataInfo) requestData, response);
                break;
            case PT_GET_PHOTO_LIST_BY_MONTH:
            case PT_GET_LIST_BY_TAG:
            case PT_GET_PHOTO_LIST_BY_FOLDER:
                onContentListResult(response);
                break;
            case PT_TAG_SET:
                // Tag-set replies always come from batch tagging, so requestData holds the action
                // code.
                handleBatchResult((Integer) requestData, response);
                break;
            default:
                Logger2.log("unknown protocol : " + requestProtocol);
                break;
        }
        return super.NetworkCallback(requestData, requestProtocol, response);
    }

    @Override
    public void onQuickClose(int position) {
        // The list position is one ahead of the adapter index, so one is taken off.
        adapter.resetFocus(position - 1);
    }

    public void onRangeChanged(int major, int minor) {
        switch (major) {
            case 5:
                // Opens the music fragment in folder mode with the same keyword, stacked on the
                // current activity.
                UcloudMusicFragment fragment = new UcloudMusicFragment();
                fragment.setFolderMode(1, keyword);
                ((UCloudMusicActivity) getActivity()).addFragment(fragment);
                break;
            case 6:
                setEditMode(true);
                break;
            case 7:
                // A toggle: when every row is selected it clears the selection, otherwise it
                // selects all.
                if (adapter.getItemCount() == adapter.getSelectedCount()) {
                    adapter.clearSelection();
                } else {
                    adapter.selectAll();
                }
                adapter.notifyDataSetChanged();
                getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
                refreshFooter();
                break;
            case 8:
                setEditMode(false);
                break;
            case 9:
                showTypePicker(1101);
                break;
        }
    }

    @Override
    public void onItemAction(int action, ADataInfo item) {
        switch (action) {
            case 8:
                DialogUtils.showOkMessage(getActivity(), getString(R.string.FILE_MANGER_MUSIC_NO_SEND));
                break;
            case 1:
                DialogUtils.showDeleteConfirm(getActivity(), item,
                        new MusicReloadTask(this, item), 1);
                break;
            case 2:
                new DownloadHelper().downloadSingle(getActivity(), this, item);
                break;
            case 3:
                // The menu call happens only when turning favorite on. The server request is sent
                // either way, with the flag reversed.
                if (!item.isFavorite())
                    SamMenuManager.openMenu(216);
                networkManager.setFavoriteFile(item, item.getId(), !item.isFavorite());
                break;
            case 4:
                showMoreMenu(item);
                break;
            case 5:
                listView.closeOpenedItems();
                break;
            case 6:
                listView.openItemMenu(CloudPaths.pendingCount);
                break;
        }
    }

    protected void onScrollStateChanged(AbsListView view, int scrollState) {
        if (getTopBarController() != null)
            getTopBarController().onListScroll(view, scrollState);
    }

    /**
     * Handles one loaded page. A fresh load clears the old rows first, so a reload replaces the
     * list instead of adding to it.
     */
    public void onContentLoaded(BaseRes response) {
        ContetntListRes body = (ContetntListRes) response;
        loading = false;
        requestId = CloudPaths.pendingCount;

        if (totalCount == CloudPaths.pendingCount) {
            listView.addFooter(footerView);
            adapter.clearItems();
        }

        totalCount = body.iTotalCnt;
        // Matches the 100-row page size of loadMore. After two pages the offset is 200, less any
        // single deletes in between.
        pageOffset += 100;
        boolean isAllSelected = false;
        // In selection mode, a list that was fully selected stays fully selected after new rows
        // are added. If nothing was selected, no select-all is applied.
        if (adapter.getCheckMode() == 4) {
            isAllSelected = adapter.isAllSelected();
            if (adapter.getSelectedCount() == 0) {
                getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
                isAllSelected = false;
            }
        }
        adapter.addItems(body.filelist);
        if (isAllSelected) {
            adapter.selectAll();
            getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
        }
        // An empty result shows the empty message and then leaves the screen.
        if (adapter.getItemCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.UCLOUD_CONTENT_MUSIC_EMPTY));
            getActivity().onBackPressed();

        } else
            emptyLayout.setVisibility(View.GONE);
        // Removes the footer once every row is loaded. For example, with a total of 150 and 150
        // rows, no more pages are requested.
        if (totalCount <= adapter.getItemCount()) {
            listView.removeFooter(footerView);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMenuAction(String action) {
        // The chosen sort code causes a full reload from offset 0, and it is also passed to the
        // adapter as its search text.
        sortOrder = action;
        openPermissionActivity();
        adapter.setSearchText(sortOrder);
    }

    @Override
    public void onListChanged(ArrayList<FileInfo> items) {
        // Updates rows that are already shown, in place. A null list is ignored.
        if (items != null) {
            for (final FileInfo item : items)
                adapter.updateItem(item);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Changes only the adapter and swiping, without the top-bar and footer updates that
     * setEditMode makes.
     */
    public void applyEditMode(boolean mode) {
        listView.setSwipeEnable(!mode);
        if (mode)
            adapter.setCheckMode(4);
        else
            adapter.setCheckMode(2);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onQuickOpen(int position) {
        // Same header offset as in onQuickClose.
        adapter.setFocusPosition(position - 1);
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        applyEditMode(checked);
    }

    /**
     * Maps footer action codes to work: 2 is a batch delete, 512 is batch tagging action 6, and 4
     * downloads the selection.
     */
    @Override
    public void onItemChanged(int action) {
        switch (action) {
            case 2:
                startBatch(2);
                break;
            case 4:
                new DownloadHelper().downloadList(getActivity(),
                        this, adapter.getSelectedItems());
                break;
            case 512:
                startBatch(6);
                break;
            case 2048:
            case 16384:
                // 2048 and 16384 both play the whole selection starting from its first item, using
                // repeat mode 0 or 3. At least one item must be selected.
                PlaylistManager.setRepeatMode((action == 2048) ?
                        0 : 3);
                FileInfo selected = (FileInfo) adapter.getSelectedItems().get(0);
                FileOpener.openFileInList(getActivity(), null, selected,
                        adapter.getSelectedItems(), null, null, 0, null, 0, 0,
                        PlayerFileInfoType.ULOUD);
                break;
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Resets paging and loads the first page again. loading must be cleared before loadMore runs,
     * or its guard would skip the request.
     */
    public void openPermissionActivity() {
        if (requestId > 0)
            networkManager.cancelTask(requestId);
        listView.removeFooter(footerView);
        loading = false;
        totalCount = CloudPaths.pendingCount;
        pageOffset = pageStart;
        loadMore();
    }

    @Override
    public void onRefresh() {
        openPermissionActivity();
        super.onRefresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        openPermissionActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ContentMarker, or this cast throws.
        host = (ContentMarker) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_ucloud_photoall, container, false);
        bindViews(view);
        bindListeners();
        // Sets the default sort and the title page id before setupTitleBar reads them.
        sortOrder = "DD";
        this.titleId = 2566;
        setupTitleBar();
        adapter.setSearchText(sortOrder);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-applies the title bar each time the fragment is shown again, because other fragments
        // may have changed the shared top bar.
        if (!hidden) {
            setupTitleBar();
            getTopBarController().setSearchVisible(false);
        }
    }
}
