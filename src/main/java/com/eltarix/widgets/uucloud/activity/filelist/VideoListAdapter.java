/*
 * Feeds an expandable list where each group is a titled section of videos and each child row is
 * one file. A row shows the thumbnail, name, play time, date and size. setFiles groups files by a
 * title derived from the sort order and sorts both sections and files. getChildView then binds
 * each row by looking up its file through sectionKeys and sectionMap. Selection is kept in one
 * list that mode changes clear, and mode 3 shows the check boxes and borders. Unlike the photo
 * grid there is no header photo, so every file stays in its section.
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
import com.eltarix.widgets.uucloud.util.ScreenUtil;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class VideoListAdapter extends BaseExpandableListAdapter implements
		View.OnClickListener, ImageLoadListener {

	/**
	 * Section titles in display order. getSection looks each group position up here and then in
	 * sectionMap.
	 */
	ArrayList<String> sectionKeys = new ArrayList<String>();
	/**
	 * Selected files in selection order; contains and remove use FileInfo equality.
	 */
	ArrayList<FileInfo> selectedFiles = new ArrayList<FileInfo>();
	HashMap<String, VideoSection> sectionMap = new HashMap<String, VideoSection>();

	// mode 3 shows the selection check boxes
	int mode = 2;

	Context context;
	ImageLoader thumbLoader;
	private int thumbWidth;
	private int thumbHeight;

	public VideoListAdapter(Context context) {
		this.context = context;
		thumbLoader = new ImageLoader(context);
		thumbLoader.setLoadListener(this);
		// A third of the screen width minus 12 pixels, taken once in the constructor: a 1080-pixel
		// screen gives (1080 - 12) / 3 = 356.
		thumbWidth = (ScreenUtil.getScreenWidth() - 12) / 3;
		// Integer math for 1.5 times the width: 356 * 15 / 10 = 534. Only this height is applied,
		// and the thumbnail width fills the row.
		thumbHeight = thumbWidth * 15 / 10;
	}

	/**
	 * Fills one recycled row from the file at that section and row. The row index is also the file
	 * index, because each row holds one file.
	 */
	private void bindVideoRow(int sectionIndex, int rowIndex,
			VideoRowHolder holder) {
		FileInfo file = getFile(sectionIndex, rowIndex);
		final int fileType = FileUtils.getFileType(file.getName());

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.thumb.getLayoutParams();
		params.height = thumbHeight;
		params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		holder.thumb.setLayoutParams(params);

		// Clearing the drawable keeps a recycled row from still showing the previous video's
		// thumbnail.
		holder.thumb.setImageDrawable(null);
		thumbLoader.displayById(file.getThumbnailId(), fileType, 720,
				holder.thumb);
		holder.nameView.setText(file.getName());
		holder.playtimeView
				.setText(FormatUtil.formatPlaytime(file.lPlaytime));

		// Shows the creation date formatted with the pattern "yyyy.MM.dd a hh:mm", a bar
		// separator, and the formatted file size.
		String infoString = FormatUtil.formatDate(file.getCreateDate(),
				"yyyy.MM.dd a hh:mm")
				+ " | "
				+ FormatUtil.formatSize((double) file.getSize());
		holder.infoView.setText(infoString);

		// Check box and border state is set on every bind, because row views are reused between
		// files.
		if (mode == 3) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(isSelected(file));
			holder.borderView
					.setVisibility(isSelected(file) ? View.VISIBLE
							: View.INVISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
			holder.borderView.setVisibility(View.GONE);
		}
	}

	private void bindSectionHeader(int sectionIndex, VideoSectionHolder holder) {
		VideoSection section = getSection(sectionIndex);
		holder.titleView.setText(section.title);
	}

	private void initSectionViews(VideoSectionHolder holder, View view) {
		holder.titleView = (TextView) view
				.findViewById(R.id.tv_phone_video_section);
	}

	private void initVideoViews(VideoRowHolder holder, View view) {
		holder.checkBox = (CheckBox) view.findViewById(R.id.cb_phone_video_check);
		holder.thumb = (ImageView) view.findViewById(R.id.iv_phone_video_image);
		holder.nameView = (TextView) view.findViewById(R.id.tv_phone_video_name);
		holder.playtimeView = (TextView) view
				.findViewById(R.id.tv_phone_video_playtime);
		holder.infoView = (TextView) view.findViewById(R.id.tv_phone_video_info);
		holder.borderView = (ImageView) view
				.findViewById(R.id.data_item_check_border);
	}

	/**
	 * Sums the files of all sections. With no header photo, this equals the number of files passed
	 * to setFiles.
	 */
	public int getTotalCount() {
		int count = 0;

		for (VideoSection section : sectionMap.values()) {
			count += section.files.size();
		}

		return count;
	}

	/**
	 * Applies the same rule as the photo adapter. A value longer than six characters becomes its
	 * first four characters, a dot, and characters five and six, so "abcdefgh" gives "abcd.ef".
	 * Shorter values are returned as they are.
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
	 * Always clears the selection first. It then turns the home activity's touch interception off
	 * for mode 3 and on for any other mode.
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

	/**
	 * Throws when either index is out of range.
	 */
	public FileInfo getFile(int groupPosition, int childPosition) {
		return getSection(groupPosition).files.get(childPosition);
	}

	/**
	 * Remove-then-add keeps one entry per file and moves a reselected file to the end.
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
	 * Rebuilds the sections. Date orders group by formatDate of the creation date, and name orders
	 * by the initial of the name. Other orders put all files in one section with an empty title.
	 * Selection is left as it is.
	 */
	public void setFiles(ArrayList<FileInfo> files, SortOrder order) {
		sectionMap = new HashMap<String, VideoSection>();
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

			// A new title makes a new section and key, so keys never repeat and no section is
			// empty.
			if (sectionMap.containsKey(sectionTitle)) {
				VideoSection section = sectionMap.get(sectionTitle);
				section.files.add(file);
				section.title = sectionTitle;
			} else {
				VideoSection section = new VideoSection(this);
				section.files.add(file);
				section.title = sectionTitle;
				sectionMap.put(sectionTitle, section);
				sectionKeys.add(sectionTitle);
			}
		}

		// Natural String order, reversed for DATE_DESC and NAME_DESC.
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

		// Every section's files are sorted with the comparator for the same order, so map
		// iteration order doesn't matter here.
		for (VideoSection section : sectionMap.values()) {
			Collections.sort(section.files, new FileInfoComparator(order));
		}
	}

	/**
	 * Acts only when the context is the home activity.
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

	public VideoSection getSection(int sectionIndex) {
		final String key = sectionKeys.get(sectionIndex);
		return sectionMap.get(key);
	}

	public void toggleSelection(FileInfo file) {
		setSelected(file, !isSelected(file));
	}

	/**
	 * Returns the live list, so changes the caller makes alter the selection.
	 */
	public ArrayList<FileInfo> getSelectedFiles() {
		return selectedFiles;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Collects files in display order, section by section.
	 */
	public void selectAll() {
		selectedFiles.clear();

		for (String sectionKey : sectionKeys) {
			VideoSection section = sectionMap.get(sectionKey);
			for (FileInfo file : section.files) {
				selectedFiles.add(file);
			}
		}
	}

	public void clearSelection() {
		selectedFiles.clear();
	}

	/**
	 * Each child is a file, fetched through getFile.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getFile(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Inflates a row and its holder only when no view is given to reuse. Otherwise it rebinds the
	 * holder stored in the view's tag.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		VideoRowHolder holder = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_phone_video_row, null);

			holder = new VideoRowHolder(this);
			initVideoViews(holder, convertView);

			convertView.setTag(holder);
		} else {
			holder = (VideoRowHolder) convertView.getTag();
		}

		bindVideoRow(groupPosition, childPosition, holder);

		return convertView;
	}

	/**
	 * One row per file.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return getSection(groupPosition).files.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getSection(groupPosition);
	}

	/**
	 * Equals the number of keys, since setFiles adds one key per map entry.
	 */
	@Override
	public int getGroupCount() {
		return sectionMap.keySet().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		VideoSectionHolder holder = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_phone_section, null);

			holder = new VideoSectionHolder(this);
			initSectionViews(holder, convertView);

			convertView.setTag(holder);
		} else {
			holder = (VideoSectionHolder) convertView.getTag();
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
}
