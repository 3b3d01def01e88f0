/*
 * Shows the files of a TV album in a pull-to-refresh list and runs actions on the ones the user
 * selects. onCreateView builds the views, sets the top bar for the mode and asks for the album
 * folder. NetworkCallback passes the folder reply to onAlbumFolderLoaded, which starts paging
 * through openPermissionActivity and loadNextPage. Pages of 100 come back through
 * onFileListResponse into onFileListLoaded. Batch actions share the fields selectedFiles, position
 * and failCount. Each file's network reply comes back into processResult, which starts the next
 * file until the snapshot is used up. totalCount holding CloudPaths.pendingCount means no page has
 * arrived since the last reset.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter.ItemActionListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter.MovieListAdapter;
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
import com.eltarix.widgets.uucloud.util.FormatUtil;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.filescan.FileUtils;

import java.util.ArrayList;

/**
 * Gets list, selection and menu callbacks from the adapter and the top bar. The host activity must
 * be a TVAlbumListActivity, because onRangeChanged casts to it when it opens a tag-set instance.
 */
public class TvAlbumPhotoFragment extends BaseAlbumActivity implements ItemActionListener, ContentListener {
    PullToRefreshListView listView;
    /**
     * Server's total file count; the pending sentinel until the first page arrives, which makes
     * loadNextPage and onFileListLoaded treat the next reply as a fresh first page.
     */
    int totalCount = CloudPaths.pendingCount;
    private MovieListAdapter adapter;
    /**
     * Index into selectedFiles of the file the running batch action is working on.
     */
    int position;
    int failCount;
    /**
     * Snapshot of the adapter's selection taken when a batch action starts, so removing files from
     * the adapter does not shift the batch.
     */
    ArrayList<FileInfo> selectedFiles;
    boolean loading = false;
    View footerView;
    /**
     * Id of the file-list request in flight; set back to the sentinel once a page arrives, and
     * cancelled by openPermissionActivity when it is above zero.
     */
    int requestId = CloudPaths.pendingCount;
    private TextView emptyText;
    private ImageView emptyIcon;
    /**
     * Offset of the next page to request; it grows by 100 for each page received and goes back to
     * 0 on reload.
     */
    private int startIndex = 0;
    /**
     * Sort key sent with each page request; onCreateView and onTagChosen turn the TV names TVDA
     * and TVDD into DA and DD.
     */
    private String sortType = "TVDD";
    // bottom bar menu flags for the current mode
    private int sortOrder = 36;

    /**
     * Share menu labels built by updateMenuItems and handed to showTagMenu.
     */
    ArrayList<String> menuItems = new ArrayList<String>();
    /**
     * 1 means tag-set mode, set through setArguments; any other value is the normal browsing mode.
     */
    public int viewMode2 = 0;

    Button cancelButton;
    Button tagSetButton;

    View tagButtonLayout;
    FolderInfo folderInfo;
    ArrayList<ADataInfo> selectedDataInfos = new ArrayList<ADataInfo>();
    public String sourceName;
    /**
     * When set, the next page reply clears the adapter before adding its files, and the flag is
     * then cleared.
     */
    boolean refreshPending = false;
    AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener2(this);

    /**
     * Builds the confirmation for a multi-file action and passes callback to the dialog. Actions
     * 5, 6 and 2 each pick a message and a title. The first place where the count's digits appear
     * gets a colored span: with 3 files, "3" is found and colored. For action 2 the span is not
     * used, and the delete dialog gets the first selected file and the snapshot size. Any other
     * action leaves an empty message and title 0.
     */
    private void showMultiSelectConfirm(int action, FileInfo item, ActionCallback callback, int selectionCount) {
        String s = "";
        int title = 0;

        if (action == 5) {
            s = String.format(getString(R.string.UCLOUD_CONTENT_TAG_SET_MULTI_SELECT), selectionCount);
            title = R.string.UCLOUD_CONTENT_TAG_SET;
        } else if (action == 6) {
            s = String.format(getString(R.string.UCLOUD_CONTENT_TAG_FOLDER_DELETE_MULTI_SELECT), selectionCount);
            title = R.string.UCLOUD_CONTENT_TAG_REALEASE;
        } else if (action == 2) {
            s = String.format(getString(R.string.UCLOUD_CONTENT_DELETE_MULTI_SELECT), selectionCount);
            title = R.string.UCLOUD_CONTENT_TAG_DEL;
        }

        String selections = selectionCount + "";

        Spannable span = new SpannableString(s);
        int idx = s.indexOf(selections);
        if (idx >= 0) {
            span.setSpan(new ForegroundColorSpan(0xFFF14949), idx, idx + selections.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (action == 2) {
            DialogUtils.showDeleteConfirm(getActivity(), selectedFiles.get(0), callback, selectedFiles.size() );
        } else {
            DialogUtils.showSequenceWithOk(getActivity(), span, title, callback);
        }

    }

    /**
     * Binds the views from the inflated layout and creates the adapter. viewMode2 must already be
     * set, because tag-set mode turns on multi-select and shows the tag buttons here. The footer
     * is only inflated here; onFileListLoaded attaches it while more pages remain.
     */
    private void initViews(View v) {
        listView = (PullToRefreshListView) v.findViewById(R.id.section_list);
        listView.setTopPadding(getResources().getDimensionPixelSize(R.dimen.top_bar_tab_sort));
        emptyText = (TextView) v.findViewById(R.id.section_list_txt_empty);
        emptyIcon = (ImageView) v.findViewById(R.id.section_list_empty_icon);
        tagButtonLayout = v.findViewById(R.id.ucloudcontent_tag_btn_lay);
        cancelButton = (Button) tagButtonLayout.findViewById(R.id.item_bottom_btn_cancel);
        tagSetButton = (Button) tagButtonLayout.findViewById(R.id.item_bottom_btn_tagset);

        cancelButton.setOnClickListener(new EmptyClickListener2(this));
        tagSetButton.setOnClickListener(new ModeClickListener2(this));

        // The adapter keeps the loaded files and the selection that the rest of this class reads.
        adapter = new MovieListAdapter(getActivity().getApplicationContext(), this, 5, 1);
        listView.setSwipeEnable(false);
        listView.setAdapter(adapter);

        if (viewMode2 == 1) {
            // multi-select mode
            adapter.setSelectModeValue(2);
            tagButtonLayout.setVisibility(View.VISIBLE);
        }

        Logger2.debug("jdoe m_adapter 11: " + adapter);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.item_file_manager_row_footer, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * Rebuilds the share menu for the current viewMode and fills selectedDataInfos with either the
     * single item or the adapter selection. With MINE and 3 selected, the menu gets link, mail and
     * TV album. With 1 selected it gets link, mail, app and TV album. With 0 selected it is empty.
     * With SHARE, tab flag 32 and the app entry are offered only for a single file.
     */
    private void updateMenuItems(boolean nonSelectionMode, ADataInfo data) {
        selectedDataInfos.clear();
        menuItems.clear();

        switch (viewMode) {
        case MINE:
            if (nonSelectionMode) {
                selectedDataInfos.add(data);
                menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK));
                menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL));
                menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP));
            } else {
                selectedDataInfos.addAll(adapter.getSelectedFiles());
                if (adapter.getSelectedCount() == 1) {
                    menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK));
                    menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL));
                    menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP));
                } else if (adapter.getSelectedCount() > 1) {
                    menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK));
                    menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL));
                }
                if (adapter.getSelectedCount() > 0) {
                    menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDTVALBUM));
                }
            }
            break;
        case SHARE:
            if (nonSelectionMode) {
                selectedDataInfos.add(data);
                setTabState(32, true);
                menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP));
            } else {
                selectedDataInfos.addAll(adapter.getSelectedFiles());
                if (adapter.getSelectedCount() == 1) {
                    setTabState(32, true);

                    menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP));
                } else if (adapter.getSelectedCount() > 1) {
                    setTabState(32, false);
                }
            }
            break;
        default:
            break;
        }

        showTagMenu(menuItems);
    }

    @Override
    public boolean NetworkCallback(final Object tag, final ApiEndpoint protocol, final BaseRes ret) {
        switch (protocol) {

        case PT_GET_MOVIE_LIST:
            onFileListResponse(ret);
            break;
        case PT_DELETE_FILE:
        case PT_COPY_FILE:
        case PT_TAG_SET: {
            processResult(((Integer) tag).intValue(), ret);
            break;
        }
        case PT_GET_TV_ALBUM_FOLDER_ID: {
            onAlbumFolderLoaded(ret);
            break;
        }
        case PT_GET_TV_ALBUM_FILE_LIST: {
            onFileListResponse(ret);
            break;
        }

        default:
            Logger2.error("unknown protocol : " + protocol);
            break;
        }

        return super.NetworkCallback(tag, protocol, ret);
    }

    /**
     * Handles one batch step. A successful reply removes the current snapshot file from the
     * adapter, a failed one counts a failure, and a null reply skips both. After advancing
     * position, it starts the next file, or finishes once the snapshot is used up. The finish
     * shows the result toast 700 ms later and restores paging, or it rebuilds the adapter from
     * copies of its lists and reports the failure count.
     */
    void processResult(int action, BaseRes ret) {
        if (ret != null) {
            if (ret.isSuccess() == true) {
                adapter.removeFile(selectedFiles.get(position));
            } else {
                failCount++;
            }
        }

        position++;

        if (position < selectedFiles.size()) {
            processNext(action);
        } else {

            getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
            adapter.notifyDataSetChanged();

            if (failCount <= 0) {
                Handler handler = new Handler();
                handler.postDelayed(new ResultToastTask2(this, action), 700);

                setStatus(true, selectedFiles.size(), selectedFiles.size());
                updateTagButton();
                
                listView.setOnScrollListener(scrollListener);
            } else {
                // Copies are taken before clear, so the adapter can be refilled with its remaining
                // files and selection.
                ArrayList<ADataInfo> files = (ArrayList<ADataInfo>) adapter.getFiles().clone();
                ArrayList<ADataInfo> selectedFiles = (ArrayList<ADataInfo>) adapter.getSelectedFiles().clone();
                adapter.clear();
                adapter.addFiles((ArrayList) files);
                adapter.setSelectedFiles((ArrayList) selectedFiles);
                adapter.notifyDataSetChanged();

                showLoading(false);
                DialogUtils.showOkMessage(getActivity(), String.format(getString(R.string.FOLDER_FAIL), failCount));
            }
        }
    }

    /**
     * Starts a batch action on a copy of the current selection. Actions 5, 6 and 2 first ask for
     * confirmation and need at least one selected file, because the first one is read. Other
     * actions go straight into processResult with no reply. Every action except 1 then detaches
     * paging.
     */
    final void runBatchAction(int action) {
        position = CloudPaths.pendingCount;
        failCount = 0;
        selectedFiles = (ArrayList<FileInfo>) adapter.getSelectedFiles().clone();

        if (action == 5 || action == 6 || action == 2) {
            showMultiSelectConfirm(action, selectedFiles.get(0), new ActionCallback2(this, action),
                    selectedFiles.size());
        } else {
            processResult(action, (BaseRes) null);
            if (action != 1) {
                listView.setOnScrollListener(null);
                listView.removeFooter(footerView);
            }
        }
    }

    /**
     * Sends the request for the file at position. Tag set uses sourceName and tag release uses the
     * folder's name. The reply comes back through NetworkCallback into processResult.
     */
    private void processNext(int action) {
        FileInfo nextData = selectedFiles.get(position);
        Logger2.debug("nextData = " + nextData);

        switch (action) {
        case 5:
            Logger2.debug(sourceName);
            updateTagging(action, nextData, sourceName, 5);
            break;
        case 6:
            updateTagging(action, nextData, folderInfo.getName(), 6);
            break;

        case 2:
            openItem(action, nextData);
            break;
        }

        // Updates the progress status with the total and the index now being worked on.
        setStatus(true, selectedFiles.size(), position);
    }

    /**
     * Sets the top bar for the mode, runs on creation and whenever the fragment is shown again.
     * Tag-set mode uses flags 0 and page type 6. Browsing mode uses flags 38 and page type 16, and
     * puts back the default sort name when sortType is empty.
     */
    private void applyViewMode() {
        if (viewMode2 == 1) {
            sortOrder = 0;
            getTopBarController().setTabVisible(false, true);
            getTopBarController().setPageType(6);
        } else {
            if (TextUtils.isEmpty(sortType)) {
                sortType = "TVDD";
            }
            sortOrder = 38;
            getTopBarController().setTabVisible(false, true);
            onAddDone();
            getTopBarController().setPageType(16);
        }
        selectPage(sortOrder);
        initTopBar();
    }

    private void bindListeners() {
        listView.setOnRefreshListener(new RefreshListener2(this));
        listView.setOnScrollListener(scrollListener);
    }

    private void initTopBar() {
        getTopBarController().setSortVisible(true);
        getTopBarController().setSortText(sortType);
        getTopBarController().setSelectionMode(false);
    }

    /**
     * Asks for the next 100 files when no request is running and more remain. For example,
     * totalCount 250 with 200 loaded sends offset 200, while 200 of 200 sends nothing. The loading
     * overlay is only shown for the first page.
     */
    final void loadNextPage() {
        if (!loading && (totalCount == CloudPaths.pendingCount || totalCount > adapter.getFileCount())) {
            requestId = networkManager.getTvAlbumFileList("", startIndex, 100, getAlbumListInfo().albumId, sortType, folderName);
            Logger2.debug("jdoe mStartIndex : " + startIndex);
            loading = true;
            if (totalCount == CloudPaths.pendingCount) {
                showLoading(true);
            }
        }
    }

    /**
     * Tag-set mode enables the tag button when anything is selected. Otherwise it first clears
     * every bottom flag and then enables the mode's flags when anything is selected.
     */
    private void updateTagButton() {
        if (viewMode2 == 1) {
            tagSetButton.setEnabled(adapter.getSelectedCount() > 0);
        } else {
            selectPage(sortOrder);
            // disable every bottom bar item first
            setTabState(32767, false);
            setTabState(sortOrder, adapter.getSelectedCount() > 0);
        }
    }

    /**
     * Same base rule as updateTagButton, with SHARE limits added. Outside album mode, flags 4, 32
     * and 2 are disabled. If a video is selected, 4 and 32 are disabled. Otherwise flag 32 needs
     * exactly one selected file.
     */
    private void updateBottomButtons() {
        if (viewMode2 == 1) {
            tagSetButton.setEnabled(adapter.getSelectedCount() > 0);
        } else {
            selectPage(sortOrder);
            setTabState(32767, false);
            int menu = sortOrder;
            setTabState(menu, adapter.getSelectedCount() > 0);
            switch (viewMode) {
            case MINE:
                setTabState(menu, adapter.getSelectedCount() > 0);
                break;
            case SHARE:
                hasVideoFiles();
                setTabState(menu, adapter.getSelectedCount() > 0);
                if (!isAlbumMode()) {
                    setTabState(4, false);
                    setTabState(32, false);
                    setTabState(2, false);
                    break;
                }
                if (hasVideoFiles()) {
                    setTabState(4, false);
                    setTabState(32, false);
                    break;
                }
                setTabState(32, adapter.getSelectedCount() == 1);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger2.debug("onHiddenChanged : " + hidden);
        super.onHiddenChanged(hidden);
        if (!hidden) {
            applyViewMode();
        }

    }

    @Override
    public void onRangeChanged(int tabIndex, int visibled) {
        switch (tabIndex) {
        case 6: {
            switch (viewMode) {
            case MINE:
                setSelectionMode(true);
                updateTagButton();
                break;
            case SHARE:
                if (isAlbumMode()) {
                    setSelectionMode(true);
                    updateTagButton();
                    getTopBarController().setShowSelectAll(true);
                } else {
                    DialogUtils.showMessageRes(getActivity(), R.string.ALBUM_ALERT_READ_ONLY);
                    getTopBarController().setShowSelectAll(false);
                }

                break;
            default:
                break;
            }

            break;
        }

        case 5: {
            TvAlbumPhotoFragment f = new TvAlbumPhotoFragment();
            f.setArguments(1, folderInfo.getName());
            ((TVAlbumListActivity) getActivity()).showFragment(f);
            break;
        }

        case 9: {
            this.showAddMenu(1204);
            break;
        }

        case 8: {
            getActivity().onBackPressed();
            break;
        }

        case 7: {
            // Deselects everything when all loaded files are already selected; otherwise selects
            // them all.
            if (adapter.getFileCount() == adapter.getSelectedCount()) {
                adapter.deselectAll();
            } else {
                adapter.selectAllItems();
            }
            adapter.notifyDataSetChanged();
            if (getTopBarController() != null) {
                getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
            }
            updateTagButton();
            break;
        }
        }

    }

    @Override
    public void onCheckClick(int position, ImageView selectImage) {
        Logger2.debug("m_imageAdapter.isSelected(nIndex) = " + adapter.isSelected(position));
        boolean isSel = !adapter.isSelected(position);
        adapter.setSelectedAt(isSel, position);
        Logger2.debug("m_imageAdapter.isSelected(nIndex) = " + adapter.isSelected(position));
        selectImage.setSelected(adapter.isSelected(position));
        getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
        updateBottomButtons();
    }

    /**
     * Must be called before the view is created, since initViews and applyViewMode read viewMode2.
     * sourceName becomes the tag name sent for action 5.
     */
    public void setArguments(int viewMode, String tagName) {
        viewMode2 = viewMode;
        sourceName = tagName;
    }

    protected void onScrollState(AbsListView view, int scrollState) {
        if (getTopBarController() != null)
            getTopBarController().onListScroll(view, scrollState);
    }

    /**
     * Applies one page reply. The first page after a reset attaches the footer only if it is not
     * already attached, and clears the adapter. Dates are reformatted, totalCount is taken from
     * the reply, and startIndex grows by 100 whatever the page size. In selection mode, a list
     * that was fully selected stays fully selected. For example, 100 of 100 selected plus 100 new
     * files gives 200 selected. The footer is removed once everything is loaded, for example 180
     * of 180.
     */
    public void onFileListLoaded(BaseRes res) {
        ContetntListResTVAlbum files = (ContetntListResTVAlbum) res;

        loading = false;
        requestId = CloudPaths.pendingCount;

        if (totalCount == CloudPaths.pendingCount) {
            if (footerView.getParent() == null) {
                listView.addFooter(footerView);
            }
            adapter.clear();
            // The cached entry it returns is not used here.
            getCachedFileInfo();
        }

        if (refreshPending) {
            refreshPending = false;
            adapter.clear();
        }

        for (FileInfo item : files.filelist) {
            String modifyDate = FormatUtil.formatDate(item.getModifyDate(), "yyyy-MM-dd HH:mm:ss");
            item.setModifyDate(modifyDate);
        }

        totalCount = files.totalFileCnt;
        startIndex += 100;

        if (adapter.getSelectModeValue() == 2) {
            boolean checkAll = adapter.isAllSelected();
            if (adapter.getSelectedCount() == 0) {
                getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
                checkAll = false;
            }
            if (viewMode2 == 1 && adapter.getFileCount() == 0) {
                if (totalCount > 0) {
                    updateTagButton();
                }
                checkAll = false;
            }
            adapter.addFiles(files.filelist);
            if (checkAll) {
                adapter.selectAllItems();
                getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
            }
        } else {
            adapter.addFiles(files.filelist);
        }

        if (adapter.getFileCount() <= 0) {
            emptyText.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.ALBUM_LIST_VIDEO_EMPTY));
        } else {
            emptyText.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.GONE);
        }

        listView.onRefreshComplete();

        if (totalCount <= adapter.getFileCount()) {
            listView.removeFooter(footerView);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTagChosen(String name) {
        sortType = name;
        Logger2.debug("mSortType" + sortType);

        adapter.clear();
        adapter.notifyDataSetChanged();

        if (sortType.equals("TVDA")) {
            sortType = "DA";
        } else if (sortType.equals("TVDD")) {
            sortType = "DD";
        }
        adapter.setSortOrder(sortType);
        openPermissionActivity();
    }

    /**
     * true means adapter select mode 2 and false means 0. In tag-set mode the tag buttons stay
     * visible either way.
     */
    public void setSelectionMode(boolean mode) {
        if (mode == true) {
            Logger2.debug("jdoe ## OnSetSelectionMode True");
            adapter.setSelectModeValue(2);
        } else {
            Logger2.debug("jdoe ## OnSetSelectionMode false");
            adapter.setSelectModeValue(0);
        }

        if (viewMode2 == 1) {
            tagButtonLayout.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAlbumAction(String action) {
        onAddOptionChosen(action);

    }

    @Override
    public void onItemClick(int position) {
        FolderInfo pInfo = new FolderInfo();
        pInfo.setId(adapter.getFile(0).getParentId());

        PlayerFileInfoType fileType = PlayerFileInfoType.TVALBUM;
        switch (viewMode) {
        case MINE:
            fileType = PlayerFileInfoType.TVALBUM;
            break;
        case SHARE:
            fileType = PlayerFileInfoType.TVALBUM_SHARE;
            break;
        default:
            break;
        }

        FileOpener.openFileInList(getActivity(), this, adapter.getFile(position), adapter.getFiles(), pInfo, sortType,
                8, null, position, totalCount, fileType);
    }

    @Override
    public void onAlbumSelected(String tag) {
        Logger2.debug("ucloud photo : " + tag);
        Logger2.debug("ucloud photo : " + tag);
        if (tag.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK))) {
            new ShareActionController(getActivity()).makeLinks(adapter.getSelectedFiles(), false);
        } else if (tag.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL))) {
            new ShareActionController(getActivity()).sendMail(adapter.getSelectedFiles(), null, true);
        } else if (tag.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDTVALBUM))) {
            new ShareActionController(getActivity()).dispatchAction(2, adapter.getSelectedFiles(), null, null, false);
        } else if (tag.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDJOYN))) {
            ShareActionController cont = new ShareActionController(getActivity());
            cont.uploadToJoyn(adapter.getSelectedFiles(), false);
        } else if (tag.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDTWITTER))) {
            ShareActionController cont = new ShareActionController(getActivity());
            cont.openTwitterUpload(adapter.getSelectedFiles().get(0));
        } else if (tag.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDFACEBOOK))) {
            ShareActionController cont = new ShareActionController(getActivity());
            cont.openFacebookUpload(adapter.getSelectedFiles().get(0));
        } else if (tag.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP))) {
            checkAppListPermission(adapter.getSelectedFiles().get(0));
        }

    }

    @Override
    public void onCheckedChanged(boolean pressed) {
        setSelectionMode(pressed);
    }

    @Override
    public void onItemChanged(int action) {
        switch (action) {
        case 2:
            runBatchAction(2);
            break;
        case 4:
            copyCheckedItems(adapter.getSelectedFiles());
            break;
        case 32: {
            updateMenuItems(false, null);
            break;
        }
        case 512:
            runBatchAction(6);
            break;
        default:
            break;
        }
    }

    /**
     * Reloads the list from scratch. It cancels any running page request, detaches the footer,
     * clears the paging state back to the sentinel, and asks for the first page.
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
     * Result 0 means success. The parsed folder is stored in the base class field before the first
     * page is asked for. Any other result only hides the loading overlay.
     */
    private void onAlbumFolderLoaded(BaseRes ret) {
        showLoading(false);
        if (ret.getResult() == 0) {

            albumFolder = (AlbumFolder) BaseRes.parse(AlbumFolder.class,
                    ret);

            openPermissionActivity();
        }
    }

    /**
     * A successful reply is parsed and applied. A failed one only ends the pull-to-refresh
     * animation. The overlay is hidden either way.
     */
    private void onFileListResponse(BaseRes ret) {
        if (ret.getResult() == 0) {
            ContetntListResTVAlbum files = (ContetntListResTVAlbum) BaseRes.parse(ContetntListResTVAlbum.class, ret);
            onFileListLoaded(files);
        } else {
            listView.onRefreshComplete();
        }
        showLoading(false);
    }

    @Override
    public void onItemLongClick(int position) {
        if (adapter.getSelectModeValue() != 0) {
            return;
        }

        getTopBarController().setSelectionMode(true);
        setSelectionMode(true);
        adapter.setSelectedAt(true, position);
        getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
        updateTagButton();
    }

    /**
     * Builds a FileInfo from the stored latest-video preferences, or returns null when no latest
     * id is stored.
     */
    public FileInfo getCachedFileInfo() {
        FileInfo last = null;
        if (!TextUtils.isEmpty(UCloudPreferences.getVideoLatestId())) {
            last = new FileInfo();
            last.setId(UCloudPreferences.getVideoLatestId());
            last.setName(UCloudPreferences.getVideoLatestName());
            last.setModifyDate(UCloudPreferences.getVideoLatestDate());
            last.setSize(UCloudPreferences.getVideoLatestSize());
            last.setPlaytime(UCloudPreferences.getVideoLatestTime());
            last.setFavorite(false);
            UCloudPreferences.getVideoLatestId();

        }
        return last;
    }

    /**
     * Asks for the album folder id; the reply reaches onAlbumFolderLoaded through NetworkCallback.
     * The select-all option is always shown.
     */
    public void loadPhotoAll() {
        this.showLoading(true);
        getTopBarController().setShowSelectAll(true);
        networkManager.getTvAlbumFolderId(null,
                getListTitle());
    }

    /**
     * Same request as loadPhotoAll, but select-all is only shown in album mode.
     */
    public void loadFolders() {
        this.showLoading(true);
        getTopBarController().setShowSelectAll(isAlbumMode());
        networkManager.getTvAlbumFolderId(null,
                getListTitle());
    }

    /**
     * True when any selected file name has file type 3, and false on an empty selection.
     */
    public boolean hasVideoFiles() {
        boolean hasVideos = false;
        for (FileInfo info : adapter.getSelectedFiles()) {
            if (FileUtils.getFileType(info.getName()) == 3) {
                hasVideos = true;
            }
        }
        return hasVideos;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case 10013:
            if (AppPreferences.isPermissionAppList()) {
                new ShareActionController(getActivity()).openFile(pendingData);
            }
            break;
        default:
            if (resultCode == Activity.RESULT_OK) {
                openPermissionActivity();
            } 
            break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragement_tvalbum_photoall, container, false);

        initViews(v);
        bindListeners();
        applyViewMode();

        if (sortType.equals("TVDA")) {
            sortType = "DA";
        } else if (sortType.equals("TVDD")) {
            sortType = "DD";
        }

        adapter.setSortOrder(sortType);

        switch (viewMode) {
        case MINE:
            loadPhotoAll();
            break;
        case SHARE:
            loadFolders();
            break;
        default:
            break;
        }

        return v;
    }

    @Override
    public void onDestroy() {
        tagButtonLayout.setVisibility(View.GONE);

        super.onDestroy();
        Logger2.debug("jdoe Photoall Destroy: ");

    }

}
