/*
 * Pages a server list of movie files into a selectable list and copies the chosen files, one
 * request at a time, into the album supplied by the host activity. loadMore, refreshList and
 * onListLoaded share startIndex, totalCount, loading and requestId to fetch pages of 100 until the
 * adapter holds totalCount items. NetworkCallback routes each response either to the list path or
 * to the copy path. The copy path snapshots the selection, then alternates requestNextItem and
 * onItemProcessed until every file has answered, counting failures on the way. setDisplayConfig
 * must run before onCreateView, because view setup reads layoutType, and the host must be an
 * AddUCloudVideoActivity for the casts to hold.
 */
package com.eltarix.widgets.uucloud.activity.add;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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

import com.eltarix.widgets.uucloud.activity.ucloudcontent.FileContentBase;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter.ItemActionListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter.MovieListAdapter;
import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.FileOpener;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.common.listview.lib.PullToRefreshListView;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.ContetntListRes;
import com.eltarix.widgets.uucloud.network.response.info.AlbumListInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.util.ArrayList;

public class PhotoAllFragment extends FileContentBase implements ItemActionListener, ContentListener {
    Button cancelButton;
    /**
     * Position in selectedFiles of the copy request in flight; onItemProcessed advances it before
     * deciding whether to send the next one.
     */
    int currentIndex;
    /**
     * Number of unsuccessful responses in the current copy batch, reset by startCopyOperation.
     */
    int failCount;
    Button tagSetButton;
    View tagButtonLayout;
    FolderInfo folderInfo;
    private PullToRefreshListView listView;
    private TextView emptyText;
    private MovieListAdapter adapter;
    private int startIndex = 0;
    /**
     * CloudPaths.pendingCount here means no page has arrived yet; onListLoaded replaces it with
     * the server's total and refreshList restores it.
     */
    private int totalCount = CloudPaths.pendingCount;
    /**
     * Guards loadMore against a second page request while one is still outstanding.
     */
    boolean loading = false;
    /**
     * Id of the pending list request; refreshList cancels it only when it is above zero.
     */
    int requestId = CloudPaths.pendingCount;
    private String sortType = "DD";
    private int displayMode = 36;
    /**
     * Passed to showChooser together with the selected files.
     */
    ArrayList<String> selectedPaths = new ArrayList();
    /**
     * Read in initViews, so setDisplayConfig has to set it before the view is created; 1 shows the
     * bottom confirm bar and starts in selection mode.
     */
    public int layoutType = 1;
    public String folderName;
    View footerView;
    AbsListView.OnScrollListener scrollListener = new VideoScrollListener(this);
    /**
     * Snapshot taken when a copy batch starts, so selection changes made during the batch do not
     * shift the files being copied.
     */
    ArrayList<FileInfo> selectedFiles;

    public PhotoAllFragment() {
    }

    /**
     * Top padding depends on layoutType: 0 uses the taller content offset and any other value uses
     * the sub-page offset. The footer is only inflated here; onListLoaded attaches it when the
     * first page arrives.
     */
    private void initViews(View rootView) {
        this.listView = (PullToRefreshListView) rootView.findViewById(R.id.section_list);
        if (this.layoutType == 0) {
            this.listView.setTopPadding(this.getResources().getDimensionPixelSize(R.dimen.ucloud_content_top));
        } else {
            this.listView.setTopPadding(this.getResources().getDimensionPixelSize(R.dimen.ucloud_content_subtop));
        }

        this.emptyText = (TextView) rootView.findViewById(R.id.section_list_txt_empty);
        this.tagButtonLayout = rootView.findViewById(R.id.ucloudcontent_tag_btn_lay);
        this.cancelButton = (Button) this.tagButtonLayout.findViewById(R.id.item_bottom_btn_cancel);
        this.tagSetButton = (Button) this.tagButtonLayout.findViewById(R.id.item_bottom_btn_tagset);
        this.tagSetButton.setText(R.string.BOTTOM_ADD);
        this.cancelButton.setOnClickListener(new VideoCancelClickListener(this));

        this.tagSetButton.setOnClickListener(new VideoConfirmClickListener(this));
        this.adapter = new MovieListAdapter(this.getActivity().getApplicationContext(), this, 5, 1);
        this.listView.setSwipeEnable(false);
        this.listView.setAdapter(this.adapter);
        // With layoutType 1 the list opens already in selection mode, with the add/cancel bar
        // shown.
        if (layoutType == 1) {
            adapter.setSelectModeValue(2);
            tagButtonLayout.setVisibility(View.VISIBLE);
        }
        Logger2.log(new Object[]{"jdoe m_adapter 11: " + adapter});
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.item_file_manager_row_footer, null);
    }

    /**
     * Only result 0 is parsed and appended; any other result just stops the pull-to-refresh
     * animation. The loading indicator is hidden in both cases.
     */
    private void handleListResult(BaseRes baseRes) {
        if (baseRes.getResult() == 0) {
            ContetntListRes listRes = (ContetntListRes) BaseRes.parse(ContetntListRes.class, baseRes);
            Logger2.debug("processGetMovieListAll Success");
            this.onListLoaded(listRes);
        } else {
            this.listView.onRefreshComplete();
        }
        showLoading(false);
    }

    // Called once per finished request; moves on to the next selected file until all are done.
    private void onItemProcessed(BaseRes baseRes) {
        // A null response, as sent by startCopyOperation to start the batch, is not counted as a
        // failure.
        if (baseRes != null && !baseRes.isSuccess()) {
            ++this.failCount;
        }
        ++this.currentIndex;
        // Example: with 3 files selected, each response increments currentIndex, and the response
        // that brings it to 3 ends the batch instead of sending another request.
        if (this.currentIndex < this.selectedFiles.size()) {
            this.requestNextItem();
        } else {
            getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
            if (this.failCount > 0) {
                this.showLoading(false);
                // Only the last response's result code is checked, so the code-specific message
                // appears only when that final request returned 24419; otherwise the number of
                // failures is shown.
                if (baseRes != null && baseRes.getResult() == 24419) {
                    DialogUtils.showOkMessage(getActivity(),
                            getString(R.string.SERVICE_UCLOU_STORAGE_OVER_OLLEH));
                } else {
                    DialogUtils.showOkMessage(getActivity(),
                            String.format(getString(R.string.FOLDER_FAIL), this.failCount));
                }
            } else {
                // After a fully successful batch the progress display is cleared and the host
                // activity gets RESULT_OK before this screen is closed by a back press.
                this.setStatus(false, 0, 0);
                showToast(R.string.UCLOUD_CONTENT_TVALBUM_COMPLETE);

                ((AddUCloudVideoActivity) getActivity()).setSelectionMode(true);
                ((AddUCloudVideoActivity) getActivity()).setEditMode(true);
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().onBackPressed();
            }
            // Restores the scroll listener that startCopyOperation may have removed, in both the
            // failure and the success case.
            this.listView.setOnScrollListener(this.scrollListener);
            this.adapter.notifyDataSetChanged();
        }

    }

    /**
     * Starts a batch from a cloned copy of the adapter's selection. The call with null advances
     * currentIndex from its starting value and sends the first request if that index is inside the
     * list. Modes 2, 5 and 6 also take the top bar out of selection mode. Any other mode except 1
     * detaches the scroll listener and footer so no paging happens during the copy.
     */
    final void startCopyOperation(int nMode) {
        this.currentIndex = CloudPaths.pendingCount;
        this.failCount = 0;
        this.selectedFiles = (ArrayList) this.adapter.getSelectedFiles().clone();
        if (nMode != 5 && nMode != 6 && nMode != 2) {
            this.onItemProcessed((BaseRes) null);
            if (nMode != 1) {
                this.listView.setOnScrollListener((AbsListView.OnScrollListener) null);
                this.listView.removeFooter(this.footerView);
            }
        } else {
            getTopBarController().setSelectionMode(false);
            this.onItemProcessed((BaseRes) null);
        }

    }

    /**
     * Sets display mode 0 and syncs the top bar tab, page and sort controls to it; it runs on view
     * creation and whenever the fragment is shown again.
     */
    private void resetState() {
        displayMode = 0;
        getTopBarController().setTagVisible(false);
        getTopBarController().selectTab(displayMode);
        selectPage(displayMode);
        applySortSettings();
    }

    private void setListeners() {
        listView.setOnRefreshListener(new VideoRefreshListener(this));
        listView.setOnScrollListener(scrollListener);
    }

    private void applySortSettings() {
        getTopBarController().setSortVisible(true);
        getTopBarController().setSortText(sortType);
        getTopBarController().setSelectionMode(false);
    }

    /**
     * Requests the next page of 100 from startIndex only when no request is pending and either
     * nothing has loaded yet or the server total exceeds what the adapter holds. The full-screen
     * loading indicator appears only for the first page.
     */
    final void loadMore() {
        if (!this.loading && (this.totalCount == CloudPaths.pendingCount || this.totalCount > this.adapter.getFileCount())) {
            this.requestId = networkManager.getMovieList("", this.startIndex, 100, this.sortType);
            Logger2.log((new Object[]{"jdoe mStartIndex : " + this.startIndex}));
            this.loading = true;
            if (this.totalCount == CloudPaths.pendingCount) {
                this.showLoading(true);
            }
        }
    }

    /**
     * In layoutType 1 the confirm button is enabled only while at least one file is selected.
     * Otherwise the tab state is reset through setTabState with 32767 and false, and then only the
     * current display mode's tab is enabled when something is selected.
     */
    private void updateButtonStates() {
        if (layoutType == 1) {
            tagSetButton.setEnabled(adapter.getSelectedCount() > 0);
        } else {
            selectPage(displayMode);
            setTabState(32767, false);
            setTabState(displayMode, adapter.getSelectedCount() > 0);
        }
    }

    /**
     * Sends the copy request for the file at currentIndex, using the host's owner id, then reports
     * 1-based progress; for example, index 1 of 3 files shows step 2 of 3.
     */
    private void requestNextItem() {
        FileInfo nextData = (FileInfo) this.selectedFiles.get(this.currentIndex);
        Logger2.log((new Object[]{"nextData = " + nextData}));
        networkManager.copyMovieFileToTvAlbum((String) null, nextData.getId(), this.getOwnerId());
        setStatus(true, this.selectedFiles.size(), this.currentIndex + 1);
    }

    @Override
    public boolean NetworkCallback(Object sender, ApiEndpoint protocol, BaseRes baseRes) {
        switch (protocol) {
            case PT_DELETE_FILE:
            case PT_COPY_FILE:
            case PT_COPY_MOVIE_FILE_TO_TV_ALBUM:
            case PT_TAG_SET:
                this.onItemProcessed(baseRes);
                break;
            case PT_GET_MOVIE_LIST:
                this.handleListResult(baseRes);
                break;
            default:
                Logger2.warn("unknown protocol : " + protocol);
        }

        return false;
    }

    @Override
    public void onRangeChanged(int menuId, int i) {
        switch (menuId) {
            case 5:
                // Opens a new instance of this fragment in layoutType 1 with the same folder name.
                PhotoAllFragment fragment = new PhotoAllFragment();
                fragment.setDisplayConfig(1, folderName);
                ((AddUCloudVideoActivity) getActivity()).showDetailFragment(fragment);
                break;

            case 6:
                setSelectionMode(true);
                updateButtonStates();
                break;
            case 7:
                // Select-all acts as a toggle: when every loaded file is already selected it
                // clears the selection, otherwise it selects all of them.
                if (adapter.getFileCount() == adapter.getSelectedCount()) {
                    adapter.deselectAll();
                } else {
                    adapter.selectAllItems();
                }
                this.adapter.notifyDataSetChanged();
                getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
                updateButtonStates();
                break;
            case 8:
                setSelectionMode(false);
                break;
            case 9:
                this.showTypePicker(1003);
                break;
            default:
                break;
        }

    }

    @Override
    public void onCheckClick(int nIndex, ImageView imageView) {
        Logger2.log((new Object[]{"m_imageAdapter.isSelected(nIndex) = " + adapter.isSelected(nIndex)}));
        // Flips the selection of the tapped row and mirrors the new state on its check image
        // before refreshing the counts and buttons.
        adapter.setSelectedAt(!adapter.isSelected(nIndex), nIndex);
        Logger2.log((new Object[]{"m_imageAdapter.isSelected(nIndex) = " + adapter.isSelected(nIndex)}));
        imageView.setSelected(adapter.isSelected(nIndex));
        getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
        updateButtonStates();
    }

    @Override
    protected void showBatchConfirm(int mode, ADataInfo data, ActionCallback callback, int selectedCount) {
        // The album title is wrapped in quotes so that indexOf finds exactly the inserted title
        // inside the formatted message. When the localized text does not contain it, the message
        // is shown without colour.
        String albumName = "\"" + this.openPermissionActivity().albumTitle + "\"";
        String message = String.format(this.getString(R.string.UCLOUD_CONTENT_TAG_SET_ALBUM_ADD_SELECT), albumName);
        Spannable span = new SpannableString(message);
        int start = message.indexOf(albumName);
        // Highlight the album title inside the message
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(-964279), start, start + albumName.length(), 33);
        }

        DialogUtils.showSequenceWithOk(this.getActivity(), span, R.string.UCLOUD_CONTENT_ALBUM_ADD, callback);
    }

    /**
     * Must be called before the fragment's view is created, because initViews and later handlers
     * read layoutType.
     */
    public void setDisplayConfig(int layoutType, String title) {
        this.layoutType = layoutType;
        this.folderName = title;
    }

    protected void onListScroll(AbsListView view, int scrollPosition) {
        if (getTopBarController() != null) {
            getTopBarController().onListScroll(view, scrollPosition);
        }

    }

    /**
     * On the first page, while totalCount is still pendingCount, the footer is attached and old
     * rows are cleared. Each page then records the server total and advances startIndex by 100.
     * Example: with 250 files, three pages bring startIndex to 300 and the adapter to 250, so the
     * footer is removed and loadMore stops.
     */
    public void onListLoaded(BaseRes baseRes) {
        ContetntListRes listRes = (ContetntListRes) baseRes;
        this.loading = false;
        this.requestId = CloudPaths.pendingCount;
        if (this.totalCount == CloudPaths.pendingCount) {
            this.listView.addFooter(this.footerView);
            this.adapter.clear();
            this.getCachedFileInfo();
        }

        this.totalCount = listRes.iTotalCnt;
        this.startIndex += 100;
        boolean isAllSelected = false;
        // If every loaded row was selected before this page, the new rows are selected as well. An
        // empty list in layoutType 1 does not carry that state over, so a fresh load starts with
        // nothing selected.
        if (adapter.getSelectModeValue() == 2) {
            isAllSelected = adapter.isAllSelected();
            if (layoutType == 1 && adapter.getFileCount() == 0) {
                if (totalCount > 0) {
                    updateButtonStates();
                }
                isAllSelected = false;
            }
        }

        this.adapter.addFiles(listRes.filelist);
        if (isAllSelected) {
            adapter.selectAllItems();
            getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
        }

        if (adapter.getFileCount() <= 0) {
            this.emptyText.setVisibility(View.VISIBLE);
            this.emptyText.setText(this.getString(R.string.UCLOUD_CONTENT_MOVIE_EMPTY));
        } else {
            this.emptyText.setVisibility(View.GONE);
        }
        this.listView.onRefreshComplete();
        // Once the adapter holds the server total, the footer comes off, marking that no more
        // pages exist.
        if (totalCount <= this.adapter.getFileCount()) {

            listView.removeFooter(footerView);

        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onMenuAction(final String sortType) {
        this.sortType = sortType;
        Logger2.log((new Object[]{"mSortType" + this.sortType}));
        adapter.clear();
        adapter.notifyDataSetChanged();
        adapter.setSortOrder(this.sortType);
        refreshList();
    }

    @Override
    public void onListChanged(ArrayList<FileInfo> folders) {
        if (folders != null) {
            for (FileInfo data : folders) {
                adapter.updateFile(data);
            }
            this.adapter.notifyDataSetChanged();
        }

    }

    /**
     * true sets adapter select mode 2 and false sets 0. In layoutType 1 the bottom bar stays
     * visible in both cases.
     */
    public void setSelectionMode(boolean bSet) {
        if (bSet) {
            Logger2.log((new Object[]{"jdoe ## OnSetSelectionMode True"}));
            adapter.setSelectModeValue(2);
        } else {
            Logger2.log((new Object[]{"jdoe ## OnSetSelectionMode false"}));
            adapter.setSelectModeValue(0);
        }
        if (layoutType == 1) {
            tagButtonLayout.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int nIndex) {
        FolderInfo folderInfo = new FolderInfo();
        folderInfo.setId(adapter.getFile(0).getParentId());
        FileOpener.openFileInList(this.getActivity(), this, this.adapter.getFile(nIndex), this.adapter.getFiles(), folderInfo, this.sortType, 0, (String) null, nIndex, this.totalCount, PlayerFileInfoType.DEFAULT);
    }

    @Override
    public void onCheckedChanged(boolean isFinish) {
        setSelectionMode(isFinish);
    }

    @Override
    public void onItemChanged(int id) {
        // Ids 2 and 512 start copy batches in modes 2 and 6. Id 4 hands the current selection to
        // performBatchAction, and id 32 opens the chooser.
        switch (id) {
            case 2:
                startCopyOperation(2);
                break;
            case 4:
                performBatchAction(adapter.getSelectedFiles());
                break;
            case 32:
                this.showChooser(this.selectedPaths, adapter.getSelectedFiles());
                return;
            case 512:
                startCopyOperation(6);
                return;
        }

    }

    /**
     * Album info supplied by the host activity; its title is shown in the batch confirmation
     * message.
     */
    public AlbumListInfo openPermissionActivity() {
        return ((AddUCloudVideoActivity) this.getActivity()).sendTestBroadcast();
    }

    @Override
    public void onItemLongClick(int nIndex) {
        // A long press only acts outside selection mode: it enters selection mode and selects the
        // pressed row.
        if (adapter.getSelectModeValue() == 0) {
            getTopBarController().setSelectionMode(true);
            setSelectionMode(true);
            adapter.setSelectedAt(true, nIndex);
            getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
            updateButtonStates();
        }

    }

    /**
     * Owner id supplied by the host activity and sent with every copy request.
     */
    public String getOwnerId() {
        return ((AddUCloudVideoActivity) this.getActivity()).onUploadStarted();
    }

    /**
     * Cancels any pending list request, then resets paging state so that loadMore's guard passes
     * and fetches the first page again.
     */
    public void refreshList() {
        if (this.requestId > 0) {
            networkManager.cancelTask(this.requestId);
        }
        listView.removeFooter(footerView);
        this.loading = false;
        this.totalCount = CloudPaths.pendingCount;
        this.startIndex = 0;
        loadMore();
    }

    /**
     * Builds a file record from the stored latest-video preferences, or returns null when no
     * latest id is stored.
     */
    public FileInfo getCachedFileInfo() {
        FileInfo cacheFile = null;
        if (!TextUtils.isEmpty(UCloudPreferences.getVideoLatestId())) {
            cacheFile = new FileInfo();
            cacheFile.setId(UCloudPreferences.getVideoLatestId());
            cacheFile.setName(UCloudPreferences.getVideoLatestName());
            cacheFile.setModifyDate(UCloudPreferences.getVideoLatestDate());
            cacheFile.setSize(Long.valueOf(UCloudPreferences.getVideoLatestSize()));
            cacheFile.setPlaytime(Long.valueOf(UCloudPreferences.getVideoLatestTime()));
            cacheFile.setFavorite(false);
            UCloudPreferences.getVideoLatestId();
        }

        return cacheFile;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested only once the activity exists, after onCreateView has built
        // the list and adapter.
        this.refreshList();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initViews creates listView and adapter, which setListeners,
        // resetState and setSortOrder all use.
        View rootView = inflater.inflate(R.layout.fragement_ucloud_photoall, container, false);
        this.initViews(rootView);
        this.setListeners();
        this.resetState();
        this.adapter.setSortOrder(this.sortType);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Hides the bottom add/cancel bar before the fragment is torn down.
        tagButtonLayout.setVisibility(View.GONE);
        super.onDestroy();
        Logger2.log((new Object[]{"jdoe Photoall Destroy: "}));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger2.log(new Object[]{"onHiddenChanged : " + hidden});
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, the top bar is reset to display mode 0 and its
        // sort controls.
        if (!hidden) {
            resetState();
        }

    }
}
