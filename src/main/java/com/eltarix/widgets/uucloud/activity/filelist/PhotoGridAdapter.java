/*
 * Feeds an expandable list where each group is a titled section of files and each child row shows
 * up to three thumbnails. setFiles groups the files by a title derived from the sort order and
 * sorts both sections and files. It also pulls the first file of the first section out as a large
 * header photo drawn above the first row. getChildView then binds rows from the shared section
 * map, row holders and thumbSize, and wires per-cell listeners that report taps through the
 * PhotoActionListener. Selection lives in one list that mode changes clear, and setFiles must run
 * before any row is bound.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.activity.UCloudHomeActivity;
import com.eltarix.widgets.uucloud.activity.browse.model.FileInfoComparator;
import com.eltarix.widgets.uucloud.activity.browse.model.SortOrder;
import com.eltarix.widgets.uucloud.common.ImageLoadListener;
import com.eltarix.widgets.uucloud.common.ImageLoader;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class PhotoGridAdapter extends BaseExpandableListAdapter implements
		View.OnClickListener, ImageLoadListener {
	/**
	 * Cells per row. The PhotoRowHolder arrays and the row layout hold exactly three cells, so
	 * this value cannot change on its own.
	 */
	private final int columns = 3;

	Context context;
	ImageLoader thumbLoader;
	PhotoActionListener listener;

	/**
	 * Section titles in display order. getSection maps a group position through this list into
	 * sectionMap, so both must hold the same keys.
	 */
	ArrayList<String> sectionKeys = new ArrayList<String>();
	HashMap<String, PhotoSection> sectionMap = new HashMap<String, PhotoSection>();
	/**
	 * First file of the first section after setFiles. It is drawn as the large photo on top of
	 * group 0, row 0.
	 */
	FileInfo headerFile;
	/**
	 * Selected files in selection order. contains and remove compare entries with FileInfo
	 * equality, so that equality decides what counts as a duplicate.
	 */
	ArrayList<FileInfo> selectedFiles = new ArrayList<FileInfo>();

	// mode 3 shows the selection check boxes
	int mode = 2;
	/**
	 * Cell edge in pixels. It is set from the parent width when a row is first inflated and shared
	 * by every later bind.
	 */
	int thumbSize = 0;

	public PhotoGridAdapter(Context context) {
		this.context = context;
		thumbLoader = new ImageLoader(context);
		thumbLoader.setLoadListener(this);
	}

	/**
	 * Binds one cell. The file index is row times three plus column. Nothing happens when that
	 * index is past the end of the section, which leaves the cell as getChildView set it.
	 */
	private void bindPhotoCell(final int section, final int rowIndex,
			final int columnIndex, PhotoRowHolder holder) {
		// For example, row 2, column 1 gives file 2 * 3 + 1 = 7.
		int fileIndex = rowIndex * columns + columnIndex;

		if (getSection(section).files.size() > fileIndex) {
			FileInfo file = getSection(section).files.get(fileIndex);

			if (mode == 3) {
				holder.checks[columnIndex].setVisibility(View.VISIBLE);
				holder.checks[columnIndex].setChecked(isSelected(file));
				holder.borders[columnIndex]
						.setVisibility(isSelected(file) ? View.VISIBLE
								: View.INVISIBLE);
			} else {
				holder.checks[columnIndex].setVisibility(View.GONE);
				holder.borders[columnIndex].setVisibility(View.GONE);
			}

			final int fileType = FileUtils.getFileType(file.getName());

			// The default picture is set first so a recycled cell doesn't keep showing the
			// previous file's thumbnail.
			holder.images[columnIndex]
					.setImageResource(R.drawable.thumbnail_default_n);
			holder.images[columnIndex].setVisibility(View.VISIBLE);
			// The requested size is capped at 330 pixels, so a thumbSize of 356 asks for 330.
			thumbLoader.displayById(file.getThumbnailId(), fileType,
					thumbSize > 330 ? 330 : thumbSize,
					holder.images[columnIndex]);
			// New listeners are made on every bind so a recycled view reports the file it now
			// shows. The callback receives the row index, not the file index.
			holder.images[columnIndex].setOnClickListener(new PhotoClickListener(this, section, rowIndex, file));
			holder.images[columnIndex].setOnLongClickListener(new PhotoLongClickListener(this, section, rowIndex, file));
		}
	}

	private void bindSectionHeader(int section, PhotoSectionHolder holder) {
		PhotoSection metaSection = getSection(section);
		holder.titleView.setText(metaSection.title);
	}

	private void initSectionViews(PhotoSectionHolder holder, View view) {
		holder.titleView = (TextView) view
				.findViewById(R.id.tv_phone_video_section);
	}

	/**
	 * Looks up the header views and the three cell views of a newly inflated row, then sizes the
	 * cells as squares.
	 */
	private void initPhotoViews(PhotoRowHolder holder, View view,
			ViewGroup parent) {
		holder.headerRow = view.findViewById(R.id.rl_phone_photo_top);
		holder.headerCheck = (CheckBox) view
				.findViewById(R.id.cb_phone_photo_check);
		holder.headerImage = (ImageView) view
				.findViewById(R.id.iv_phone_photo_image);
		holder.headerBorder = (ImageView) view
				.findViewById(R.id.data_item_check_border);

		holder.checks[0] = (CheckBox) view
				.findViewById(R.id.cb_phone_photo_check01);
		holder.images[0] = (ImageView) view
				.findViewById(R.id.iv_phone_photo_image01);
		holder.borders[0] = (ImageView) view
				.findViewById(R.id.data_item_check_border01);

		holder.checks[1] = (CheckBox) view
				.findViewById(R.id.cb_phone_photo_check02);
		holder.images[1] = (ImageView) view
				.findViewById(R.id.iv_phone_photo_image02);
		holder.borders[1] = (ImageView) view
				.findViewById(R.id.data_item_check_border02);

		holder.checks[2] = (CheckBox) view
				.findViewById(R.id.cb_phone_photo_check03);
		holder.images[2] = (ImageView) view
				.findViewById(R.id.iv_phone_photo_image03);
		holder.borders[2] = (ImageView) view
				.findViewById(R.id.data_item_check_border03);

		// Four pixels less than a third of the parent's width: a 1080-pixel parent gives 1080 / 3
		// - 4 = 356.
		thumbSize = (parent.getWidth() / columns) - 4;

		for (ImageView image : holder.images) {
			image.setLayoutParams(new RelativeLayout.LayoutParams(thumbSize,
					thumbSize));
		}

		// The header spans the row width and is one and a half cells tall, which is 534 pixels
		// when thumbSize is 356.
		holder.headerImage.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				(int) (thumbSize * 1.5)));
	}

	/**
	 * Shows the header photo only for the first row of the first section. Every other row hides
	 * it, because a recycled row view may have shown it before.
	 */
	private void bindHeaderPhoto(PhotoRowHolder holder, boolean visible) {
		if (visible) {
			holder.headerRow.setVisibility(View.VISIBLE);
			final int fileType = FileUtils.getFileType(headerFile.getName());
			holder.headerImage
					.setBackgroundResource(R.drawable.thumbnail_default_n);
			// The header asks for a 1136-pixel image from the file's lThumbnail, larger than the
			// size the grid cells request.
			thumbLoader.displayById(headerFile.lThumbnail, fileType, 1136,
					holder.headerImage);

			if (mode == 3) {
				holder.headerCheck.setVisibility(View.VISIBLE);
				holder.headerBorder
						.setVisibility(isSelected(headerFile) ? View.VISIBLE
								: View.INVISIBLE);
			} else {
				holder.headerCheck.setVisibility(View.GONE);
				holder.headerBorder.setVisibility(View.GONE);
			}

			// The check state is set in every mode, but it is only visible in mode 3.
			holder.headerCheck.setChecked(isSelected(headerFile));

			holder.headerImage.setOnClickListener(new HeaderClickListener(this));
			holder.headerImage.setOnLongClickListener(new HeaderLongClickListener(this));
		} else {
			holder.headerRow.setVisibility(View.GONE);
		}
	}

	/**
	 * Cuts a value longer than six characters to its first four characters, a dot, and characters
	 * five and six, so "abcdefgh" gives "abcd.ef". Shorter values come back unchanged, and null
	 * throws.
	 */
	public String formatDate(String strVal) {
		if (strVal.length() > 6) {
			strVal.substring(0, 6);
			return (new StringBuffer()).append(strVal.substring(0, 4))
					.append(".").append(strVal.substring(4, 6)).toString();
		} else {
			return strVal;
		}
	}

	/**
	 * Changing mode always drops the selection. It then turns the home activity's touch
	 * interception off for mode 3 and on for any other mode.
	 */
	public void setMode(int mode) {
		clearSelection();

		this.mode = mode;

		if (this.mode == 3) {
			updateHeader(false);
		} else {
			updateHeader(true);
		}
	}

	public void setListener(PhotoActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Removing first keeps at most one entry per file. Selecting an already selected file moves it
	 * to the end of the list.
	 */
	public void setSelected(FileInfo file, boolean select) {
		if (selectedFiles.contains(file)) {
			selectedFiles.remove(file);
		}

		if (select) {
			selectedFiles.add(file);
		}
	}

	/**
	 * Rebuilds all sections from the list. Both date orders group by formatDate of the creation
	 * date, and both name orders by FormatUtil.getInitial of the name. Any other order puts every
	 * file in one section titled with an empty string. Selection is not cleared here.
	 */
	public void setFiles(ArrayList<FileInfo> files, SortOrder order) {
		sectionMap = new HashMap<String, PhotoSection>();
		sectionMap.clear();
		sectionKeys.clear();

		String sectionTitle = "";
		for (FileInfo file : files) {
			switch (order) {
			case DATE_ASC:
				sectionTitle = formatDate(file.getCreateDate());
				break;
			case DATE_DESC:
				sectionTitle = formatDate(file.getCreateDate());
				break;
			case NAME_ASC:
				sectionTitle = FormatUtil.getInitial(file.getName());
				break;
			case NAME_DESC:
				sectionTitle = FormatUtil.getInitial(file.getName());
				break;
			default:
				sectionTitle = "";
				break;
			}

			// Each new title creates a section and appends its key, so every section holds at
			// least one file and the key list has no duplicates.
			if (sectionMap.containsKey(sectionTitle)) {
				PhotoSection section = sectionMap.get(sectionTitle);
				section.files.add(file);
				section.title = sectionTitle;
			} else {
				PhotoSection section = new PhotoSection(this);
				section.files.add(file);
				section.title = sectionTitle;
				sectionMap.put(sectionTitle, section);
				sectionKeys.add(sectionTitle);
			}
		}

		// Keys are sorted in natural String order, then reversed for the two descending orders;
		// other orders keep ascending keys.
		Collections.sort(sectionKeys);

		switch (order) {
		case DATE_ASC:
			break;
		case DATE_DESC:
			Collections.reverse(sectionKeys);
			break;
		case NAME_ASC:
			break;
		case NAME_DESC:
			Collections.reverse(sectionKeys);
			break;
		default:
			break;
		}

		final int count = sectionKeys.size();
		for (int i = 0; i < count; i++) {
			// Files in each section are sorted with the same order that produced its title.
			final PhotoSection section = getSection(i);
			Collections.sort(section.files, new FileInfoComparator(order));

			// the first file of the first section is shown as the large header photo
			if (i == 0) {
				// Every section has at least one file, so get(0) cannot fail here.
				headerFile = section.files.get(0);
				// The header leaves the first section only when another file remains. A
				// single-file section keeps it and still has one row.
				if (section.files.size() > 1) {
					section.files.remove(0);
				}
			}
		}
	}

	/**
	 * Has effect only when the context is the home activity; other contexts are ignored.
	 */
	public void updateHeader(boolean visible) {
		if (context instanceof UCloudHomeActivity) {
			((UCloudHomeActivity) context).setInterceptTouch(visible);
		}
	}

	public boolean isSelected(FileInfo file) {
		return selectedFiles.contains(file);
	}

	public int getSelectedCount() {
		return selectedFiles.size();
	}

	/**
	 * Throws when the index is outside sectionKeys.
	 */
	public PhotoSection getSection(int sectionIndex) {
		final String key = sectionKeys.get(sectionIndex);
		return sectionMap.get(key);
	}

	public void toggleSelection(FileInfo file) {
		setSelected(file, !isSelected(file));
	}

	/**
	 * Returns the adapter's own list, so changes the caller makes alter the selection.
	 */
	public ArrayList<FileInfo> getSelectedFiles() {
		return selectedFiles;
	}

	public void selectAll() {
		selectedFiles.clear();
		// The header file is usually not in any section after setFiles, so it is added on its own,
		// unless there are no sections or it is still the only file of the first section.
		if (!sectionKeys.isEmpty() && !getSection(0).files.contains(headerFile)) {
			selectedFiles.add(headerFile);
		}

		for (String sectionKey : sectionKeys) {
			PhotoSection section = sectionMap.get(sectionKey);
			for (FileInfo file : section.files) {
				selectedFiles.add(file);
			}
		}
	}

	public void clearSelection() {
		selectedFiles.clear();
	}

	public int getMode() {
		return mode;
	}

	/**
	 * The child object is only the row index, not a file.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Reuses the holder tagged on convertView when one is given. Only fresh inflations run
	 * initPhotoViews, so thumbSize is measured once per new row view.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		PhotoRowHolder holder = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_phone_photo_row, null);

			holder = new PhotoRowHolder(this);
			initPhotoViews(holder, convertView, parent);

			convertView.setTag(holder);
		} else {
			holder = (PhotoRowHolder) convertView.getTag();
		}

		PhotoSection section = getSection(groupPosition);
		boolean isSpecialFirstRow = false;

		if (groupPosition == 0 && childPosition == 0) {
			bindHeaderPhoto(holder, true);

			// True only when the header is the sole file left in the first section. In that case
			// this row's grid cells are removed and the row shows just the header.
			if (section.files.size() == 1 && section.files.get(0) == headerFile) {
				isSpecialFirstRow = true;
			}
		} else {
			bindHeaderPhoto(holder, false);
		}

		// GONE takes the cells out of the layout, so the row collapses to the header.
		if (isSpecialFirstRow) {
			for (int col = 0; col < columns; col++) {
				holder.images[col].setVisibility(View.GONE);
				holder.checks[col].setVisibility(View.GONE);
			}
		} else {
			// Cells start INVISIBLE, keeping their space so a short last row stays aligned;
			// bindPhotoCell makes the filled cells visible.
			for (int i = 0; i < columns; i++) {
				holder.images[i].setVisibility(View.INVISIBLE);
				holder.checks[i].setVisibility(View.GONE);
			}

			// Only the last row may be partly filled. 7 files give a last row of 7 % 3 = 1 cell,
			// while 6 files give 0, which the next line turns into a full row of 3.
			int columnCount = (childPosition == getChildrenCount(groupPosition) - 1) ? (section.files
					.size() % columns)
					: columns;
			columnCount = columnCount == 0 ? columns : columnCount;

			for (int i = 0; i < columnCount; i++) {
				bindPhotoCell(groupPosition, childPosition, i, holder);
			}
		}

		return convertView;
	}

	/**
	 * Rows are the file count divided by three, rounded up: 7 files give 2 + 1 = 3 rows.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return (getSection(groupPosition).files.size() / columns)
				+ ((getSection(groupPosition).files.size() % columns == 0) ? 0
						: 1);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getSection(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// Same count as sectionKeys, since setFiles adds one key for each map entry.
		return sectionMap.keySet().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		PhotoSectionHolder holder = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_phone_section, null);

			holder = new PhotoSectionHolder(this);
			initSectionViews(holder, convertView);

			convertView.setTag(holder);
		} else {
			holder = (PhotoSectionHolder) convertView.getTag();
		}

		bindSectionHeader(groupPosition, holder);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onLoadComplete(ImageView imageView, final int resourceId) {
	}

	/**
	 * Adds one for the header when it has been taken out of the first section. So 7 files loaded
	 * as a 6-file section plus the header count as 7.
	 */
	public int getTotalCount() {
		int count = (!sectionKeys.isEmpty() && !getSection(0).files.contains(headerFile)) ? 1 : 0;

		for (PhotoSection section : sectionMap.values()) {
			count += section.files.size();
		}

		return count;
	}
}
