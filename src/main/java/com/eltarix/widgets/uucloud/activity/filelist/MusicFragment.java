/*
 * Shows phone music files in the same swipeable list as the document view, with a tap-to-play mode
 * and a checkbox multi-select mode. onCreateView fixes the media type to MUSIC and the order to
 * name ascending. onActivityCreated scans and registers an observer. Each finished scan sorts
 * fileList and copies it into the adapter through unregisterObserver2, and sort changes reuse this
 * path too.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltarix.widgets.uucloud.activity.browse.model.FileInfoComparator;
import com.eltarix.widgets.uucloud.activity.browse.model.FileCategory;
import com.eltarix.widgets.uucloud.activity.browse.model.SortOrder;
import com.eltarix.widgets.uucloud.common.listview.lib.PullToRefreshListView;
import com.eltarix.widgets.uucloud.common.listview.lib.QuickMenuListener;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.Collections;

public class MusicFragment extends PhoneFileFragment implements
		QuickMenuListener {

	protected FileListAdapter adapter;
	final int initialTab;
	PullToRefreshListView listView;

	public MusicFragment() {
		initialTab = 1;
	}

	@Override
	public void onQuickClose(int position) {
		// The list reports positions one ahead of adapter indexes, so position 4 closes adapter
		// row 3.
		int viewPosition = position - 1;
		adapter.onQuickClose(viewPosition);
		Logger2.log("position onClose:" + viewPosition);
	}

	@Override
	public void onFileSelected(int index, FileInfo fileInfo) {
		super.onFileSelected(index, fileInfo);
		// Index 2 comes from the quick-open view and 1 from the quick-close view, each located by
		// the file's display index. Other indexes go to onItemOption.
		switch (index) {
		case 2:
			int openPosition = adapter.indexOfFile(fileInfo);
			listView.openItemMenu(openPosition);
			break;
		case 1:
			int closePosition = adapter.indexOfFile(fileInfo );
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
		scanMediaType(mediaType);
		// The count is read after clearing, so setCheckMode receives false. The list itself
		// refreshes when the rescan started above completes.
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
		// "NA" and "ND" choose name ascending or descending, other paths keep the current order,
		// and the list is re-sorted before the base class runs.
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
		// setSortMode also empties the selection, and swiping is off while selecting.
		adapter.setSortMode(mode ? 3 : 2);

		adapter.notifyDataSetChanged();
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
		// Position 0 gives null; position 1 is the first file.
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

		// Toggles select-all. When every row is checked, all are cleared, and this includes an
		// empty list, where 0 equals 0. Otherwise every displayed file is checked.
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
		Logger2.log();
		// Sorting happens before the copy, so the display order follows sortOrder. The clear is
		// needed because addFiles appends.
		Collections.sort(fileList, new FileInfoComparator(sortOrder));
		adapter.clearDisplayFiles();
		adapter.addFiles(fileList);
		adapter.notifyDataSetInvalidated();
		updateEmptyView();

	}

	@Override
	public void onCompletedScan2() {
		super.onCompletedScan2();
		unregisterObserver2();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger2.log();

		scanMediaType(mediaType);
		registerObserver();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// These are set before onActivityCreated scans mediaType and before unregisterObserver2
		// sorts by sortOrder.
		mediaType = FileCategory.MUSIC;
		sortOrder = SortOrder.NAME_ASC;
		View view = inflater.inflate(R.layout.fragment_phone, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.phone_lv);
		listView.addHeader(createTitleLayout());
		adapter = new FileListAdapter(getActivity(), this);
		listView.setAdapter(adapter);
		listView.setQuickMenuListener(this);

		listView.setOnItemLongClickListener(new MusicLongClickListener(this));
		listView.setOnItemClickListener(new MusicItemClickListener(this));
		listView.setOnScrollListener(new BrowseScrollListener(this));

		return view;
	}

}
