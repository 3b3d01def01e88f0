/*
 * Shows the user's cloud movies as a paged, pull-to-refresh list and runs selection, delete and
 * tagging batches on them. loadNextPage asks the network manager for 100 items at a time. The
 * reply arrives in NetworkCallback and goes through onMovieListResult to onContentListLoaded,
 * which appends the page and updates the shared paging state in startIndex, totalCount, loading
 * and requestId. On the first page a locally stored last movie entry may be put at index 0 and
 * counted in totalCount. Batch work copies the selection into pendingFiles and handles one file
 * per step: handleOperationResult advances itemIndex and calls processNextItem until the copy is
 * used up.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentMarker;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.FileContentBase;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter.ItemActionListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter.MovieListAdapter;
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

/**
 * Receives item taps, checkbox taps, menu actions and list updates through the two interfaces it
 * implements. The mode field picks between the default list (0) and the selection screens (1 and
 * 4), which keep a bottom action bar.
 */
public class MovieListFragment extends FileContentBase implements ItemActionListener, ContentListener {
    public String folderName;
    private ContentMarker contentHost;
    View bottomBar;
    MovieListAdapter adapter;
    PullToRefreshListView listView;
    View footerView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    /**
     * Offset of the next page to request. openPermissionActivity resets it to 0, and each loaded
     * page adds 100.
     */
    private int startIndex = 0;
    FileInfo lastMovie;
    /**
     * Holds CloudPaths.pendingCount until the first page arrives, which loadNextPage and
     * onContentListLoaded read as nothing loaded yet. After that it is the server total, plus one
     * when the last movie entry is shown.
     */
    private int totalCount = CloudPaths.pendingCount;    // 전체 아이템의 개수
    boolean loading = false;                            // 데이터를 가져오는 중이면 true, else false
    /**
     * Id of the running list request, reset to the marker value when a page arrives.
     * openPermissionActivity cancels it only if it is positive.
     */
    int requestId = CloudPaths.pendingCount;

    /**
     * Sort code sent with each page request and passed on when files are opened. In mode 0 it is
     * replaced by the saved sort preference.
     */
    private String sortType = "DD";
    /**
     * Page and tab id given to selectPage and setTabState. applyModeSettings sets it per mode.
     */
    private int displayMode = 36;
    public int mode = 0;

    /**
     * True when index 0 of the list holds the stored last movie. It adds one to totalCount and to
     * the expected file count in isAllSelected.
     */
    private boolean hasLastMovie = false;
    private final String emptyString = "";

    AbsListView.OnScrollListener scrollListener = new MovieAlbumScrollListener(this);

    /**
     * Opens the tapped file together with the whole loaded list. The parent folder id is taken
     * from the first row, and totalCount is passed as the list size, including the last movie
     * entry when present.
     */
    @Override
    public void onItemClick(int nIndex) {
        FolderInfo dir = new FolderInfo();
        dir.setId(adapter.getFile(0).getParentId());

        FileOpener.openFileInList(getActivity(), this, adapter.getFile(nIndex),
                adapter.getFiles(), dir, sortType,
                0, null, nIndex, totalCount, PlayerFileInfoType.ULOUD);
    }

    /**
     * Acts only when the adapter is not in selection mode (value 0). It switches the top bar and
     * the adapter to selection mode, selects the pressed row unless it is the last movie entry,
     * then refreshes counts and buttons.
     */
    @Override
    public void onItemLongClick(int nIndex) {
        if (adapter.getSelectModeValue() == 0) {
            getTopBarController().setSelectionMode(true);
            setSelectionMode(true);

            // the last movie entry is never selected
            if (!adapter.getFile(nIndex).getLastMovie()) {
                adapter.setSelectedAt(true, nIndex);

                getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
            }
            refreshButtons();
        }
    }

    /**
     * Dispatches top-bar button codes: 9 opens a type picker, 6 and 8 enter and leave selection
     * mode, 7 toggles select all, and 5 pushes a new instance of this fragment for the current
     * folder.
     */
    @Override
    public void onRangeChanged(int button, int options) {
        switch (button) {
            case 9: {
                showTypePicker(1003);
                break;
            }

            case 6: {
                setSelectionMode(true);
                refreshButtons();
                break;
            }

            case 7: {
                // isAllSelected allows for the last movie entry, which is never selected, so a
                // full selection is detected and a second press clears it.
                if (isAllSelected()) {
                    adapter.deselectAll();
                } else {
                    adapter.selectAllItems();
                }
                adapter.notifyDataSetChanged();

                getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());

                refreshButtons();
                break;
            }

            case 8: {
                setSelectionMode(false);
                break;
            }

            case 5: {
                // Mode 1 makes initViews put the new fragment's adapter straight into selection
                // mode with the bottom bar shown.
                MovieListFragment fragment = new MovieListFragment();
                fragment.setMode(1, folder.getName());
                ((UCloudMovieActivity) getActivity()).replaceFragment(fragment);
                break;
            }

            default:
                break;
        }
    }

    Button cancelButton;
    Button tagSetButton;

    /**
     * Binds the views and builds the adapter. It runs from onCreateView before bindListeners,
     * which needs listView. Modes 1 and 4 start in adapter select mode 2 with the bottom bar
     * visible, and mode 4 relabels the action button as attach.
     */
    private void initViews(View v) {

        // list view
        listView = (PullToRefreshListView) v.findViewById(R.id.section_list);
        if (mode != 0 && mode != 4) {
            listView.setTopPadding(getResources().getDimensionPixelSize(R.dimen.ucloud_content_subtop));
        } else {
            listView.setTopPadding(getResources().getDimensionPixelSize(R.dimen.ucloud_content_top));
        }

        // empty message view
        emptyLayout = (LinearLayout) v.findViewById(R.id.list_ll_empty);
        emptyText = (TextView) v.findViewById(R.id.section_list_txt_empty);

        bottomBar = v.findViewById(R.id.ucloudcontent_tag_btn_lay);
        cancelButton = (Button) bottomBar.findViewById(R.id.item_bottom_btn_cancel);
        tagSetButton = (Button) bottomBar.findViewById(R.id.item_bottom_btn_tagset);

        cancelButton.setOnClickListener(new MovieAlbumBackClickListener(this));

        if (mode == 4) {
            tagSetButton.setText(getString(R.string.BOTTOM_ATTACH));
        }

		/* bottom button handler */
        tagSetButton.setOnClickListener(new MovieAlbumActionClickListener(this));

        // list adapter
        adapter = new MovieListAdapter(getActivity().getApplicationContext(), this, 5, 1);
        listView.setSwipeEnable(false);

        listView.setAdapter(adapter);

        if (mode == 1 || mode == 4) {
            adapter.setSelectModeValue(2);
            bottomBar.setVisibility(View.VISIBLE);
        }

        Logger2.debug("devuser m_adapter 11: " + adapter);

        // The footer is only inflated here. onContentListLoaded attaches it on the first page and
        // removes it once every reported item is loaded.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        footerView = inflater.inflate(R.layout.item_file_manager_row_footer, null);
    }


	/*
     * Contact server to request contents list
	 */

    final void loadNextPage() {
        // Requests only when no request is running and either nothing is loaded yet or more items
        // remain. For example, with totalCount 251 and 201 rows loaded (last movie included), it
        // asks for the page starting at startIndex 200. The spinner is shown only for the first
        // page.
        if (loading==false
                && (totalCount== CloudPaths.pendingCount || totalCount>adapter.getFileCount())) {
            requestId = networkManager.getMovieList("", startIndex, 100, sortType);
            Logger2.debug("devuser mStartIndex : "+ startIndex);
            loading = true;
            if (totalCount == CloudPaths.pendingCount) {
                showLoading(true);
            }
        }
    }

    /**
     * Modes 1 and 4 only enable the bottom action button while something is selected. Other modes
     * reselect the displayMode page and call setTabState(32767, false) before enabling the
     * displayMode tab by selection, so the enabling call decides that tab's final state.
     */
    final void refreshButtons() {
        if (mode == 1 || mode == 4) {
            tagSetButton.setEnabled(adapter.getSelectedCount() > 0 ? true : false);
            return;
        }
        selectPage(displayMode);
        setTabState(32767, false);
        setTabState(displayMode, adapter.getSelectedCount() > 0 ? true : false);
    }

    /**
     * With the last movie entry present, all is selected when the selected count is one less than
     * the file count. For example, 11 rows with the entry and 10 selected gives true.
     */
    private boolean isAllSelected() {
        int nLastMovieFile = 0;
        if (hasLastMovie) nLastMovieFile = 1;
        return adapter.getFileCount() == nLastMovieFile + adapter.getSelectedCount();
    }

    /**
     * List pages go to onMovieListResult. For delete, tag, copy and trash replies, the tag is cast
     * to Integer and used as the operation code. The base class always gets the callback as well,
     * and its return value is passed on.
     */
    @Override
    public boolean NetworkCallback(Object taginfo, ApiEndpoint what, BaseRes result) {
        switch (what) {
            case PT_GET_MOVIE_LIST:
                onMovieListResult(result);
                break;

            case PT_DELETE_FILE:
            case PT_TAG_SET:
            case PT_COPY_FILE:
            case PT_CLEAR_FOLDER_TRASH:
            case PT_CLEAR_FILE_TRASH:
                handleOperationResult((Integer) taginfo, result);
                break;

            default:
                Logger2.error("unknown protocol : " + what);
                break;
        }
        return super.NetworkCallback(taginfo, what, result);
    }

    /**
     * Handles one batch step: it records the result for pendingFiles at itemIndex, then advances
     * itemIndex and either starts the next file or finishes. A null result skips the recording,
     * which startBatchOperation relies on to start the first file. For deletes (code 2), result
     * 24404 is rewritten to 0 so it counts as success.
     */
    void handleOperationResult(int nResult, BaseRes tagPostRet) {
        if (tagPostRet != null) {
            if (nResult == 2) {
                if (tagPostRet.getResult() == 24404) {
                    tagPostRet.setResult(0);
                    Logger2.debug("R404 server Not File delete success");
                }

                // Deleting the file stored as last movie also erases the stored last movie.
                if (!TextUtils.isEmpty(UCloudPreferences.getVideoLatestId())) {
                    if (pendingFiles.get(itemIndex).getId().equals(UCloudPreferences.getVideoLatestId()))
                        clearLastMovie();
                }
            }
            // Successful files leave the list except for operation 1. Failures only raise
            // failCount.
            if (tagPostRet.isSuccess()) {
                if (nResult != 1) {
                    adapter.removeFile(pendingFiles.get(itemIndex));
                }
            } else {
                ++failCount;
            }
        }
        ++itemIndex;
        if (itemIndex < pendingFiles.size()) {
            processNextItem(nResult);
        } else {        // progress end
            getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
            adapter.notifyDataSetChanged();
            if (failCount <= 0) {
                new Handler().postDelayed(new MovieAlbumResultRunnable(this, nResult), 700);

                setStatus(true, pendingFiles.size(), pendingFiles.size());
                refreshButtons();

                listView.setOnScrollListener(scrollListener);
                return;
            }

            // With failures, the adapter is refilled from copies of its file and selection lists
            // before the failure count is shown. The copies are taken before clear() so the
            // re-added lists do not depend on what clear() does to the adapter's own lists.
            ArrayList<FileInfo> cloneFileInfo = (ArrayList<FileInfo>) adapter.getFiles().clone();
            ArrayList<FileInfo> cloneSelectedFilInfo = (ArrayList<FileInfo>) adapter.getSelectedFiles().clone();

            adapter.clear();
            adapter.addFiles(cloneFileInfo);
            adapter.setSelectedFiles(cloneSelectedFilInfo);
            adapter.notifyDataSetChanged();

            showLoading(false);
            DialogUtils.showMessageWithCallback(
                    getActivity(),
                    String.format(getString(R.string.FOLDER_FAIL), failCount),
                    new MovieAlbumCompleteCallback(this, nResult));
        }
    }

    protected void onListScroll(AbsListView view, int scrollState) {
        if (getTopBarController() != null)
            getTopBarController().onListScroll(view, scrollState);
    }

    /**
     * Appends one server page. A first page (totalCount still the marker) adds the footer, empties
     * the adapter and puts the last movie at index 0. For example, a server total of 250 with a
     * last movie gives totalCount 251; after three pages the adapter holds 251 rows, so the footer
     * is removed and loadNextPage stops.
     */
    public void onContentListLoaded(BaseRes result) {
        ContetntListRes pRes = (ContetntListRes) result;

        // Clearing these lets loadNextPage and a later reload send new requests.
        loading = false;
        requestId = CloudPaths.pendingCount;

        lastMovie = null;
        // init
        if (totalCount == CloudPaths.pendingCount) {
            listView.addFooter(footerView);
            adapter.clear();

            // buildLastMovieInfo also sets hasLastMovie, which the code below reads, so it must
            // run first. Later pages keep the flag from the first page.
            lastMovie = buildLastMovieInfo();
			/*
             * there is last movie
			 */
            if (hasLastMovie && lastMovie != null) {
                adapter.addFile(lastMovie);
            }
        }
        totalCount = pRes.iTotalCnt;
        startIndex += 100;

        /*
		 * Last Movie item more 1 item
		 */
        if (hasLastMovie) {
            totalCount += 1;
        }

        // In selection mode, if every row was selected before this page, the new rows are selected
        // too once added. This is skipped when nothing is selected, or in modes 1 and 4 when the
        // list was empty.
        boolean bSelectAll = false;
        if (adapter.getSelectModeValue() == 2) {
            bSelectAll = adapter.isAllSelected();
            if (adapter.getSelectedCount() == 0) {
                getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
                bSelectAll = false;
            }
            if ((mode == 1 || mode == 4) && adapter.getFileCount() == 0) {
                if (totalCount > 0) {
                    refreshButtons();
                }
                bSelectAll = false;
            }
        }
		/*
		 * Copy Favorite last selected info
		 */
        if (hasLastMovie && lastMovie != null) {
            int index = pRes.filelist.indexOf(lastMovie);
            if (index >= 0) {
                FileInfo rFileInfo = pRes.filelist.get(index);
                lastMovie.setFavorite(rFileInfo.isFavorite());
                adapter.replaceFile(0, lastMovie);
            }
        }
        adapter.addFiles(pRes.filelist);

        if (bSelectAll) {
            adapter.selectAllItems();
        }

        if (adapter.getFileCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.UCLOUD_CONTENT_MOVIE_EMPTY));
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        // stop pull to refresh anim
        listView.onRefreshComplete();

        // Once the adapter holds everything the server reported, the footer goes away.
        if (totalCount <= adapter.getFileCount()) {
            listView.removeFooter(footerView);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Same as setMode but also logs the folder. onPageSelected uses it with an empty folder name.
     */
    public void setModeAndFolder(int mode, String folderName) {
        this.mode = mode;
        this.folderName = folderName;
        Logger2.debug(this.folderName);
    }

    /**
     * Must be called before the view is created, because initViews and applyModeSettings read
     * mode. The operation 5 tagging step uses folderName.
     */
    public void setMode(int mode, String folderName) {
        this.mode = mode;
        this.folderName = folderName;
    }

    /**
     * Toggles the row's selection, mirrors it on the checkbox view and refreshes counts and
     * buttons.
     */
    @Override
    public void onCheckClick(int nIndex, ImageView checkbox) {
        Logger2.debug("m_imageAdapter.isSelected(nIndex) = " + adapter.isSelected(nIndex));
        adapter.setSelectedAt(!adapter.isSelected(nIndex), nIndex);
        Logger2.debug("m_imageAdapter.isSelected(nIndex) = " + adapter.isSelected(nIndex));
        checkbox.setSelected(adapter.isSelected(nIndex));

        getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());

        refreshButtons();
    }

    /**
     * Maps bottom-menu task codes: 32 shares the selection, 4 runs a batch action, 2048 opens the
     * selection, 2 starts a delete batch and 512 starts operation 6.
     */
    @Override
    public void onItemChanged(int taskNum) {
        switch (taskNum) {

            case 32:
                showShareMenu(adapter.getSelectedFiles());
                break;
            case 4:
                performBatchAction(adapter.getSelectedFiles());
                break;
            case 2048:
                resolveKind(adapter.getSelectedFiles());
                break;
            case 2:
                startBatchOperation(2);
                break;
            case 512:
                startBatchOperation(6);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the first selected file with only the selected files as its list, using the selection
     * variant of the player info type. The parent id again comes from the adapter's first row.
     */
    private void resolveKind(ArrayList<FileInfo> selectedFiles) {
        FolderInfo dir = new FolderInfo();
        dir.setId(adapter.getFile(0).getParentId());

        FileOpener.openFileInList(getActivity(), this, selectedFiles.get(0),
                selectedFiles, dir, sortType,
                0, null, 0, totalCount, PlayerFileInfoType.ULOUD_SELECT);
    }

    /**
     * Batch state shared by startBatchOperation, handleOperationResult and processNextItem: the
     * folder used by operation 6, failures so far, the position in pendingFiles, and a copy of the
     * selection so list changes during the batch do not shift it.
     */
    FolderInfo folder;
    int failCount;
    int itemIndex;
    ArrayList<FileInfo> pendingFiles;

    /**
     * Starts a batch over a copy of the selection. Operations 2, 5 and 6 hand off to
     * showBatchConfirm with a MovieAlbumTaskCallback and return. Other codes start at once through
     * handleOperationResult with a null result, and unless the code is 1 they detach the scroll
     * listener and footer.
     */
    final void startBatchOperation(int task) {
        itemIndex = CloudPaths.pendingCount;
        failCount = 0;

        // files cloning
        pendingFiles = (ArrayList<FileInfo>) adapter.getSelectedFiles().clone();

        if (task == 5
                || task == 6
                || task == 2) {
            showBatchConfirm(task, (ADataInfo) pendingFiles.get(0), new MovieAlbumTaskCallback(this, task), pendingFiles.size());
            return;
        }
        handleOperationResult(task, null);
        if (task != 1) {
            listView.setOnScrollListener(null);
            listView.removeFooter(footerView);
        }
    }


    /**
     * Issues the step for pendingFiles at itemIndex according to the operation. For operation 5,
     * when updateTagging returns false, MovieAlbumLoadRunnable is posted after 100 ms. Progress is
     * then shown as itemIndex out of pendingFiles.size().
     */
    private void processNextItem(int operation) {
        FileInfo nextData = pendingFiles.get(itemIndex);
        Logger2.debug("nextData = " + nextData);

        switch (operation) {
            case 2:
                deleteItem(operation, nextData);
                break;
            case 5:
                Logger2.debug(folderName);
                if (!updateTagging(operation, nextData, folderName, 5)) {
                    new Handler().postDelayed(new MovieAlbumLoadRunnable(this), 100);
                }
                break;
            case 6:
                updateTagging(operation, nextData, folder.getName(), 6);
                break;
        }
        setStatus(true, pendingFiles.size(), itemIndex);
    }


    /**
     * Restarts paging from the top: it cancels a running list request whose id is positive, drops
     * the footer, and resets loading, totalCount and startIndex so the next reply is handled as a
     * first page. Called on creation and after a sort change.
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

    @Override
    public void onPageSelected(int position) {
        setModeAndFolder(position, "");
    }

    /**
     * Reapplies the mode's top-bar and sort settings each time the fragment is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger2.debug("onHiddenChanged : " + hidden);
        super.onHiddenChanged(hidden);
        if (!hidden) {
            applyModeSettings();
        }
    }

    /**
     * Modes 1 and 4 use display mode 0 with their own page types. Any other mode resets the sort
     * to DD, uses display mode 2086 and shows the video category filter. Mode 0 then swaps DD for
     * the saved sort, so that check must follow the switch.
     */
    private void applyModeSettings() {
        switch (mode) {
            case 1:
                displayMode = 0;
                getTopBarController().setTagVisible(false);
                getTopBarController().setPageType(6);
                break;

            case 4:
                displayMode = 0;
                getTopBarController().setTagVisible(false);
                getTopBarController().setPageType(23);
                break;

            default:
                sortType = "DD";
                displayMode = 2086;
                getTopBarController().setTagVisible(false);
                showCategoryFilter(getString(R.string.UCLOUD_CONTENT_VIDEO));

                getTopBarController().setPageType(7);
                getTopBarController().setTitleBackground(R.drawable.title_btn_home);
                break;
        }

        if (mode == 0) {
            sortType = UCloudPreferences.getMovieAllSort();
        }

        selectPage(displayMode);
        updateToolbar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        openPermissionActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement ContentMarker, or this cast throws ClassCastException.
        super.onAttach(activity);
        contentHost = (ContentMarker) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Mode 0's saved sort is read before applyModeSettings, and the adapter gets the final
        // sort order afterwards.
        View rootView = inflater.inflate(R.layout.fragement_ucloud_photoall, container, false);
        initViews(rootView);
        bindListeners();

        if (mode == 0) {
            sortType = UCloudPreferences.getMovieAllSort();
        }
        applyModeSettings();

        adapter.setSortOrder(sortType);

        return rootView;
    }

    private void bindListeners() {
        /*
         * PullToRefreshListView Event Handler
		 */
        listView.setOnRefreshListener(new MovieAlbumRefreshListener(this));
        listView.setOnScrollListener(scrollListener);

    }

    @Override
    public void onDestroy() {
        bottomBar.setVisibility(View.GONE);
        super.onDestroy();
        Logger2.debug("devuser Photoall Destroy: ");
    }

    /**
     * Shows the sort control with the current sort and takes the top bar out of selection mode.
     */
    private void updateToolbar() {
        getTopBarController().setSortVisible(true);
        getTopBarController().setSortText(sortType);
        getTopBarController().setSelectionMode(false);
    }

    /**
     * Applies a new sort. It is saved only for mode 0, the list is emptied at once, and paging
     * restarts from the first item.
     */
    @Override
    public void onMenuAction(String sortMode) {
        sortType = sortMode;
        Logger2.debug("mSortType" + sortType);
        if (mode == 0) {
            UCloudPreferences.setMovieAllSort(sortMode);
        }
        adapter.clear();
        adapter.notifyDataSetChanged();
        adapter.setSortOrder(sortType);
        openPermissionActivity();
    }

    /**
     * Merges file changes made elsewhere. When a last movie id is stored, every adapter row equal
     * to a changed file is replaced, except that the last movie entry at index 0 only takes the
     * favorite flag and so stays marked as last movie. Without a stored id, each file goes to
     * updateFile. A null list is only logged.
     */
    @Override
    public void onListChanged(ArrayList<FileInfo> list) {
        if (list != null) {
            // Update last movie to list
            if (!TextUtils.isEmpty(UCloudPreferences.getVideoLatestId())) {
                for (int index = 0; index < adapter.getFiles().size(); index++) {
                    FileInfo adapterFile = adapter.getFile(index);
                    for (FileInfo f : list) {
                        if (adapterFile.equals(f)) {
                            if (index == 0) {
                                if (adapterFile.getLastMovie()) {
                                    adapterFile.setFavorite(f.isFavorite());
                                    adapter.replaceFile(index, adapterFile);
                                    continue;
                                }
                            }
                            adapter.replaceFile(index, f);
                        }
                    }
                }
            } else {
                for (FileInfo f : list) {
                    adapter.updateFile(f);
                }
            }

            adapter.notifyDataSetChanged();
        }
        Logger2.verbose("onChangedList " + list);
    }

    @Override
    public void onCheckedChanged(boolean bCheckBT) {
        setSelectionMode(bCheckBT);
    }

    /**
     * Builds the row for the last played video from preferences, only outside modes 1 and 4 and
     * only when a stored id exists. It sets hasLastMovie to match and returns null otherwise.
     */
    public FileInfo buildLastMovieInfo() {
        FileInfo lastMovie = null;

        if (mode != 1
                && mode != 4) {
            if (!TextUtils.isEmpty(UCloudPreferences.getVideoLatestId())) {
                lastMovie = new FileInfo();
                lastMovie.setId(UCloudPreferences.getVideoLatestId());
                lastMovie.setName(UCloudPreferences.getVideoLatestName());
                lastMovie.setModifyDate(UCloudPreferences.getVideoLatestDate());
                lastMovie.setSize(UCloudPreferences.getVideoLatestSize());
                lastMovie.setPlaytime(UCloudPreferences.getVideoLatestTime());
                lastMovie.setFavorite(false);
                lastMovie.setLastMovie(true);
                UCloudPreferences.getVideoLatestId();

                hasLastMovie = true;
            } else {
                hasLastMovie = false;
            }
        } else {
            hasLastMovie = false;
        }
        return lastMovie;
    }

    /**
     * Erases the stored last video and drops the fragment's flags. Rows already in the adapter are
     * not removed here.
     */
    public void clearLastMovie() {
        UCloudPreferences.setVideoLatestId("");
        UCloudPreferences.setVideoLatestName("");
        UCloudPreferences.setVideoLatestDate("");
        UCloudPreferences.setVideoLatestSize(0l);
        UCloudPreferences.setVideoLatestTime(0l);

        hasLastMovie = false;
        lastMovie = null;
    }

    /**
     * Only result code 0 is parsed into a page. Any other code just stops the pull-to-refresh
     * animation. The spinner is hidden in both cases.
     */
    private void onMovieListResult(BaseRes result) {

        if (result.getResult() == 0) {
            ContetntListRes pRes = (ContetntListRes) BaseRes.parse(ContetntListRes.class, result);
            Logger2.info("processGetMovieListAll Success");
            onContentListLoaded(pRes);
        } else {
            listView.onRefreshComplete();
        }

        showLoading(false);
    }

    /**
     * Turning selection on uses adapter select mode 2, and turning it off uses 0. Modes 1 and 4
     * keep the bottom bar visible either way.
     */
    public void setSelectionMode(boolean bMode) {
        if (bMode) {
            Logger2.debug("devuser ## OnSetSelectionMode True");
            adapter.setSelectModeValue(2);
        } else {
            Logger2.debug("devuser ## OnSetSelectionMode false");
            adapter.setSelectModeValue(0);
        }

        if (mode == 1 || mode == 4) {
            bottomBar.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }
}
