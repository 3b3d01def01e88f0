/*
 * Shows the files of a TV album as a pull-to-refresh grid that loads 100 entries per request, and
 * runs actions on the files the user selects, one network request at a time. onCreateView binds
 * the views and asks for the album folder id. NetworkCallback routes each response: the folder id
 * triggers reload and requestMore, list pages go to onListLoaded, and copy, delete and tag results
 * go to handleBatchResult, which calls loadNext for the next file. The paging fields (loading,
 * totalCount, loadOffset, moreHashCode) and the batch fields (fileList, currentIndex, failCount)
 * are shared across these callbacks. Selection changes refresh the top bar counts and the bottom
 * tab states.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.activity.filemanager.SelectFolderActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter.FileGridAdapter;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter.ItemActionListener;
import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.FileOpener;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.common.ShareActionController;
import com.eltarix.widgets.uucloud.common.listview.lib.PullToRefreshListView;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.AlbumFolder;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.ContetntListResTVAlbum;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.filescan.FileUtils;

import java.util.ArrayList;

/**
 * Receives item taps, checks and long presses from the grid adapter, and range, tag and album
 * events through the ItemActionListener and ContentListener callbacks.
 */
public class TvAlbumPhotoAllFragment extends BaseAlbumActivity implements ItemActionListener, ContentListener {
    PullToRefreshListView listView;
    private TextView emptyText;
    private ImageView emptyIcon;
    private FileGridAdapter adapter;
    /**
     * Start offset of the next page request. It grows by 100 for each page received and reload
     * sets it back to 0.
     */
    private int loadOffset = 0;
    /**
     * Holds CloudPaths.pendingCount until a page arrives. While it has that value, requestMore
     * shows the loading spinner and onListLoaded clears the adapter and attaches the footer. After
     * that it holds the server's total file count.
     */
    int totalCount = CloudPaths.pendingCount;
    /**
     * True from the moment a page request is sent until onListLoaded runs, so repeated scroll
     * events cannot queue the same page twice.
     */
    boolean loading = false;
    /**
     * Value returned by getTvAlbumFileList for the page request in flight. reload cancels that
     * request when this value is positive.
     */
    int moreHashCode = CloudPaths.pendingCount;
    private ADataInfo currentData;
    /**
     * Server sort key. The TV-prefixed keys are turned into "DA" or "DD" before they reach the
     * adapter.
     */
    private String sortType = "TVDD";
    /**
     * Set to 38 or 36 by updatePageSize but never used as a request size, since requestMore always
     * asks for 100. The value is passed to selectPage and setTabState as a tab id.
     */
    private int pageSize = 38;
    View footerView;
    /**
     * Labels for the share menu, rebuilt by buildMenu on each call.
     */
    ArrayList<String> menuItems = new ArrayList<String>();
    /**
     * Items the share menu was built for, refilled by buildMenu together with menuItems.
     */
    ArrayList<ADataInfo> selectedItems = new ArrayList<ADataInfo>();
    /**
     * In mode 0, tapping an item opens it. In mode 1, the adapter starts in select mode 2, the tag
     * button bar is shown and the tag-set button is the only action.
     */
    public int mode = 0;
    boolean needReset = false;

    /**
     * Tag sent with each updateTagging request of a request-code-5 batch. initState clears it in
     * mode 0.
     */
    public String selectedTag;

    /**
     * Starts a batch on the current selection. Codes 5, 6 and 2 first show a confirmation dialog.
     * Any other code starts at once through handleBatchResult with a null response: that call
     * counts no success or failure, it only moves currentIndex forward and sends the request for
     * that file.
     */
    final void startAction(int type){
        currentIndex = CloudPaths.pendingCount;
        failCount = 0;
        // Works on a copy of the selection so that adapter.removeSelected during the batch cannot
        // shift the indexes that currentIndex walks through.
        fileList = (ArrayList<FileInfo>) adapter.getSelectedFiles().clone();
        if(type != 5
                && type != 6
                && type != 2){
            handleBatchResult(type, null);
            // For every code except 1, paging is paused by detaching the scroll listener and the
            // footer. handleBatchResult reattaches the listener only when the whole batch
            // succeeds.
            if(type != 1) {
                listView.setOnScrollListener(null);
                if(footerView.getParent() != null)
                    listView.removeFooter(footerView);
            }
        } else {
            // Requires at least one selected file, since the first one is read for the dialog.
            showSelectionToast(type, fileList.get(0), new ActionConfirmCallback(this, type), fileList.size());
        }
    }

    /**
     * Index in fileList of the file whose request is in flight.
     */
    int currentIndex;
    /**
     * Number of responses in the current batch for which isSuccess was false.
     */
    int failCount;
    ArrayList<FileInfo> fileList;
    /**
     * Called once with a null response to start a batch, then by NetworkCallback for each copy,
     * delete or tag response, with the request id as requestCode. Example with 3 files where the
     * second fails: file 0 is removed, failCount becomes 1, file 2 is removed, currentIndex
     * reaches 3, and the failure dialog reports 1.
     */
    void handleBatchResult(int requestCode, BaseRes res){
        if(res != null) {
            if (res.isSuccess()) {
                // currentIndex still points at the file this response belongs to, because it is
                // only incremented after this step.
                adapter.removeSelected(fileList.get(currentIndex));
            } else {
                failCount++;
            }
        }
        currentIndex++;
        if (currentIndex < fileList.size()) {
            loadNext(requestCode);
        } else {
            // Reached once currentIndex has passed the last file, so the summary runs once per
            // batch.
            getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
            adapter.notifyDataSetChanged();
            if (failCount <= 0) {
                // The result toast is posted 700 ms later, and setStatus gets (size, size) to show
                // that the batch is done.
                new Handler().postDelayed(new ResultToastTask(this, requestCode), 700);
                setStatus(true, fileList.size(), fileList.size());
                updateButtonState();
                // Restores the paging listener that startAction removed.
                listView.setOnScrollListener(scrollListener);
            } else {
                // Rebuild the adapter from copies of its current and selected lists
                ArrayList<FileInfo> _files = (ArrayList<FileInfo>) adapter.getFiles().clone();
                ArrayList<FileInfo> _selectedFiles = (ArrayList<FileInfo>) adapter.getSelectedFiles().clone();
                adapter.clear();
                adapter.addFiles(_files);
                adapter.setSelectedFiles(_selectedFiles);
                adapter.notifyDataSetChanged();
                showLoading(false);
                // This uses the last response only. 24419 gets a dedicated message, and any other
                // failure reports how many files failed, also when the last step had no response.
                if (res != null && res.getResult() == 24419) {
                    DialogUtils.showOkMessage(getActivity(), getString(R.string.SERVICE_UCLOU_STORAGE_OVER_OLLEH));
                } else {
                    DialogUtils.showOkMessage(getActivity(), String.format(getString(R.string.FOLDER_FAIL), failCount));
                }
            }
        }
    }

    /**
     * Builds the confirmation for codes 5, 6 and 2 and shows the first occurrence of the count in
     * red. For example, with fileCount 12 the span covers the two characters where "12" first
     * appears in the formatted message.
     */
    private void showSelectionToast(int nRequest, FileInfo data, ActionCallback listener, int fileCount) {
        int nTitleResId = 0;
        String msg = "";
        if (nRequest == 5) {
            msg = String.format(getString(R.string.UCLOUD_CONTENT_TAG_SET_MULTI_SELECT), fileCount);
            nTitleResId = R.string.UCLOUD_CONTENT_TAG_SET;
        } else if (nRequest == 6) {
            msg = String.format(getString(R.string.UCLOUD_CONTENT_TAG_FOLDER_DELETE_MULTI_SELECT), fileCount);
            nTitleResId = R.string.UCLOUD_CONTENT_TAG_REALEASE;
        } else if (nRequest == 2) {
            msg = String.format(getString(R.string.UCLOUD_CONTENT_DELETE_MULTI_SELECT), fileCount);
            nTitleResId = R.string.UCLOUD_CONTENT_TAG_DEL;
        }
        String strFileCount = "" + fileCount;
        Spannable spannable = new SpannableString(msg);
        int star = msg.indexOf(strFileCount);
        // If the formatted text does not contain the count, the message is shown without colour.
        if (star >= 0) {
            spannable.setSpan(new ForegroundColorSpan(0xfff14949), star, star + strFileCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // A delete confirmation is built by showDeleteConfirm from fileList, so the coloured
        // spannable is only used for codes 5 and 6.
        if (nRequest == 2) {
                DialogUtils.showDeleteConfirm(getActivity(), fileList.get(0),
                        listener, fileList.size());
        } else {
            DialogUtils.showSequenceWithOk(getActivity(), spannable, nTitleResId, listener);
        }
    }

    /**
     * Must run after bindViews, because listView is created there. scrollListener is already set
     * when the object is built.
     */
    private void setListeners(){
        listView.setOnRefreshListener(new RefreshListener(this));
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Sends the request for fileList[currentIndex]. Only codes 1, 2 and 5 send a request here.
     * setStatus then reports progress, for example (5, 2) while the third of five files is in
     * flight.
     */
    private void loadNext(int requestCode){
        FileInfo nextData = fileList.get(currentIndex);
        Logger2.debug(new Object[]{"nextData = " + nextData});
        switch(requestCode){
            case 1:
                openFileOrFolder(requestCode, nextData, currentData);
                break;
            case 2:
                openItem(requestCode, nextData);
                break;
            case 5:
                Logger2.debug(new Object[]{selectedTag});
                updateTagging(requestCode, nextData, selectedTag, 5);
                break;
        }
        setStatus(true, fileList.size(), currentIndex);
    }

    /**
     * Paging listener, attached in setListeners, detached during batches and reattached when a
     * batch ends without failures.
     */
    AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener(TvAlbumPhotoAllFragment.this);

    /**
     * Called from onCreateView and onHiddenChanged. Mode 0 resets the tag, the sort key, the page
     * size and the top bar selection. Any other mode only switches the sort key to "DD". Both
     * paths then update the selected page and the action bar.
     */
    private void initState() {
        switch (mode) {
            case 0:
                selectedTag = "";
                sortType = "TVDD";
                updatePageSize();
                getTopBarController().setSelectionMode(false);
                onAddDone();
                break;
            default:
                sortType = "DD";
                break;
        }

        selectPage(pageSize);
        updateActionBar();
    }

    /**
     * A viewMode other than MINE or SHARE leaves the current value unchanged.
     */
    private void updatePageSize(){
        switch (viewMode) {
            case MINE:
                pageSize = 38;
                break;
            case SHARE:
                if (isAlbumMode())
                    pageSize = 38;
                else
                    pageSize = 36;
                break;
        }
    }

    View tagLayout;
    Button cancelButton;
    Button tagSetButton;

    /**
     * Creates listView, the adapter and footerView, which almost every other method uses, so it
     * has to run first in onCreateView. The footer is only inflated here. onListLoaded attaches it
     * on the first page.
     */
    private void bindViews(View v){
        listView = (PullToRefreshListView) v.findViewById(R.id.section_list);

        emptyText = (TextView) v.findViewById(R.id.section_list_txt_empty);
        emptyIcon = (ImageView) v.findViewById(R.id.section_list_empty_icon);
        listView.setTopPadding(getResources().getDimensionPixelSize(R.dimen.top_bar_tab_sort));
        tagLayout = v.findViewById(R.id.ucloudcontent_tag_btn_lay);
        cancelButton = (Button) tagLayout.findViewById(R.id.item_bottom_btn_cancel);
        tagSetButton = (Button) tagLayout.findViewById(R.id.item_bottom_btn_tagset);
        cancelButton.setOnClickListener(new EmptyClickListener(this));
        tagSetButton.setOnClickListener(new ModeClickListener(this));
        adapter = new FileGridAdapter(getActivity().getApplicationContext(),
                TvAlbumPhotoAllFragment.this, 1, 0, false);
        adapter.setShowVideoIcon(true);
        listView.setSwipeEnable(false);
        listView.setAdapter(adapter);
        if (mode == 1) {
            adapter.setSelectMode(2);
            tagLayout.setVisibility(View.VISIBLE);
        }


        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        footerView = layoutInflater.inflate(R.layout.item_file_manager_row_footer, null);
    }

    /**
     * Requests the next 100 entries from loadOffset when nothing is in flight and either no total
     * is known yet or fewer files are loaded than the total. Example: with a total of 250 and 200
     * loaded, it asks from offset 200; with 250 loaded, it does nothing. The spinner is shown only
     * for the first page.
     */
    final void requestMore()
    {
        if(!loading
                && (totalCount == CloudPaths.pendingCount || totalCount > adapter.getFileCount())) {
            moreHashCode = networkManager.getTvAlbumFileList("", loadOffset, 100,  getAlbumListInfo().albumId, sortType, folderName);
            Logger2.debug(new Object[]{"jdoe m_nGetMoreHashCode : " + moreHashCode});
            loading = true;
            if (totalCount == CloudPaths.pendingCount) {
                showLoading(true);
            }
        }
    }

    /**
     * Restarts paging from offset 0. The old items stay in the adapter until the first new page
     * arrives, because onListLoaded clears it when totalCount is back at the marker.
     */
    public void reload() {
        if (moreHashCode > 0) {
            networkManager.cancelTask(moreHashCode);
        }

        if (footerView.getParent() != null) {
            listView.removeFooter(footerView);
        }
        loading = false;
        totalCount = CloudPaths.pendingCount;
        loadOffset = 0;
        requestMore();
    }

    /**
     * Mode 1 enables the tag-set button when anything is selected. Otherwise tab 32767 is disabled
     * first, then the pageSize tab is enabled only when the selection is not empty. Unlike
     * updateBottomButtons, this does not look at file types.
     */
    private void updateButtonState() {
        if (mode == 1) {
            tagSetButton.setEnabled(adapter.getSelectedCount() > 0);
        } else {
            selectPage(pageSize);
            setTabState(32767, false);
            setTabState(pageSize, adapter.getSelectedCount() > 0);
        }
    }

    /**
     * Switches the adapter between select mode 2 and 0. In mode 1 the tag bar stays visible either
     * way.
     */
    public void setSelectionMode(boolean create) {
        if (create) {
            Logger2.debug(new Object[]{"jdoe ## OnSetSelectionMode True"});
            adapter.setSelectMode(2);
        } else {
            Logger2.debug(new Object[]{"jdoe ## OnSetSelectionMode false"});
            adapter.setSelectMode(0);
        }
        if (mode == 1) {
            tagLayout.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the tapped file only in mode 0. The parent id of the first item is used as the folder
     * for the whole list, and the full list and totalCount are passed along. SHARE uses request
     * code 8 and the share type; anything else uses 7.
     */
    @Override
    public void onItemClick(int nIndex) {
        FolderInfo window;
        switch(mode)
        {
            case 0:
                window = new FolderInfo();
                window.setId(adapter.getFileInfo(0).getParentId());
                PlayerFileInfoType fileInfoType = PlayerFileInfoType.TVALBUM;
                switch (viewMode) {
                    case MINE:
                        fileInfoType = PlayerFileInfoType.TVALBUM;
                        break;
                    case SHARE:
                        fileInfoType = PlayerFileInfoType.TVALBUM_SHARE;
                        break;
                }
                int requsetCode = 7;
                switch (viewMode) {
                    case MINE:
                        fileInfoType = PlayerFileInfoType.TVALBUM;
                        break;
                    case SHARE:
                        fileInfoType = PlayerFileInfoType.TVALBUM_SHARE;
                        requsetCode = 8;
                        break;
                }
                FileOpener.openFileInList(getActivity(), TvAlbumPhotoAllFragment.this
                        , adapter.getFileInfo(nIndex)
                        , adapter.getFiles()
                        , window, sortType, requsetCode
                        , null, 0, totalCount
                        , fileInfoType);
                break;
            default:
                break;
        }
    }

    /**
     * Enters selection only when the adapter is not already selecting, then selects the pressed
     * item and refreshes the counts and buttons.
     */
    @Override
    public void onItemLongClick(int position) {
        if (adapter.getSelectMode() == 0) {
            getTopBarController().setSelectionMode(true);
            setSelectionMode(true);
            adapter.setSelected(true, position);
            getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
            updateButtonState();
        }
    }

    /**
     * Action 6 enters selection mode, 7 toggles select-all, 8 goes back, and 9 opens the add menu
     * with 1202. Any other action is ignored.
     */
    @Override
    public void onRangeChanged(int action, int value) {
        switch (action) {
            case 6:
                setSelectionMode(true);
                updateButtonState();
                break;
            case 7:
                // Toggle between selecting everything and nothing
                if (adapter.getFileCount() == adapter.getSelectedCount()) {
                    adapter.clearSelection();
                } else {
                    adapter.selectAll();
                }
                adapter.notifyDataSetChanged();
                if (getTopBarController() != null) {
                    getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
                }
                updateButtonState();
                break;
            case 8:
                getActivity().onBackPressed();
                break;
            case 9:
                showAddMenu(1202);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles one item and copies the new state onto the check view directly. The bottom tabs are
     * then recomputed with updateBottomButtons, which takes the selected file types into account.
     */
    @Override
    public void onCheckClick(int position, ImageView view) {
        Logger2.debug(new Object[]{"m_imageAdapter.isSelected(nIndex) = " + adapter.isSelected(position)});
        adapter.setSelected(!adapter.isSelected(position), position);
        Logger2.debug(new Object[]{"m_imageAdapter.isSelected(nIndex) = " + adapter.isSelected(position)});

        view.setSelected(adapter.isSelected(position));
        if (getTopBarController() != null) {
            getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
        }
        updateBottomButtons();
    }

    /**
     * Only requests the album folder id. handleAlbumResult then calls reload, which loads the
     * first page.
     */
    public void loadAlbumList() {
        showLoading(true);
        getTopBarController().setShowSelectAll(true);
        networkManager.getTvAlbumFolderId(null, getListTitle());
    }

    /**
     * Same request as loadAlbumList, but select-all is offered only in album mode.
     */
    public void loadSharedAlbum() {
        showLoading(true);
        getTopBarController().setShowSelectAll(isAlbumMode());
        networkManager.getTvAlbumFolderId(null, getListTitle());
    }

    /**
     * Forwards scroll state to the top bar when there is one.
     */
    protected void dispatchScroll(AbsListView view, int scrollState) {
        if (getTopBarController() != null) {
            getTopBarController().onListScroll(view, scrollState);
        }
    }

    private void updateActionBar()
    {
        getTopBarController().setSortVisible(true);
        getTopBarController().setSortText(sortType);
        getTopBarController().setSelectionMode(false);
    }

    /**
     * Maps TV-prefixed keys, for example "TVDA" to "DA", and passes any other key through
     * unchanged. reload then requests with the mapped key.
     */
    @Override
    public void onTagChosen(String sortKey) {
        sortType = sortKey;
        Logger2.debug(new Object[]{"mSortType" + sortType});
        if (sortType.equals("TVDA"))
            sortType = "DA";
        else if (sortType.equals("TVDD"))
            sortType = "DD";
        adapter.setSortKey(sortType);
        reload();
    }

    /**
     * For SHARE outside album mode, tab 2 is disabled. Whenever any type-3 file is selected, tabs
     * 4 and 32 are disabled; otherwise tab 32 is enabled only when exactly one item is selected.
     * MINE only toggles the pageSize tab.
     */
    private void updateBottomButtons() {
        if (mode == 1) {
            tagSetButton.setEnabled(adapter.getSelectedCount() > 0);
        } else {
            selectPage(pageSize);
            setTabState(32767, false);

            // Stays true unless isAlbumMode, and decides whether tab 2 is disabled.
            boolean album = true;
            switch (viewMode) {
                case MINE:
                    setTabState(pageSize, adapter.getSelectedCount() > 0);
                    break;
                case SHARE:
                    containsMovie();
                    setTabState(pageSize, adapter.getSelectedCount() > 0);
                    if (isAlbumMode()) {
                        album = false;
                    }
                    if (album) {
                        setTabState(2, false);
                        if (containsMovie()) {
                            setTabState(4, false);
                            setTabState(32, false);
                        } else {
                            setTabState(32, adapter.getSelectedCount() == 1);
                        }

                    } else {
                        if (containsMovie()) {
                            setTabState(4, false);
                            setTabState(32, false);
                        } else {
                            setTabState(32, adapter.getSelectedCount() == 1);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * True when any selected file name has type 3 according to FileUtils.getFileType. It scans the
     * whole selection, while hasMovieSelected stops at the first match.
     */
    public boolean containsMovie() {
        boolean result = false;
        for (FileInfo item : adapter.getSelectedFiles()) {
            int type = FileUtils.getFileType(item.getName());
            if (type == 3) {
                result = true;
            }
        }
        return result;
    }

    private boolean hasMovieSelected() {
        boolean result = false;
        for (ADataInfo info : adapter.getSelectedFiles()) {
            int type = FileUtils.getFileType(info.getName());
            if (type == 3) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * True when the selected files are all type 3 or none of them are. Example: 3 selected with 1
     * of type 3 gives movieCount 1 and etcCount 2, so false. An empty selection gives 0 == 0, so
     * true.
     */
    private boolean allSameType() {
        boolean result;
        int selectCount = adapter.getSelectedFiles().size();
        int movieCount = 0, etcCount = 0;
        for (ADataInfo data : adapter.getSelectedFiles()) {
            int type = FileUtils.getFileType(data.getName());
            if (type == 3)
                movieCount++;
            else
                etcCount++;
        }
        result = selectCount == movieCount || selectCount == etcCount;

        return result;
    }

    /**
     * Maps bottom-tab ids to actions: 1 opens the folder picker, 2 starts a delete batch, 4
     * copies, 32 builds the share menu and 512 starts batch code 6.
     */
    @Override
    public void onItemChanged(int nRequest) {
        switch (nRequest) {
            case 1:
                openFolderSelector(adapter.getSelectedFiles());
                break;
            case 2:
                startAction(2);
                break;
            case 4:
                copyCheckedItems(adapter.getSelectedFiles());
                break;
            case 32:
                buildMenu(false, null);
                break;
            case 512:
                startAction(6);
                break;
        }
    }

    /**
     * The picker returns with request code 101, and onActivityResult reloads the list when the
     * result is RESULT_OK.
     */
    private void openFolderSelector(ArrayList<FileInfo> objects) {
        ArrayList<FileInfo> list = new ArrayList<FileInfo>();
        list.addAll(objects);

        Intent intent = new Intent(getActivity(), SelectFolderActivity.class);
        intent.putExtra("EXTRA_MODE", 1);
        intent.putExtra("EXTRA_SELECTED_LIST", list);
        startActivityForResult(intent, 101);
    }

    private boolean isMovieFile(ADataInfo file) {
        int fileType = FileUtils.getFileType(file.getName());
        return (fileType == 3);
    }

    /**
     * Fills menuItems and selectedItems, then shows the menu. Example for MINE with one selected
     * file that is not type 3: link, mail, Twitter, Facebook, app and TV album, six entries. With
     * several files of mixed types: mail and TV album. In SHARE mode this also sets the state of
     * tab 32.
     */
    private void buildMenu(boolean addAlbum, ADataInfo shareAlbumItem) {
        selectedItems.clear();
        menuItems.clear();
        switch (viewMode) {
            case MINE:
                if (addAlbum) {
                    selectedItems.add(shareAlbumItem);
                    menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK));
                    menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL));
                    if (!isMovieFile(shareAlbumItem)) {
                        menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDTWITTER));
                        menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDFACEBOOK));
                    }
                    menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP));
                } else {
                    selectedItems.addAll(adapter.getSelectedFiles());
                    if (adapter.getSelectedCount() == 1) {
                        menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK));
                        menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL));
                        if (!hasMovieSelected()) {
                            menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDTWITTER));
                            menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDFACEBOOK));
                        }
                        menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP));
                    } else if (adapter.getSelectedCount() > 1) {
                        if (allSameType()) {
                            menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK));
                            menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL));
                        } else {
                            menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL));
                        }

                    }
                    if (adapter.getSelectedCount() > 0) {
                        menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDTVALBUM));
                    }
                }
                break;

            case SHARE:
                if (addAlbum) {
                    selectedItems.add(shareAlbumItem);
                    setTabState(32, true);
                    menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP));
                } else {
                    selectedItems.addAll(adapter.getSelectedFiles());
                    if (adapter.getSelectedCount() == 1) {
                        setTabState(32, true);
                        menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP));
                    } else if (adapter.getSelectedCount() > 1) {
                        setTabState(32, false);
                    }
                }
                break;
        }

        showTagMenu(menuItems);
    }

    /**
     * Matches the chosen label against the same strings buildMenu used. Each action works on the
     * adapter's current selection, and the single-item actions use the first selected file.
     */
    @Override
    public void onAlbumSelected(String item) {
        Logger2.debug(new Object[]{"ucloud photo : " + item});
        if (item.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK))) {
            new ShareActionController(getActivity()).makeLinks(adapter.getSelectedFiles(), false);
        } else if (item.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL))) {
            new ShareActionController(getActivity()).sendMail(adapter.getSelectedFiles(), null, true);
        } else if (item.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDTVALBUM))) {
            new ShareActionController(getActivity()).dispatchAction(2, adapter.getSelectedFiles(), null, null, false);
        } else if (item.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDJOYN))) {
            new ShareActionController(getActivity()).uploadToJoyn(adapter.getSelectedFiles(), false);
        } else if (item.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDTWITTER))) {
            new ShareActionController(getActivity()).openTwitterUpload((ADataInfo) adapter.getSelectedFiles().get(0));
        } else if (item.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDFACEBOOK))) {
            new ShareActionController(getActivity()).openFacebookUpload((ADataInfo) adapter.getSelectedFiles().get(0));
        } else if (item.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP))) {
            checkAppListPermission((ADataInfo) adapter.getSelectedFiles().get(0));
        }
    }

    /**
     * Only result code 0 stores the parsed folder and reloads. Any other result just hides the
     * spinner.
     */
    private void handleAlbumResult(BaseRes res) {
        showLoading(false);
        if (res.getResult() == 0) {
            AlbumFolder tvAlbum = (AlbumFolder) BaseRes.parse(AlbumFolder.class, res);
            albumFolder = tvAlbum;
            reload();
        }
    }

    /**
     * On failure only the pull-to-refresh animation is stopped. The spinner is hidden in both
     * cases.
     */
    private void handleListResult(BaseRes res) {
        if (res.isSuccess()) {
            ContetntListResTVAlbum listRes = (ContetntListResTVAlbum) BaseRes.parse(ContetntListResTVAlbum.class, res);
            Logger2.info("processGetMovieListAll Success");
            onListLoaded(listRes);
        } else {
            listView.onRefreshComplete();
        }
        showLoading(false);
    }

    /**
     * The requestId of copy, delete and tag responses has to be an Integer, because it is cast and
     * used as the batch request code. The superclass callback always runs after the routing and
     * supplies the return value.
     */
    @Override
    public boolean NetworkCallback(Object requestId, ApiEndpoint endpoint, BaseRes res) {
        switch (endpoint) {
            case PT_GET_TV_ALBUM_FOLDER_ID:
                handleAlbumResult(res);
                break;

            case PT_COPY_FILE:
            case PT_DELETE_FILE:
            case PT_TAG_SET:
                handleBatchResult((Integer) requestId, res);
                break;
            case PT_GET_PHOTO_LIST:
            case PT_GET_TV_ALBUM_FILE_LIST:
                handleListResult(res);
                break;
            case PT_GET_PHOTO_LIST_BY_FOLDER:
                handleListResult(res);
                break;
            case PT_GET_LIST_BY_TAG:
                handleListResult(res);
                break;
            case PT_GET_PHOTO_LIST_BY_MONTH:
                handleListResult(res);
                break;

            default:
                Logger2.warn("unknown protocol : " + endpoint);
                break;
        }
        return super.NetworkCallback(requestId, endpoint, res);
    }

    /**
     * The first page after a reload attaches the footer and clears the adapter before the new
     * files are appended.
     */
    public void onListLoaded(BaseRes result) {
        ContetntListResTVAlbum listRes = (ContetntListResTVAlbum) result;
        loading = false;
        moreHashCode = CloudPaths.pendingCount;

        if (totalCount == CloudPaths.pendingCount) {
            if (footerView.getParent() == null) {
                listView.addFooter(footerView);
            }
            adapter.clear();
        }
        if (needReset) {
            needReset = false;
            adapter.clear();
        }
        // Strip separators from the modify date and mark it as UTC
        for (FileInfo file : listRes.filelist) {
            String date = file.getModifyDate();
            date = date.replace(" ", "T");
            date = date.replace(":", "");
            date = date.replace("-", "");
            file.setModifyDate(date + "Z");
        }
        totalCount = listRes.totalFileCnt;
        // Grows by 100 whatever number of files came back, matching the fixed request size.
        loadOffset += 100;

        // If everything was selected before this page, the new files are selected as well. An
        // empty selection, or mode 1 with no files loaded yet, never counts as all selected.
        boolean selectedAll = false;
        if (adapter.getSelectMode() == 2) {
            selectedAll = adapter.isAllSelected();
            if (adapter.getSelectedCount() == 0) {
                getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
                selectedAll = false;
            }

            if (mode == 1) {
                if (adapter.getFileCount() == 0) {
                    if (totalCount > 0) {
                        updateButtonState();
                    }
                    selectedAll = false;
                }
            }
        }


        if (sortType.equals("TVDA")) {
            sortType = "DA";
        } else if (sortType.equals("TVDD")){
            sortType = "DD";
        }

        adapter.setSortKey(sortType);
        adapter.addFiles(listRes.filelist);
        if (selectedAll) {
            adapter.selectAll();
            getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
        }

        if (adapter.getFileCount() <= 0) {
            emptyText.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);
            // A folderName other than "All", "Image" or "Video" leaves the empty text unchanged.
            if (folderName.equals("All")) {
                emptyText.setText(getString(R.string.ALBUM_LIST_ALL_EMPTY));
            } else if (folderName.equals("Image")) {
                emptyText.setText(getString(R.string.ALBUM_LIST_PHOTO_EMPTY));
            } else if (folderName.equals("Video")) {
                emptyText.setText(getString(R.string.ALBUM_LIST_VIDEO_EMPTY));
            }
        } else {
            emptyText.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.GONE);
        }
        listView.onRefreshComplete();

        // The footer is removed once the loaded count reaches the total. For example, with a total
        // of 250 this happens after the third page.
        if (totalCount <= adapter.getFileCount()) {
            listView.removeFooter(footerView);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(boolean bAll) {
        setSelectionMode(bAll);
    }

    @Override
    public void onAlbumAction(String action) {
        onAddOptionChosen(action);
    }

    /**
     * Code 10013 opens pendingData only when the app-list permission is granted. Any other code,
     * including 101 from the folder picker, reloads on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        switch(requestCode){
            case 10013:
                if (AppPreferences.isPermissionAppList()) {
                    new ShareActionController(getActivity()).openFile(pendingData);
                }
                break;
            default:
                if (resultCode == Activity.RESULT_OK) {
                    reload();
                }
                break;
        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The order matters: bindViews creates the views and adapter that setListeners and initState
     * use. The first list page is requested only after the folder id response arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater
            , ViewGroup container
            , Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragement_tvalbum_photoall,
                container, false);

        bindViews(v);
        setListeners();
        initState();
        if (sortType.equals("TVDA")) {
            sortType = "DA";
        } else if (sortType.equals("TVDD")){
            sortType = "DD";
        }
        adapter.setSortKey(sortType);

        switch (viewMode) {
            case MINE:
                loadAlbumList();
                break;
            case SHARE:
                loadSharedAlbum();
                break;
        }
        return v;
    }

    /**
     * Hides the tag bar before the superclass teardown.
     */
    @Override
    public void onDestroy(){
        tagLayout.setVisibility(View.GONE);

        super.onDestroy();
        Logger2.debug(new Object[]{"jdoe Photoall Destroy: "});

    }

    /**
     * Whenever the view is shown again, initState runs. If checkDeveloperNotice returns true,
     * selection is also turned off and the list is reloaded.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger2.debug(new Object[]{"onHiddenChanged : " + hidden});
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (((TVAlbumListActivity) getActivity()).checkDeveloperNotice()) {
                ((TVAlbumListActivity) getActivity()).setSelectMode(false);
                initState();
                reload();
            } else {
                initState();
            }
        }
    }

}
