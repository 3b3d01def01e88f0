/*
 * Shows phone documents in a swipeable pull-to-refresh list that has a tap-to-open mode and a
 * checkbox multi-select mode. onCreateView fixes the media type to DOC and the order to name
 * ascending, then wires up the adapter and three listener classes. onActivityCreated starts the
 * scan. When a scan finishes, onCompletedScan2 rebuilds the adapter through unregisterObserver2,
 * and sort changes and deletions go through the same path. Select-mode changes keep the adapter
 * mode, list swiping, the checked count and the top bar in step.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltarix.widgets.uucloud.activity.browse.model.FileInfoComparator;
import com.eltarix.widgets.uucloud.activity.browse.model.FileCategory;
import com.eltarix.widgets.uucloud.activity.browse.model.NavigationStack;
import com.eltarix.widgets.uucloud.activity.browse.model.SortOrder;
import com.eltarix.widgets.uucloud.common.listview.lib.PullToRefreshListView;
import com.eltarix.widgets.uucloud.common.listview.lib.QuickMenuListener;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.Collections;

public class DocumentFragment extends PhoneFileFragment implements
		QuickMenuListener {

	protected FileListAdapter adapter;
	final int initialTab;
	PullToRefreshListView listView;

	public DocumentFragment() {
		initialTab = 1;
	}

	@Override
	public void onQuickClose(int position) {
		// The list reports positions one ahead of adapter indexes, so position 4 closes the quick
		// menu of adapter row 3.
		int viewPosition = position - 1;
		adapter.onQuickClose(viewPosition);
		Logger2.log("position onClose:" + viewPosition);
	}

	@Override
	public void onFileSelected(int index, FileInfo fileInfo) {
		super.onFileSelected(index, fileInfo);
		// The index comes from FileListAdapter.onClick: 2 is the quick-open view and 1 the
		// quick-close view, both located by the file's display index. Every other index goes to
		// onItemOption.
		switch (index) {
		case 2:
			int openPosition = adapter.indexOfFile(fileInfo);
			listView.openItemMenu(openPosition);
			break;
		case 1:
			int closePosition = adapter.indexOfFile(fileInfo);
			listView.closeItemMenu(closePosition);
			break;
		default:
			onItemOption(index, fileInfo);
			break;
		}
	}

	@Override
	public void onDeleteFinished(Object obj) {

		super.onDeleteFinished(obj);
		// The media type is rescanned, and the adapter is also rebuilt at once from the current
		// fileList.
		scanMediaType(mediaType);
		unregisterObserver2();
		// The checked files are cleared before the count test, so the test sees zero, setCheckMode
		// receives false and the top bar shows no checked files.
		adapter.getCheckedFiles().clear();
		if (adapter.getCheckedCount() == 0) {
			setCheckMode(false);
		} else {
			setCheckMode(true);
		}
		getTopBarController().setCounts(adapter.getCount(),
				adapter.getCheckedCount());
	}

	@Override
	public void onPathSelected(String path) {
		// "NA" and "ND" pick name ascending or descending. Any other path keeps the current order,
		// and the list is re-sorted before the base class handles the path.
		if (path.equals("NA")) {
			sortOrder = SortOrder.NAME_ASC;
		} else if (path.equals("ND")) {
			sortOrder = SortOrder.NAME_DESC;
		}

		unregisterObserver2();
		super.onPathSelected(path);
	}

	@Override
	public void setMultiSelectMode(boolean mode) {
		super.setMultiSelectMode(mode);

		listView.setSwipeEnable(!mode);
		// setSortMode also clears every checked file, so entering or leaving select mode always
		// starts with nothing checked.
		adapter.setSortMode(mode ? 3 : 2);
		adapter.notifyDataSetChanged();
		if (!mode) {
			getTopBarController().setItems(
					NavigationStack.getInstance().snapshot());
		}
	}

	@Override
	public void onQuickOpen(int position) {
		int viewPosition = position - 1;
		adapter.onQuickOpen(viewPosition);
		Logger2.log("position onOpen:" + viewPosition);
	}

	/**
	 * @param position
	 *            from OnItemClickListener or OnItemLongClickListener
	 */
	public FileInfo getFileAt(int position) {
		// Position 0 maps to index -1 and returns null; position 1 is the first file.
		int index = position - 1;
		return index >= 0 ? adapter.getFile(index) : null;
	}

	@Override
	public void enterSelectMode() {

		setMultiSelectMode(true);
		super.enterSelectMode();
	}

	@Override
	public void hideCheckBoxes() {

		super.hideCheckBoxes();

		// Toggles select-all: when every row is checked, all are cleared, otherwise all displayed
		// files are checked. An empty list has 0 equal to 0, so it takes the clearing branch.
		if (adapter.getCount() == adapter.getCheckedCount()) {
			adapter.clearChecked();
		} else {
			adapter.checkAll();
		}
		adapter.notifyDataSetChanged();
		if (adapter.getCheckedCount() == 0) {
			setCheckMode(false);
		} else {
			setCheckMode(true);
		}
		getTopBarController().setCounts(adapter.getCount(),
				adapter.getCheckedCount());

	}

	@Override
	public void exitSelectMode() {
		setMultiSelectMode(false);
		super.exitSelectMode();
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

	public void unregisterObserver2() {
		// Sorts fileList in place, then rebuilds the adapter from it. Clearing first matters
		// because addFiles appends, so without it each file would show twice.
		Collections.sort(fileList, new FileInfoComparator(sortOrder));

		adapter.clearDisplayFiles();
		adapter.addFiles(fileList);
		adapter.notifyDataSetInvalidated();
		updateEmptyView();

	}

	@Override
	public void onCompletedScan2() {
		super.onCompletedScan2();
		if (getTopBarController() != null) {
			getTopBarController().setItems(
					NavigationStack.getInstance().snapshot());
		}
		unregisterObserver2();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		scanMediaType(mediaType);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// These are set before anything reads them, because onActivityCreated scans mediaType and
		// unregisterObserver2 sorts by sortOrder.
		mediaType = FileCategory.DOC;
		sortOrder = SortOrder.NAME_ASC;
		View view = inflater.inflate(R.layout.fragment_phone, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.phone_lv);
		listView.addHeader(createTitleLayout());
		adapter = new FileListAdapter(getActivity(), this);
		listView.setAdapter(adapter);
		listView.setQuickMenuListener(this);

		listView.setOnItemLongClickListener(new DocumentLongClickListener(this));
		listView.setOnItemClickListener(new DocumentItemClickListener(this));
		listView.setOnScrollListener(new DocumentScrollListener(this));

		return view;
	}
}
