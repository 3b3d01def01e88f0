/*
 * Shows a document's tag folders as a paged, selectable list and removes tags in bulk. Folder
 * pages of 100 are requested through getTagFolderListByType and added to the adapter by
 * handleFolderResult. To remove tags, the selected folders are copied into folderList.
 * requestTagDelete and handleTagListResult then walk those folders one page at a time, collecting
 * tagged files into fileList. removeDuplicateFiles strips the selected tags from each file.
 * onTagItemResult then sends one tag update per file, moving on as each PT_TAG_SET response
 * arrives. Every server response reaches these handlers through NetworkCallback, which picks the
 * handler by protocol.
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
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.queue.QueueEntry;
import com.eltarix.widgets.uucloud.queue.Callback;
import com.eltarix.widgets.uucloud.queue.TaskQueue;

import java.util.ArrayList;

public class TagDocumentFragment extends FileContentBase implements
        ItemActionListener, ContentListener, Callback {
    View footerView;
    private ContentMarker host;
    private PullToRefreshListView listView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private SectionedGridAdapter adapter;
    /**
     * Offset of the next folder page; it grows by 100 per page and returns to 0 on reload.
     */
    private int startIndex = 0;
    /**
     * Server total of tag folders; CloudPaths.pendingCount marks that no page has arrived since
     * the last reload.
     */
    private int totalCount = CloudPaths.pendingCount;
    /**
     * Keeps loadMoreItems from sending a second folder request while one is in flight.
     */
    boolean isLoading = false;
    int requestId = CloudPaths.pendingCount;

    private String sortOrder = "ASC";
    private int menuAction = 1028;

    /**
     * Files collected from every selected tag folder, then walked by currentIndex during the tag
     * update loop.
     */
    ArrayList<FileInfo> fileList;
    int currentIndex;
    /**
     * Responses that did not report success during the current update loop; a null response does
     * not count.
     */
    int failCount;

    ArrayList<String> tagNames = new ArrayList<String>();

    /**
     * Copy of the folders selected when bulk tag removal began, walked by currentFolderIndex.
     */
    ArrayList<FolderInfo> folderList;
    int currentFolderIndex;
    /**
     * Server total of files for the folder being read; pendingCount means its first page has not
     * been requested yet.
     */
    int deleteCurrentTotal = 0;
    /**
     * Files received so far for the folder being read, compared with deleteCurrentTotal to decide
     * whether more pages remain.
     */
    int deleteTotalCount;
    private int deleteStartIndex = 0;
    int tagRequestId = CloudPaths.pendingCount;


    /**
     * Returns the comma-separated list without any entry equal to the second argument. For "a,b,c"
     * minus "b", the loop builds "a,c,", and the last comma at index 3 is cut off, giving "a,c".
     * An empty input, or one where every entry matches, gives "".
     */
    private String removeTagName(String beforeTagName, String begbbstagName) {
    	
    	if(!TextUtils.isEmpty(beforeTagName)){
	    	String tagNames[] = beforeTagName.split(",");
	    	StringBuffer test = new StringBuffer();
	    	for(String tagName : tagNames){
	    		if(!tagName.equals(begbbstagName)){
	    			test.append(tagName+",");
	    		}
	    	}
	    	String result = test.toString();
	    	
	    	int indxx = result.lastIndexOf(",");
	    	// When nothing was kept, result is empty and lastIndexOf returns -1, so the else
	    	// branch returns "".
	    	if(indxx != -1 && result.length() != 0){
	    		result = result.substring(0, indxx);
	    	}else{
	    		result = "";
	    	}
	    	
	    	return result;
    	}
    	else
    		return "";
    }

    private void onTagItemResult(int action , BaseRes res)
    {
    	// A null response, as used by the starting calls, only moves the loop forward and is not
    	// counted as a failure.
    	if(res != null && !res.isSuccess())
    	{
    		failCount++;
    	}
        // The counter is incremented before the bounds check, so a call with no response moves it
        // from its reset value onto the first item.
        currentIndex++;
        if (currentIndex < fileList.size())
        {
            loadNextItem(action);
        }
        else
        {
            // Every file has been handled, so the selection is cleared and the counts and list are
            // refreshed before the outcome is reported.
            adapter.clearSelection();
            getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
            adapter.notifyDataSetChanged();
            if (failCount > 0) {
                showLoading(false);
                DialogUtils.showOkMessage(getActivity(),
                        String.format(getString(R.string.FOLDER_FAIL), failCount));
            } else {
                // On full success, clearing is posted through DocTagClearRunnable after 700 ms,
                // and the status is shown as complete.
                new Handler().postDelayed(new DocTagClearRunnable(this, action), 700);
                setStatus(true, fileList.size(), fileList.size());
                refreshSelection();
            }
            // Puts back the scroll listener that startFolderTagLoad detached, so paging works
            // again.
            listView.setOnScrollListener(scrollListener);
        }
    }

    private void initViews(View v) {
        listView = (PullToRefreshListView) v.findViewById(R.id.section_list);
        listView.setTopPadding(getResources().getDimensionPixelSize(R.dimen.document_all));
        emptyLayout = (LinearLayout) v.findViewById(R.id.list_ll_empty);
        emptyText = (TextView) v.findViewById(R.id.section_list_txt_empty);

        // The adapter is built with the application context and this fragment as its item
        // listener.
        adapter = new SectionedGridAdapter(getActivity().getApplicationContext(), this, 4);
        listView.setSwipeEnable(false);
        listView.setAdapter(adapter);
        Logger2.log("bhkim m_adapter 11: " + adapter);
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // The footer is added while more folder pages remain and removed once all are loaded or
        // paging is turned off.
        footerView = infalInflater.inflate(R.layout.item_file_manager_row_footer, null);
    }

    //get list by tag result
    private void handleTagListResult(BaseRes res) {

        // Only result 0 is handled. On any other result no further page is requested, so the
        // removal chain stops there.
        switch (res.getResult()) {
            case 0:
                ContetntListRes result =
                        (ContetntListRes) BaseRes.parse(ContetntListRes.class, res);
                Logger2.info("processGetMovieListAll Success");
                handleFileListResult(result);
                Logger2.log("getListByTag mdeleteFileTotalCount:" +
                        deleteCurrentTotal + "/m_nGetTagdelete_Current_TotalCnt:" + deleteTotalCount);
                // True once the files received cover the server total. For a total of 230, pages
                // at 0, 100 and 200 bring the count to 100, 200 and 230, and only after the third
                // page does the loop move to the next folder.
                if (deleteCurrentTotal <= deleteTotalCount) {
                    // Resetting to pendingCount lets requestTagDelete's first condition pass for
                    // the next folder.
                    deleteCurrentTotal = CloudPaths.pendingCount;
                    deleteTotalCount = 0;
                    currentFolderIndex++;
                    deleteStartIndex = 0;

                    Logger2.log("getListByTag m_nGetTagdelete_CurrentFolder_Cnt:" +
                            currentFolderIndex);
                    //all tag folders loaded
                    if (currentFolderIndex == folderList.size()) {
                        Logger2.log("getListByTag m_nGetTagdelete_CurrentFolder_Cnt:" +
                                currentFolderIndex + "/m_arWorkList size:" + fileList.size());
                        for (FileInfo data : fileList) {
                            data.getName();
                        }

                        // All selected folders have been read, so processing of the collected
                        // files begins with action 7.
                        finishTagDelete(7);
                    } else {
                        Logger2.log("getListByTag getTagDeletList");
                        requestTagDelete();
                    }
                } else {
                    // The current folder still has files the server reported but that have not
                    // been received, so the next page is requested.
                    requestTagDelete();
                }
                break;
            default:
                break;
        }
    }

    //get tag folder list result
    private void handleFolderListResult(BaseRes res) {
        switch (res.getResult()) {
            case 0:
                ContetntFolderListRes result =
                        (ContetntFolderListRes) BaseRes.parse(ContetntFolderListRes.class, res);
                Logger2.info("processGetListMonth Success");
                handleFolderResult(result);
                break;
            default:
                // On failure the pull-to-refresh indicator is closed; the loading indicator is
                // hidden below in either case.
                listView.onRefreshComplete();
                break;
        }
        showLoading(false);
    }

    /**
     * Closes the refresh indicator for every response, hands the response to a handler chosen by
     * protocol, and returns whatever the base class returns. For PT_TAG_SET, obj carries the
     * action as an Integer.
     */
    @Override
    public boolean NetworkCallback(Object obj, ApiEndpoint action, BaseRes res) {
        listView.onRefreshComplete();
        switch (action) {
            case PT_GET_LIST_BY_TAG:
                handleTagListResult(res);
                break;
            case PT_TAG_SET:
                onTagItemResult((Integer)obj, res);
                break;
            case PT_GET_TAG_FOLDERLIST_BY_TYPE:
                handleFolderListResult(res);
                break;
            default:
                Logger2.error("unknown protocol : " + action);
                break;
        }
        return super.NetworkCallback(obj, action, res);
    }

    private void setupTitleBar() {
        showCategoryFilter(getString(R.string.UCLOUD_CONTENT_DOC));
        getTopBarController().setPageType(7);
        selectPage(menuAction);
        setupActionBar();
        getTopBarController().setTitleBackground(R.drawable.title_btn_home);
    }

    private void setListeners() {
        listView.setOnRefreshListener(new DocRefreshListener(this));
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Copies the selection so that later adapter changes do not alter the work list. Action 7 asks
     * for confirmation first, passing the first folder and the folder count. Any other action
     * starts the item loop at once, and every action except 1 detaches scroll paging and its
     * footer until the loop ends.
     */
    private void startFolderTagLoad(int action)
    {
        currentIndex = CloudPaths.pendingCount;
        failCount = 0;
        folderList = (ArrayList<FolderInfo>) adapter.getSelectedItems().clone();
        if (action == 7) {
            showBatchConfirm(action,
                    folderList.get(0), new DocClearCallback(this), folderList.size());
        } else {
            onTagItemResult(action, null);
            if(action != 1)
            {
            	listView.setOnScrollListener(null);
            	listView.removeFooter(footerView);
            }
        }
    }
    
    private void setupActionBar() {
        getTopBarController().setSortVisible(true);
        getTopBarController().setSortText(sortOrder);
        getTopBarController().setSelectionMode(false);
        getTopBarController().setTagButtonText(true, getString(R.string.base_function_make_tag));
    }

    private void finishTagDelete(int action)
    {
        // Resets the loop counters before onTagItemResult advances currentIndex onto the first
        // file.
        currentIndex = CloudPaths.pendingCount;
        failCount = 0;
        //remove equal data
        removeDuplicateFiles();
        showLoading(false);
        onTagItemResult(action, null);
    }

    /**
     * Only action 7 sends a request, updateTags, for the current file. setStatus reports progress
     * as the current index out of the file count.
     */
    private void loadNextItem(int action) {
        FileInfo nextData = fileList.get(currentIndex);
        Logger2.log("nextData = " + nextData);
        switch (action) {
            case 7:
                updateTags(action, nextData);
                break;
        }
        setStatus(true, fileList.size(), currentIndex);

    }

    final void loadMoreItems() {
        // Loads a page only when no load is running, and either nothing has loaded yet or the
        // server total is above the number of folders shown.
        if (!isLoading && (totalCount == CloudPaths.pendingCount
                || totalCount > adapter.getItemCount())) {
            requestId = networkManager.getTagFolderListByType("", startIndex, 100, sortOrder,
                    getString(R.string.UCLOUD_CONTENT_TAG_DOC));
            Logger2.log("bhkim mStartIndex : " + startIndex);
            isLoading = true;
            // The full loading indicator appears only for the first page; later pages rely on the
            // list footer.
            if (totalCount == CloudPaths.pendingCount) {
                showLoading(true);
            }
        }
    }

    //get delete tag by tag data
    private void requestTagDelete() {
        // Sends a request only at the start of a folder, or while the server total is above the
        // files received. Each request asks for 100 files of the current folder's tag, starting at
        // deleteStartIndex.
        if (deleteCurrentTotal == CloudPaths.pendingCount || deleteCurrentTotal > deleteTotalCount) {
            Logger2.log("getListByTag:"
					+ folderList.get(currentFolderIndex).getName()
					+ "/mdeleteFileStartIndex:" + deleteStartIndex);
            tagRequestId = networkManager.getListByTag("",
            		folderList.get(currentFolderIndex).getName(),
            		deleteStartIndex, 100, getString(R.string.UCLOUD_CONTENT_TAG_DOC), "DD");
        }
    }

    private void refreshSelection() {
        selectPage(menuAction);
        // Clears the state of every tab through 32767, then enables the current page's tab only
        // while something is selected.
        setTabState(32767, false);
        setTabState(menuAction, adapter.getSelectedCount() > 0);
    }

    private void showCreateTagDialog() {
        EditNameDialog editNameDialog = new EditNameDialog(getActivity());
        editNameDialog.setTitleText(context.getString(R.string.UCLOUD_CONTENT_PHOTO_CREATETAG));
        editNameDialog.setHintText(context.getString(R.string.UCLOUD_CONTENT_PHOTO_CREATETAG_HINT));
        editNameDialog.setConfirmText(context.getString(R.string.UCLOUD_CONTENT_NEWTAG));
        // Tag names typed in the dialog are limited to 15 characters.
        editNameDialog.setMaxLength(15);
        editNameDialog.setCallback(new DocNewTagCallback(this, editNameDialog));
        editNameDialog.show();
    }

    /**
     * Builds a new list without duplicate entries, judged by FileInfo.equals through contains.
     * From each kept file it strips the tags of folders 0 to currentFolderIndex-1; at the end of a
     * removal run that covers every selected folder. For example, "work,draft,home" with "work"
     * and "home" selected becomes "draft".
     */
    private void removeDuplicateFiles() {
        ArrayList<FileInfo> tempFileList = new ArrayList<FileInfo>();
        for (FileInfo fi : fileList) {
            if (!tempFileList.contains(fi)) {
            	String tagName1 = fi.getTaggingName();
            	for(int i=0;i<currentFolderIndex;i++){
            		String tagName2 = folderList.get(i).getName();
            		tagName1 = removeTagName(tagName1, tagName2);
            	}
            	
            	fi.setTaggingName(tagName1);
                tempFileList.add(fi);
            }
        }
        fileList = tempFileList;
    }

    final void showTagPicker() {
        // A single-thread queue runs the entry, with this fragment passed as the Callback.
        TaskQueue taskQueue = new TaskQueue();
        taskQueue.setMaxThreads(1);
        taskQueue.add(new QueueEntry(0, this));
    }

    @Override
    public void onResult(Object obj) {
        //Start delete load
    	currentFolderIndex = 0;
        requestTagDelete();
    }

    @Override
    public void onRangeChanged(int status, int progress) {
        // Status codes from the top bar: 5 creates a tag, 6 and 8 turn selection mode on and off,
        // 7 toggles select-all, and 9 opens the picker for type 1002.
        switch (status) {
            case 5:
                showCreateTagDialog();
                break;
            case 6:
                setAllSelected(true);
                break;
            case 7:
                // When every item is already selected, the toggle clears the selection; otherwise
                // it selects all.
                if (adapter.getItemCount() == adapter.getSelectedCount()) {
                    adapter.clearSelection();
                } else {
                    adapter.selectAll();
                }
                adapter.notifyDataSetChanged();
                getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
                refreshSelection();
                break;
            case 8:
                setAllSelected(false);
                break;
            case 9:
                showPickerForType(1002, true);
                break;
        }
    }

    @Override
    public void onCheckClick(int position, ImageView v) {
        Logger2.log("m_imageAdapter.isSelected(nIndex) = " + adapter.isItemSelected(position));
        // Flips the item's selection and mirrors the new state on the check view before the counts
        // and tabs are updated.
        adapter.setItemSelected(!adapter.isItemSelected(position), position);
        Logger2.log("m_imageAdapter.isSelected(nIndex) = " + adapter.isItemSelected(position));
        v.setSelected(adapter.isItemSelected(position));
        getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
        refreshSelection();
    }

    protected void onListScroll(AbsListView listView, int scrollState) {
        if (getTopBarController() != null) {
            getTopBarController().onListScroll(listView, scrollState);
        }
    }
    
    
    /**
     * Records the server total and the running file count for the current folder, moves the page
     * offset forward by 100, and appends the files. The request id returns to pendingCount because
     * this request is complete.
     */
    public void handleFileListResult(BaseRes res)
    {
    	ContetntListRes data = (ContetntListRes) res;
    	tagRequestId = CloudPaths.pendingCount;

    	deleteCurrentTotal = data.iTotalCnt;
    	deleteTotalCount += data.filelist.size();
    	deleteStartIndex += 100;
    	
    	fileList.addAll(data.filelist);
    	
    }

    public void handleFolderResult(ContetntFolderListRes data) {

        isLoading = false;
        requestId = CloudPaths.pendingCount;
        // The first page after a reload shows the footer and clears the adapter's old folders.
        if (totalCount == CloudPaths.pendingCount) {
            listView.addFooter(footerView);
            adapter.clearAll();
        }
        totalCount = data.iTotalCnt;
        startIndex += 100;
        boolean isSelected = false;
        // In select mode 2, remembers whether everything was selected, so that the new page can be
        // selected too. With nothing selected it only refreshes the counts.
        if (adapter.getSelectMode() == 2) {
            isSelected = adapter.isAllSelected();
            if (adapter.getSelectedCount() == 0) {
                getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
                isSelected = false;
            }
        }
        // Each folder's tag name becomes its data tag, and its download type is set to 2.
        for(FolderInfo folderInfo : data.folderlist){
        	folderInfo.setDataTag(folderInfo.getName());
        	folderInfo.setDownloadType(2);
        	data.folderlist.set(data.folderlist.indexOf(folderInfo), folderInfo);
        }
        adapter.addItems(data.folderlist);

        if (isSelected) {
            adapter.selectAll();
            getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
        }
        if (adapter.getItemCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.UCLOUD_CONTENT_TAG_EMPTY));
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        // All folders are shown, so the load-more footer is removed.
        if (totalCount <= adapter.getItemCount()) {
            listView.removeFooter(footerView);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onListChanged(ArrayList<FileInfo> fileList) {
    }

    /**
     * Saves the chosen sort order, stores it in preferences for the next view, and reloads the
     * folders from the first page.
     */
    @Override
    public void onMenuAction(String sortOrder) {
        this.sortOrder = sortOrder;
        UCloudPreferences.setDocTagSort(sortOrder);
        Logger2.log();
        openPermissionActivity();
    }

    /**
     * Select mode 2 is the multi-select mode that the other methods check; mode 0 leaves it.
     */
    public void setAllSelected(boolean isSelected) {
        if (isSelected) {
            adapter.setSelectMode(2);
        } else {
            adapter.setSelectMode(0);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        // Opens the tapped folder's documents in a new fragment, with the folder's name used as
        // its id.
        DocumentListFragment2 tagDocFragment = new DocumentListFragment2();
        tagDocFragment.setFolderId(adapter.getFolderInfo(position).getName());
        ((UCloudDocumentActivity) getActivity()).addFragment(tagDocFragment);
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        setAllSelected(isChecked);
    }

    @Override
    public void onItemChanged(int nFlag) {
        // Flag 4 downloads the selected folders as type 2; flag 1024 starts bulk tag removal with
        // action 7.
        switch (nFlag) {
            case 4:
            {
                ArrayList<FolderInfo> selectedList = new ArrayList<FolderInfo>();
                Logger2.log("m_adapter.getSelectedCount() = " + adapter.getSelectedCount());
                Logger2.log("m_adapter.getSelectedList().size = " +
                        adapter.getSelectedItems().size());
                for (ADataInfo item : adapter.getSelectedItems()) {
                	item.setDownloadType(2);
                    selectedList.add((FolderInfo) item);
                }
                Logger2.log("arList.size = " + selectedList.size());
                new DownloadHelper().downloadList(getActivity(), this, selectedList);
            }
                break;
            case 1024:
                startFolderTagLoad(7);
                break;
            default:
                break;
        }
    }

    AbsListView.OnScrollListener scrollListener = new DocScrollListener(this);

    /**
     * Cancels any running folder request, then resets paging so that loadMoreItems starts again
     * from offset 0 and clears the adapter when the first page arrives.
     */
    public void openPermissionActivity() {
        if (requestId > 0) {
            networkManager.cancelTask(requestId);
        }
        listView.removeFooter(footerView);
        isLoading = false;
        totalCount = CloudPaths.pendingCount;
        startIndex = 0;
        loadMoreItems();
    }

    @Override
    public void onItemLongClick(int position) {
        // A long press enters selection only from mode 0, switching to multi-select and selecting
        // the pressed item.
        if (adapter.getSelectMode() == 0) {
            getTopBarController().setSelectionMode(true);
            setAllSelected(true);
            adapter.setItemSelected(true, position);
            getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
            refreshSelection();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        openPermissionActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement ContentMarker, or this cast throws.
        host = (ContentMarker) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragement_ucloud_photoall, container, false);
        initViews(v);
        setListeners();
        // The saved sort order is read before setupTitleBar, so the sort control shows the stored
        // value.
        sortOrder = UCloudPreferences.getDocTagSort();
        setupTitleBar();
        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger2.log("onHiddenChanged : " + hidden);
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When the activity's logout() returns true, its update flags are cleared and the
            // folders reload; otherwise only the title bar is rebuilt.
            if (((UCloudDocumentActivity) getActivity()).logout()) {
                ((UCloudDocumentActivity) getActivity()).setTagUpdated(false);
                ((UCloudDocumentActivity) getActivity()).setNeedReload(false);
                setupTitleBar();
                openPermissionActivity();
            } else {
                setupTitleBar();
            }
            getTopBarController().setSearchVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.log("bhkim fragment onResume: ");
    }
}
