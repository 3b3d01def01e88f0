/*
 * Lists the account's photo tags as folders in a sectioned grid, loading 100 at a time as the list
 * scrolls, and lets the user open, download or clear selected tags. Paging state (startIndex,
 * totalItems, loading, requestId) is reset by openPermissionActivity and advanced by appendFolders
 * when a folder-list reply reaches NetworkCallback. Clearing tags is a chain of network round
 * trips. The selected folders are copied, and each folder's files are fetched page by page through
 * loadNextFolder and processTagList. clearTaggingNames then strips those tag names, and
 * onTagRequestDone sends one updateTags request per file, moving on with each PT_TAG_SET reply.
 * The cursors folderIndex, index, deleteTotal, listCount and deleteStartIndex are shared across
 * these callbacks, so a second run started before the first ends would overwrite them.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.photo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter.ItemActionListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter.SectionedGridAdapter;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.DownloadHelper;
import com.eltarix.widgets.uucloud.common.EditNameDialog;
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
import com.eltarix.widgets.uucloud.queue.Callback;
import com.eltarix.widgets.uucloud.queue.QueueEntry;
import com.eltarix.widgets.uucloud.queue.TaskQueue;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.util.ArrayList;

public class PhotoTagFragment extends FileContentBase
        implements ItemActionListener, ContentListener, Callback {

    /**
     * Set in onAttach by casting the activity, so an activity that does not implement
     * ContentMarker throws there.
     */
    private ContentMarker          host;
    private PullToRefreshListView  listView;
    private LinearLayout           emptyView;
    private TextView               emptyText;
    private SectionedGridAdapter   adapter;
    /**
     * Offset of the next folder-list page; it grows by 100 with each appended reply and is reset
     * to 0 before a reload.
     */
    private int                    startIndex       = 0;

    /**
     * Holds CloudPaths.pendingCount until the first page arrives; loadNextPage and appendFolders
     * test for it to recognise the first page.
     */
    private int                    totalItems       = CloudPaths.pendingCount;
    /**
     * Set while a folder-list request is running so that scrolling cannot send a duplicate;
     * cleared when the reply is appended or the list is reloaded.
     */
    boolean                        loading          = false;
    /**
     * Kept so openPermissionActivity can cancel the running request; only ids above zero are
     * cancelled.
     */
    int                            requestId        = CloudPaths.pendingCount;
    private String                 sortOrder        = "ASC";
    private final int              requestCode      = 1028;

    /**
     * Position in folderList of the tag whose files are being fetched; once it equals
     * folderList.size(), every selected tag has been fetched.
     */
    int                            folderIndex;
    ArrayList<String>              tagNames         = new ArrayList<String>();
    /**
     * Files collected from all selected tags during cleanup, later de-duplicated and walked by
     * index when the tag updates are sent.
     */
    ArrayList<FileInfo>            fileList;
    /**
     * Copy of the adapter's selection taken when cleanup starts, so later selection changes don't
     * affect the running operation.
     */
    ArrayList<FolderInfo>          folderList;
    /**
     * Cursor into fileList for the sequential tag updates; it is reset to the sentinel and
     * incremented before each use.
     */
    int                            index;
    int                            pendingRequest   = CloudPaths.pendingCount;
    /**
     * Server total of files for the current tag, taken from the latest getListByTag reply and
     * compared with listCount to decide whether another page is needed.
     */
    int                            deleteTotal      = 0;

    View                           footerView;
    /**
     * Offset of the next getListByTag page for the current tag; it returns to 0 when moving to the
     * next tag.
     */
    private int                    deleteStartIndex = 0;
    /**
     * Number of PT_TAG_SET replies in the current run that came back unsuccessful.
     */
    int                            failCount;
    /**
     * Files received so far for the current tag.
     */
    int                            listCount;

    AbsListView.OnScrollListener   scrollListener   = new PhotoTagScrollListener(
                                                            this);

    /**
     * Drops every entry exactly equal to dst from a comma-separated list, with no trimming. Each
     * kept entry is written with a trailing comma and the last comma is then cut off. For example,
     * "a,b,c" with dst "b" builds "a,c," and returns "a,c". If nothing is kept, or name is null or
     * empty, the result is "".
     */
    private String removeTag(String name, String dst) {
        if (!TextUtils.isEmpty(name)) {
            StringBuffer sb = new StringBuffer();
            for (String n : name.split(",")) {
                if (!n.equals(dst)) {
                    n += ",";
                    sb.append(n);
                }
            }
            String realTag = sb.toString();

            int index = realTag.lastIndexOf(",");
            if (index != -1 && realTag.length() != 0) {
                return realTag.substring(0, index);
            } else {
                return "";
            }
        }
        return "";
    }

    /**
     * Advances the per-file update chain. It is called once with null data to start, then again
     * for each PT_TAG_SET reply. Null data counts as neither success nor failure, while a non-null
     * unsuccessful reply raises failCount. When index passes the end of fileList, the selection is
     * cleared and either the failure count is shown or, on full success, the result task runs 700
     * ms later.
     */
    private void onTagRequestDone(int startCode, BaseRes data) {
        if (data != null && !data.isSuccess()) {
            failCount++;
        }

        index++;
        if (index < fileList.size()) {
            processNextItem(startCode);
        } else {
            adapter.clearSelection();
            getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
            adapter.notifyDataSetChanged();
            if (failCount > 0) {
                showLoading(false);
                DialogUtils.showOkMessage(getActivity(), String.format(
                        getString(R.string.FOLDER_FAIL), failCount));
            } else {
                new Handler().postDelayed(new PhotoTagClearResultTask(this,startCode), 700);
                setStatus(true, fileList.size(), fileList.size());
                updateState();
            }
            // Scroll paging is reattached here because startOperation can detach it while a batch
            // runs.
            listView.setOnScrollListener(scrollListener);
        }

    }

    /**
     * Sends the request for fileList[index]; only code 7 issues updateTags, whose reply comes back
     * into onTagRequestDone. Other codes send nothing.
     */
    private void processNextItem(int startCode) {
        FileInfo nextData = fileList.get(index);
        Logger2.debug("nextData = " + nextData);
        switch (startCode) {
        case 7:
            updateTags(startCode, nextData);
            break;
        default:
            break;
        }
        // Progress is index out of fileList.size(), e.g. 3 of 10 while the fourth file is being
        // updated.
        setStatus(true, fileList.size(), index);
    }

    @Override
    public boolean NetworkCallback(Object key, ApiEndpoint protocol, BaseRes data) {
        switch (protocol) {

        case PT_GET_TAG_FOLDERLIST_BY_TYPE:
            processFolderList(data);
            break;
        case PT_GET_LIST_BY_TAG:
            processTagList(data);
            break;
        case PT_TAG_SET:
            onTagRequestDone((Integer) key, data);
            break;
        default:
            Logger2.error("unknown protocol : " + protocol);
            break;
        }

        return super.NetworkCallback(key, protocol, data);
    }

    /**
     * Handles one page of files for folderList[folderIndex]; only a zero result is processed.
     */
    private void processTagList(BaseRes data) {

        if (data.getResult() == 0) {
            ContetntListRes res = (ContetntListRes) ContetntListRes.parse(
                    ContetntListRes.class, data);
            Logger2.info("processGetMovieListAll Success");

            // With 230 files, the replies bring listCount to 100, 200 and 230, and only the third
            // satisfies deleteTotal <= listCount.
            appendFiles(res);
            Logger2.debug("getListByTag mdeleteFileTotalCount:"
                    + deleteTotal+"/m_nGetTagdelete_Current_TotalCnt:"+listCount);
            // all files of the current tag are loaded: continue with the next selected tag
            if (deleteTotal <= listCount) {
                // Resets per-tag paging so the next tag starts at offset 0 with an unknown total.
                deleteTotal = CloudPaths.pendingCount;
                listCount = 0;
                folderIndex++;
                deleteStartIndex = 0;
                Logger2.debug("getListByTag m_nGetTagdelete_CurrentFolder_Cnt:"
                        + folderIndex);

                // All selected tags are fetched, so their names are stripped and the per-file
                // updates begin.
                if (folderIndex == folderList.size()) {
                    Logger2.debug("getListByTag m_nGetTagdelete_CurrentFolder_Cnt:"
                            + folderIndex + "/m_arWorkList size:"
                            + fileList.size());
                    for (FileInfo ns : fileList) {
                        ns.getName();
                    }
                    finishTagCleanup(7);
                    return;
                }
                Logger2.debug("getListByTag getTagDeletList");
                loadNextFolder();
            } else {
                // More pages remain for this tag; loadNextFolder asks for the page at
                // deleteStartIndex.
                loadNextFolder();
            }
        }

    }

    /**
     * Appends a page of tag folders on a zero result; the spinner is hidden whatever the result.
     */
    private void processFolderList(BaseRes data) {
        if (data.getResult() == 0) {
            ContetntFolderListRes res = (ContetntFolderListRes) ContetntFolderListRes
                    .parse(ContetntFolderListRes.class, data);
            Logger2.info("processGetListMonth Success");
            appendFolders(res);
        }
        showLoading(false);
    }

    /**
     * Called on creation and whenever the fragment is shown again, so the shared top bar is set up
     * for this page each time it becomes visible.
     */
    private void initActionBar() {
        showCategoryFilter(getString(R.string.UCLOUD_CONTENT_PHOTO));
        getTopBarController().setPageType(7);
        getTopBarController().setTitleBackground(R.drawable.title_btn_home);
        selectPage(1028);
        setupActionBar();
    }

    @Override
    public void onMenuAction(String type) {
        sortOrder = type;
        UCloudPreferences.setPhotoTagSort(type);
        Logger2.debug();
        openPermissionActivity();
    }

    @Override
    public void onRangeChanged(int action, int value) {
        switch (action) {
        case 7:
            // If every item is already selected the toggle clears them all; otherwise it selects
            // all.
            if (adapter.getItemCount() == adapter.getSelectedCount()) {
                adapter.clearSelection();
            } else {
                adapter.selectAll();
            }
            adapter.notifyDataSetChanged();
            getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
            updateState();
            break;
        case 8:
            setSelectAll(false);
            break;
        case 9:
            showPickerForType(1002, true);
            break;
        case 5:
            showCreateTagDialog();
            break;
        case 6:
            setSelectAll(true);
            updateState();
            break;
        }
    }

    @Override
    public void onItemClick(int position) {
        PhotoAllFragment next = new PhotoAllFragment();
        next.setFolder(3, adapter.getFolderInfo(position));
        Logger2.debug("position = "+position);
        ((UCloudPhotoActivity) getActivity()).showFragment(next);
    }

    @Override
    public void onItemLongClick(int position) {
        if(adapter.getSelectMode()==0){
            getTopBarController().setSelectionMode(true);
            setSelectAll(true);
            adapter.setItemSelected(true, position);
            getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
            updateState();
        }
    }

    @Override
    public void onCheckClick(int position, ImageView v) {
        Logger2.debug("m_imageAdapter.isSelected(nIndex) = "
                + adapter.isItemSelected(position));
        adapter.setItemSelected(!adapter.isItemSelected(position), position);
        Logger2.debug("m_imageAdapter.isSelected(nIndex) = "
                + adapter.isItemSelected(position));
        v.setSelected(adapter.isItemSelected(position));
        getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
        updateState();
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        setSelectAll(isChecked);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        openPermissionActivity();
    }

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_ucloud_photoall,
                container, false);
        bindViews(view);
        bindListeners();
        sortOrder = UCloudPreferences.getPhotoTagSort();
        initActionBar();

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        Logger2.debug("onHiddenChanged : " + hidden);
        super.onHiddenChanged(hidden);

        if (!hidden) {
            if (((UCloudPhotoActivity) getActivity()).isRefreshPending()){
                ((UCloudPhotoActivity) getActivity()).setRefreshPending(false);
                ((UCloudPhotoActivity) getActivity()).setDeletePending(false); 
                initActionBar();
                openPermissionActivity();
            }else{
                initActionBar();
            }
            getTopBarController().setSearchVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.debug("devlog fragment onResume: ");
    }

    /**
     * The footer row is inflated once here and later added or removed to show whether more pages
     * remain.
     */
    private void bindViews(View view) {
        listView = (PullToRefreshListView) view
                .findViewById(R.id.section_list);
        listView.setTopPadding(getResources().getDimensionPixelSize(R.dimen.ucloud_content_top));
        emptyView = (LinearLayout) view
                .findViewById(R.id.list_ll_empty);
        emptyText = (TextView) view.findViewById(R.id.section_list_txt_empty);
        adapter = new SectionedGridAdapter(getActivity()
                .getApplicationContext(), this, 4);
        listView.setSwipeEnable(false);
        listView.setAdapter(adapter);
        Logger2.debug("devlog m_adapter 11: "+adapter);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.item_file_manager_row_footer, null);
    }

    /**
     * scrollListener lives in a field so the same instance can be detached and reattached around
     * batch operations.
     */
    private void bindListeners() {
        listView.setOnRefreshListener(new PhotoTagRefreshListener(this));
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Requests the next 100 tag folders unless a request is already running. A request goes out
     * when the total is unknown or the server reported more items than the adapter holds. For
     * example, a total of 250 with 200 loaded asks for offset 200, while 250 loaded sends nothing.
     * The spinner appears only for the first page.
     */
    final void loadNextPage() {
        if (!loading) {
            if ((totalItems == CloudPaths.pendingCount)
                    || (totalItems > adapter.getItemCount())) {
                requestId = networkManager.getTagFolderListByType(
                        "", startIndex, 100, sortOrder,
                        getString(R.string.UCLOUD_CONTENT_TAG_IMAGE));
                Logger2.debug("devlog mStartIndex : "+startIndex);
                loading = true;
                if (totalItems == CloudPaths.pendingCount) {
                    showLoading(true);
                }
            }
        }
    }

    /**
     * Adds a single entry keyed 0, with this fragment as its Callback, to a TaskQueue limited to
     * one thread.
     */
    final void fetchTagList() {
        TaskQueue queue = new TaskQueue();
        queue.setMaxThreads(1);
        QueueEntry entry = new QueueEntry(0, this);
        queue.add(entry);
    }
    
    /**
     * Requests the next 100 files tagged with folderList[folderIndex]. Nothing is sent once the
     * current tag's total is known and listCount has reached it.
     */
    private void loadNextFolder(){
        if ((deleteTotal == CloudPaths.pendingCount) || (deleteTotal > listCount)) {
            Logger2.debug("getListByTag:"+folderList.get(folderIndex).getName()+"/mdeleteFileStartIndex:"+deleteStartIndex);
            pendingRequest = networkManager
                    .getListByTag("",
                            folderList.get(folderIndex).getName(),
                            deleteStartIndex, 100,
                            getString(R.string.UCLOUD_CONTENT_TAG_IMAGE),"DD");
        }
    }

    /**
     * Restarts paging: cancels a running folder-list request, hides the footer, clears the loading
     * flag, marks the total unknown and loads from offset 0. The adapter itself is emptied only
     * when the first reply arrives, in appendFolders.
     */
    public void openPermissionActivity() {
        if (requestId > 0) {
            networkManager.cancelTask(requestId);
        }
        listView.removeFooter(footerView);
        loading = false;

        totalItems = CloudPaths.pendingCount;
        startIndex = 0;

        loadNextPage();
    }

    /**
     * On the first page, while the total is still unknown, the adapter is emptied and the footer
     * added before the new items go in.
     */
    public void appendFolders(ContetntFolderListRes response) {

        loading = false;
        requestId = CloudPaths.pendingCount;
        if (totalItems == CloudPaths.pendingCount) {
            listView.addFooter(footerView);
        	adapter.clearAll();
        }

        totalItems = response.iTotalCnt;
        startIndex += 100;
        // If every item was selected before this page, the new items are selected too so a
        // select-all stays complete; an empty selection never counts as select-all.
        boolean isSelectAll = false;
        if (adapter.getSelectMode() == 2) {
            isSelectAll = adapter.isAllSelected();
            if (adapter.getSelectedCount() == 0) {
                getTopBarController().setCounts(adapter.getItemCount(),
                        adapter.getSelectedCount());
                isSelectAll = false;
            }
        }
        
        for (FolderInfo folderInfo : response.folderlist) {
            // Each folder carries its own name as data tag and download type 3, the same type
            // onItemChanged sets before downloading.
            folderInfo.setDataTag(folderInfo.getName());
            folderInfo.setDownloadType(3);
            response.folderlist.set(response.folderlist.indexOf(folderInfo), folderInfo);
        }
        adapter.addItems(response.folderlist);

        if (isSelectAll) {
            adapter.selectAll();
            getTopBarController().setCounts(adapter.getItemCount(),
                    adapter.getSelectedCount());
        }

        if (adapter.getItemCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.UCLOUD_CONTENT_TAG_EMPTY);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        listView.onRefreshComplete();

        // The footer goes away once everything is loaded, e.g. after the third page of a 250-item
        // total.
        if (totalItems <= adapter.getItemCount()) {
            listView.removeFooter(footerView);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Records one page for the current tag: the reply's total becomes deleteTotal, the page size
     * is added to listCount, and the offset moves on by 100. The cast relies on processTagList
     * passing a ContetntListRes.
     */
    public void appendFiles(BaseRes baseRes) {

        ContetntListRes response = (ContetntListRes) baseRes;
        pendingRequest = CloudPaths.pendingCount;
        deleteTotal = response.iTotalCnt;

        listCount += response.filelist.size();
        deleteStartIndex += 100;

        fileList.addAll(response.filelist);

    }

    private void setupActionBar() {
        getTopBarController().setSortVisible(true);
        getTopBarController().setSortText(sortOrder);
        getTopBarController().setSelectionMode(false);
        getTopBarController().setTagButtonText(true,
                getString(R.string.base_function_make_tag));
    }

    /**
     * Skipped when no top bar controller is available.
     */
    protected void onListScroll(AbsListView view, int scrollState) {
        if (getTopBarController() != null) {
            getTopBarController().onListScroll(view, scrollState);
        }
    }

    @Override
    public void onListChanged(ArrayList<FileInfo> arList) {
        
    }
    /**
     * Prepares a batch over a copy of the selected tags. For code 7 the user confirms first, shown
     * the first tag and the count, so at least one tag must be selected. Other codes go straight
     * into onTagRequestDone, and all but code 1 detach scroll paging and the footer until the
     * batch ends.
     */
    private void startOperation(int startCode) {
        index = CloudPaths.pendingCount;
        failCount = 0;

        folderList = (ArrayList<FolderInfo>) adapter
                .getSelectedItems().clone();
        if (startCode == 7) {
            showBatchConfirm(
                    startCode,
                    folderList.get(0),
                    new PhotoTagReloadCallback(
                            this), 
                    folderList.size());
        } else {
            onTagRequestDone(startCode, null);
            if (startCode != 1) {
                listView.setOnScrollListener(null);
                listView.removeFooter(footerView);
            }
        }
    }

    /**
     * A file listed under several selected tags can appear more than once in fileList, so
     * duplicates (by equals) are dropped. Each file loses the names of tags 0 to folderIndex-1.
     * Since this runs only after folderIndex reached folderList.size(), every selected tag is
     * removed, e.g. "trip,beach,home" with "beach" selected becomes "trip,home".
     */
    private void clearTaggingNames() {
        ArrayList<FileInfo> arFilteredList = new ArrayList<FileInfo>();
        for (FileInfo fileInfo : fileList) {
            if (!arFilteredList.contains(fileInfo)) {
                String name = fileInfo.getTaggingName();
                for (int i = 0; i < folderIndex; i++) {
                    name = removeTag(name, folderList.get(i).getName());
                }
                fileInfo.setTaggingName(name);
                arFilteredList.add(fileInfo);                
            }
        }
        fileList = arFilteredList;

    }

    /**
     * Resets the update cursor and failure count, strips the tag names, hides the spinner, and
     * starts the per-file chain with a null reply.
     */
    private void finishTagCleanup(int nType) {
        index = CloudPaths.pendingCount;
        failCount = 0;
        clearTaggingNames();
        showLoading(false);
        onTagRequestDone(nType, null);
    }
    
    @Override
    public void onResult(Object result) {
        folderIndex = 0;
        loadNextFolder();
    }
    /**
     * Mode 2 is selection mode and mode 0 normal mode, matching the checks in onItemLongClick and
     * appendFolders.
     */
    public void setSelectAll(boolean isSelectAll) {
        if (isSelectAll) {
            adapter.setSelectMode(2);
        } else {
            adapter.setSelectMode(0);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChanged(int itemInfo) {
        switch (itemInfo) {
        case 4:
            ArrayList<FolderInfo> arList = new ArrayList<FolderInfo>();
            Logger2.debug("m_adapter.getSelectedCount() = " + adapter.getSelectedCount());
            Logger2.debug("m_adapter.getSelectedList().size = " + adapter.getSelectedItems().size());
            for (ADataInfo folderInfo : adapter.getSelectedItems()) {
                folderInfo.setDownloadType(3);
                arList.add((FolderInfo) folderInfo);
            }
            Logger2.debug("arList.size = " + arList.size());
    		DownloadHelper helper = new DownloadHelper();
            helper.downloadList(getActivity(), this, arList);
            break;
        case 1024:
            startOperation(7);
            break;
        default:
            break;
        }
    }

    /**
     * Reselects this page (requestCode 1028), disables tab 32767, and enables tab 1028 only while
     * at least one item is selected.
     */
    private void updateState() {
        selectPage(requestCode);
        setTabState(32767, false);
        setTabState(1028,
            adapter.getSelectedCount() > 0);
    }

    /**
     * Asks for a new tag name of at most 15 characters; NewTagInputCallback receives the input.
     */
    private void showCreateTagDialog() {
        EditNameDialog dialog = new EditNameDialog(getActivity());
        dialog.setTitleText(getActivity()
                .getString(R.string.UCLOUD_CONTENT_PHOTO_CREATETAG));
        dialog.setHintText(getActivity()
                .getString(R.string.UCLOUD_CONTENT_PHOTO_CREATETAG_HINT));
        dialog.setConfirmText(getActivity()
                .getString(R.string.UCLOUD_CONTENT_NEWTAG));
        dialog.setMaxLength(15);
        dialog.setCallback(new NewTagInputCallback(this, dialog));
        dialog.show();
    }
}
