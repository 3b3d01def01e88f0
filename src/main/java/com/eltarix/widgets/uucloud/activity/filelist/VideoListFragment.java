/*
 * Shows the phone's videos in an expandable list built on the shared file fragment. onCreateView
 * builds the list and wires group, child, long-press and scroll listeners, which all reach back
 * into this fragment's adapter field. onActivityCreated starts the scan and registers an observer.
 * unregisterObserver2 then sorts fileList, rebinds it and expands each group whenever a scan
 * completes or the sort changes. The adapter mode (2 normal, 3 multi-select) decides whether a tap
 * plays or selects.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.eltarix.widgets.uucloud.activity.browse.model.FileCategory;
import com.eltarix.widgets.uucloud.activity.browse.model.FileInfoComparator;
import com.eltarix.widgets.uucloud.activity.browse.model.SortOrder;

import java.util.Collections;

public class VideoListFragment extends PhoneFileFragment {

	ExpandableListView listView;
	VideoListAdapter adapter;
	
	@Override
	public void onDeleteFinished(Object obj) {
		// Rescans after a delete, rebinds fileList and clears the selected list, then refreshes
		// the check mode and top bar counts.
		super.onDeleteFinished(obj);
		
		scanMediaType(mediaType);
		adapter.setFiles(fileList, sortOrder);
		adapter.notifyDataSetChanged();
		adapter.getSelectedFiles().clear();
		setCheckMode(adapter.getSelectedCount() == 0 ? false : true);
		getTopBarController().setCounts(adapter.getTotalCount(), adapter.getSelectedCount());
	}
	
	@Override
	public void onPathSelected(String action) {
		// Maps the sort codes NA, ND, CA and CD to name or date order, ascending or descending;
		// unknown codes keep the current order.
		if (action.equals("NA")) {
			sortOrder = SortOrder.NAME_ASC;
		} else if (action.equals("ND")) {
			sortOrder = SortOrder.NAME_DESC;
		} else if (action.equals("CA")) {
			sortOrder = SortOrder.DATE_ASC;
		} else if (action.equals("CD")) {
			sortOrder = SortOrder.DATE_DESC;
		}
		// Re-sorts before the base class handles the action, so the list already shows the new
		// order.
		unregisterObserver2();
		super.onPathSelected(action);
	}
	
	@Override
	public void setMultiSelectMode(boolean multi) {
		super.setMultiSelectMode(multi);
		// 3: multi-select mode, 2: normal mode
		adapter.setMode(multi ? 3 : 2);
	}
	
	@Override
	public void enterSelectMode() {
		// Puts the adapter into mode 3 before the base select-mode steps run.
		setMultiSelectMode(true);
		super.enterSelectMode();
	}
	
	@Override
	public void hideCheckBoxes() {
		super.hideCheckBoxes();
		// Select-all toggle: if every video is selected it clears all, otherwise it selects all.
		// For example, 2 of 4 selected becomes 4 of 4.
		if (adapter.getTotalCount() == adapter.getSelectedCount()) {
			adapter.clearSelection();
		} else {
			adapter.selectAll();				
		}
		adapter.notifyDataSetChanged();
		setCheckMode(adapter.getSelectedCount() == 0 ? false : true);
		getTopBarController().setCounts(adapter.getTotalCount(), adapter.getSelectedCount());
	}
	
	@Override
	public void exitSelectMode() {
		setMultiSelectMode(false);
		super.exitSelectMode();
	}
	
	@Override
	public void onFileListRefreshed() {
		// Passes the selected videos to deleteFiles before the base refresh runs.
		deleteFiles(adapter.getSelectedFiles());
		super.onFileListRefreshed();
	}
	
	@Override
	public void confirmSelection() {
		// Hands the selected videos to onFilesSelected, then lets the base class finish.
		onFilesSelected(adapter.getSelectedFiles());
		super.confirmSelection();
	}

	public void unregisterObserver2() {
		// Sorts fileList in place by sortOrder and rebinds it. Then it expands every group, since
		// group taps cannot open them, and invalidates the list so it rebuilds its views before
		// updateEmptyView runs.
		Collections.sort(fileList, new FileInfoComparator(sortOrder));
		
		adapter.setFiles(fileList, sortOrder);
		int numGroups = adapter.getGroupCount();
		for (int i = 0; i < numGroups; i++) {
			listView.expandGroup(i);
		}
		adapter.notifyDataSetInvalidated();
		updateEmptyView();
	}
	
	@Override
	public void onCompletedScan2() {
		// Here the base completion step runs first, then the list is sorted, rebound and expanded.
		super.onCompletedScan2();
		unregisterObserver2();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Needs mediaType from onCreateView, which runs earlier in the lifecycle. The scan and
		// observer start before the base class's onActivityCreated.
		scanMediaType(mediaType);
		registerObserver();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set before onActivityCreated scans by mediaType; the default order is newest first.
		mediaType = FileCategory.VIDEO;
		sortOrder = SortOrder.DATE_DESC;
		
		listView = new ExpandableListView(getActivity());
		listView.setGroupIndicator(new ColorDrawable(Color.TRANSPARENT));
		listView.setDividerHeight(0);
		
		listView.addHeaderView(createTitleLayout());
		
		listView.setOnGroupClickListener(new VideoGroupClickListener(this));
		listView.setOnItemLongClickListener(new VideoLongClickListener(this));
		listView.setOnChildClickListener(new VideoChildClickListener(this));
		listView.setOnScrollListener(new VideoScrollListener(this));	
		// No files are bound here. The adapter stays empty until unregisterObserver2 or
		// onDeleteFinished hands it fileList.
		listView.setAdapter(adapter = new VideoListAdapter(getActivity()));
		
		return listView;
	}

}
