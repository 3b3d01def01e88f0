/*
 * Shows a phone-storage folder in a pull-to-refresh list with swipeable per-row quick menus. As
 * the user enters and leaves folders, it keeps the host title bar, the top-bar navigation items
 * and the shared NavigationStack singleton in step. onCreateView wires the list, the adapter and
 * three helper listeners; each helper holds a back-reference to this fragment and reads its
 * package-visible fields. Folder changes go through reloadFolder. After a scan, onCompletedScan2
 * either rebuilds the list in place during selection mode or posts a SortRefreshRunnable that
 * re-sorts fileList and resets the title. The adapter's sort mode is the browse/select switch: 2
 * is normal browsing and 3 is multi-select.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltarix.widgets.uucloud.activity.browse.model.FileCategory;
import com.eltarix.widgets.uucloud.activity.browse.model.FileInfoComparator;
import com.eltarix.widgets.uucloud.activity.browse.model.NavigationStack;
import com.eltarix.widgets.uucloud.activity.browse.model.SortOrder;
import com.eltarix.widgets.uucloud.common.listview.lib.PullToRefreshListView;
import com.eltarix.widgets.uucloud.common.listview.lib.QuickMenuListener;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.ListHelper;
import com.eltarix.widgets.uucloud.util.ListItem;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.Collections;
import java.util.List;

public class PhoneFragment extends PhoneFileFragment implements QuickMenuListener {

    /**
     * Created in onCreateView with one header view (the title layout), so each list position is
     * one more than the matching adapter index.
     */
    protected PullToRefreshListView listView;
    List<ListItem> dataList;
    /**
     * Latest scroll state, written by PhoneScrollListener.
     */
    int scrollState = 0;
    final int defaultMode = 1;
    /**
     * Also read directly by the click, long-click and sort-refresh helpers, which test its sort
     * mode to tell browsing (2) from multi-select (3).
     */
    protected FileListAdapter adapter;
    /**
     * Folder last opened by tapping its row, or null at the root; deletion reloads, isPhoneRoot
     * and getRootName all depend on it.
     */
    protected FileInfo selectedFolder;

    public PhoneFragment() {

    }

    @Override
    public void onQuickClose(int position) {
        // The header row takes list position 0, so list position 3 maps to adapter row 2.
        position--;
        adapter.onQuickClose(position);
        Logger2.log("position onClose:" + position);
    }

    @Override
    public void onQuickOpen(int position) {
        // Same header offset as onQuickClose: the list position minus one is the adapter index.
        position--;
        adapter.onQuickOpen(position);
        Logger2.log("position onOpen:" + position);
    }

    @Override
    public void onFileSelected(int selection, FileInfo file) {
        super.onFileSelected(selection, file);
        // Codes 1 and 2 close or open the swipe menu of the file's row; any other code goes to
        // onItemOption.
        switch (selection) {
            case 1:
                 listView.closeItemMenu(adapter.indexOfFile(file));
                break;
            case 2:
                 listView.openItemMenu(adapter.indexOfFile(file));
                break;
            default:
                onItemOption(selection, file);
                break;
        }
    }

    @Override
    public void onDeleteFinished(Object parentInfo) {
        super.onDeleteFinished(parentInfo);
        // If no folder was opened from the list, the root is reloaded; otherwise the folder the
        // user is in is refreshed.
        if(selectedFolder ==null) {
            reloadFolder(rootPath);
        }
        else reloadFolder(selectedFolder.getFullPath());
    }

    @Override
    public void onPathSelected(String path) {
        // "NA" and "ND" act as sort tokens rather than folder paths and set name ascending or
        // descending order. The list is then re-sorted, and the value is still passed to the
        // superclass.
        if(path.equals("NA")){
            sortOrder = SortOrder.NAME_ASC;
        }
        else if(path.equals("ND")){
            sortOrder = SortOrder.NAME_DESC;
        }
        unregisterObserver2();
        super.onPathSelected(path);
    }

    @Override
    public void setMultiSelectMode(boolean is) {
        super.setMultiSelectMode(is);
        if(!is){
            getTopBarController().setItems(NavigationStack.getInstance().snapshot());
        }

        // Swipe menus are turned off during multi-select, and sort mode 3 (select) or 2 (browse)
        // is set for the click listeners to test.
        listView.setSwipeEnable(!is);
        adapter.setSortMode(is? 3: 2);
    }

    @Override
    public void onFolderSelected(ADataInfo parent) {
        // Reloads the chosen folder and removes it from the shared NavigationStack; the top bar is
        // redrawn only if this lands on the phone root.
        super.onFolderSelected(parent);
        reloadFolder(parent.getFullPath());
        NavigationStack.getInstance().remove(parent);
        if(isPhoneRoot()){
            getTopBarController().setItems(NavigationStack.getInstance().snapshot());
        }

    }
    /**
     * Undoes the header offset: position 1 gives adapter file 0, and position 0 (the header) gives
     * null.
     */
    public FileInfo getFileAt(int position){
        position--;
        if(position >= 0){
            return adapter.getFile(position);
        }
        return null;
    }

    /**
     * Steps up one folder: closes open swipe menus, runs the superclass step, then reloads
     * parentInfo's path and updates the title and navigation.
     */
    @Override
    public void openPermissionActivity() {
        Logger2.log("doClickBack()");
        listView.closeOpenedItems();
        super.openPermissionActivity();
        // With no parent path there is nothing to reload, so only the last navigation entry is
        // popped.
        if(parentInfo == null|| TextUtils.isEmpty(parentInfo.getFullPath())){
            NavigationStack.getInstance().removeLast();
            getTopBarController().setItems(NavigationStack.getInstance().snapshot());
            return;
        }
        reloadFolder(parentInfo.getFullPath());
        // At the root, the title shows the phone icon with no back button, and the stack is
        // cleared. The stack is cleared only when a host activity is attached.
        if(isAtRoot()) {
            selectedFolder = null;
            if(getHostActivity() !=null) {
                getHostActivity().getContentManager().setTitle("");
                getHostActivity().getContentManager().setTitleIcon(R.drawable.title_phone);
                getHostActivity().getContentManager().setBackVisible(false);
                NavigationStack.getInstance().clear();
                getTopBarController().setItems(NavigationStack.getInstance().snapshot());
            }

        }
        else {
            // Below the root, the title shows the parent's name with a back button, and one
            // navigation entry is popped.
            if(getHostActivity() !=null) {
                getHostActivity().getContentManager().setTitleIcon(CloudPaths.pendingCount);
                getHostActivity().getContentManager().setTitle(parentInfo.getName());
                getHostActivity().getContentManager().setBackVisible(true);
            }
            NavigationStack.getInstance().removeLast();
            getTopBarController().setItems(NavigationStack.getInstance().snapshot());

        }
    }

    @Override
    public void enterSelectMode() {
        super.enterSelectMode();
        setMultiSelectMode(true);
    }

    /**
     * Works as a select-all toggle: with 5 of 5 rows checked it clears to 0, and with 3 of 5 it
     * fills to 5. Check mode and top-bar counts then follow the new checked count.
     */
    @Override
    public void hideCheckBoxes() {
        super.hideCheckBoxes();
        if (adapter.getCount() == adapter.getCheckedCount()) {
            adapter.clearChecked();
        } else {
            adapter.checkAll();
        }
        adapter.notifyDataSetChanged();
        setCheckMode(adapter.getCheckedCount()!=0);
        getTopBarController().setCounts(adapter.getCount(), adapter.getCheckedCount());
    }

    @Override
    public void exitSelectMode() {
        super.exitSelectMode();
        setMultiSelectMode(false);
        // The back button stays hidden only at the phone root.
        getHostActivity().getContentManager().setBackVisible(!isPhoneRoot());
        updateTitleBar();
    }

    @Override
    public void onFileListRefreshed() {
        deleteFiles(adapter.getCheckedFiles());
        super.onFileListRefreshed();
    }

    @Override
    public void confirmSelection() {
        onFilesSelected(adapter.getCheckedFiles());
        super.confirmSelection();
    }

    // Re-sorts and redisplays the file list on the UI thread.
    public void unregisterObserver2(){
        getActivity().runOnUiThread(new SortRefreshRunnable(this));
    }

    @Override
    public void onCompletedScan2(){
        super.onCompletedScan2();
        if (getTopBarController() == null) {
            return;
        }
        // In selection mode, the checked files are cleared and the list is rebuilt here directly.
        // Otherwise the navigation items are restored and the re-sort is posted to the UI thread.
        if(getTopBarController().isSelectionMode()) {
            adapter.getCheckedFiles().clear();
            setCheckMode(adapter.getCheckedCount() != 0);
            getTopBarController().setCounts(adapter.getCount(), adapter.getCheckedCount());
            Collections.sort(fileList, new FileInfoComparator(sortOrder));
            adapter.clearDisplayFiles();
            adapter.addFiles(fileList);
            adapter.notifyDataSetInvalidated();
            updateEmptyView();
        }
        else {
            getTopBarController().setItems(NavigationStack.getInstance().snapshot());
            unregisterObserver2();
        }
    }

    /**
     * True when no parent is loaded or the parent's path equals rootPath; unlike isPhoneRoot, it
     * looks at parentInfo rather than selectedFolder.
     */
    public boolean isAtRoot() {
        return parentInfo == null|| (parentInfo !=null && parentInfo.getFullPath().equals(rootPath));
    }
    /**
     * True with no parent, or when the last tapped folder is rootPath itself; a non-null
     * selectedFolder below the root makes it false.
     */
    @Override
    public boolean isPhoneRoot() {
        return parentInfo == null || (selectedFolder !=null && selectedFolder.getFullPath().equals(rootPath));
    }

    /**
     * Order of back handling: close swipe menus, leave selection mode, then step up a folder. The
     * superclass decides only at the phone root; the first two cases return false without calling
     * it.
     */
    @Override
    public boolean handleBack() {
        listView.closeOpenedItems();
        if(getTopBarController().isSelectionMode()){
            exitSelectMode();
            return false;
        }
        if(!isPhoneRoot()) {
            openPermissionActivity();
            return false;
        }
        else {
            return super.handleBack();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // mediaType was set to ALL in onCreateView, which the fragment lifecycle runs before this
        // method, so the scan covers every category.
        scanMediaType(mediaType);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mediaType = FileCategory.ALL;
        sortOrder = SortOrder.NAME_ASC;
        View v = inflater.inflate(R.layout.fragment_phone, null);
        listView = (PullToRefreshListView) v.findViewById(R.id.phone_lv);
        dataList = ListHelper.createList();
        // This header is what shifts every list position one ahead of the adapter index.
        listView.addHeader(createTitleLayout());
        listView.setAdapter(adapter = new FileListAdapter(getActivity(), this));
        listView.setQuickMenuListener(this);
        listView.setOnItemLongClickListener(new PhoneItemLongClickListener(this));
        listView.setOnItemClickListener(new PhoneItemClickListener(this));
        listView.setOnScrollListener(new PhoneScrollListener(this));
        return v;
    }

    @Override
    public String getRootName(){
        // Below the phone root, the tapped folder's name is used, falling back to the superclass
        // name when no folder was tapped.
        return isPhoneRoot()? super.getRootName():(selectedFolder !=null?selectedFolder.getName():super.getRootName());
    }
}
