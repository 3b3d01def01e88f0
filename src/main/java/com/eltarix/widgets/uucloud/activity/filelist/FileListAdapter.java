/*
 * Feeds file rows to a list from three lists: displayFiles holds rows in display order,
 * checkedFiles the selection, and allFiles is read only by canSelect. sortMode decides how
 * bindView lays out each row, and changing it clears the selection and sets the home activity's
 * touch interception. The four row buttons share one click handler, which maps the view id to an
 * action index and passes it with the row's FileInfo to the FileSelectListener. openPosition marks
 * the row whose quick menu is open, so that row's info area is hidden.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.activity.UCloudHomeActivity;
import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.common.ImageLoadListener;
import com.eltarix.widgets.uucloud.common.ImageLoader;
import com.eltarix.widgets.uucloud.common.listview.lib.QuickMenuListener;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.FileIcons;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter implements
		android.view.View.OnClickListener, ImageLoadListener,
		QuickMenuListener {

	/**
	 * In mode 1, canSelect reports files found here as not selectable.
	 */
	ArrayList<FileInfo> allFiles = new ArrayList<FileInfo>();
	ArrayList<FileInfo> displayFiles = new ArrayList<FileInfo>();
	/**
	 * Files are matched by equals through contains, remove and indexOf.
	 */
	ArrayList<FileInfo> checkedFiles = new ArrayList<FileInfo>();
	/**
	 * 列表模式
	 * 2:默认模式
	 * 3:显示复选框, 点击条目可以选中
	 */
	int sortMode = 2;

	Context context;
	ImageLoader thumbLoader;

	FileSelectListener listener;
	/**
	 * The adapter index of the row whose quick menu is open. It starts at CloudPaths.pendingCount
	 * and returns to it when the menu closes.
	 */
	int openPosition = CloudPaths.pendingCount;
	/**
	 * When non-empty, bindView draws the first occurrence of this text in each matching file name
	 * in red.
	 */
	String keyword;

	public FileListAdapter(Context context, FileSelectListener listener) {
		super();
		this.context = context;
		this.listener = listener;
		thumbLoader = new ImageLoader(context);
		thumbLoader.setLoadListener(this);

	}

	public void setChecked(FileInfo file, boolean isChecked) {
		// Removing first means setChecked(file, true) on an already checked file moves it to the
		// end of checkedFiles instead of adding a second copy.
		if (checkedFiles.contains(file)) {
			checkedFiles.remove(file);
		}

		if (isChecked) {
			checkedFiles.add(file);
		}

	}

	public void addFiles(ArrayList<FileInfo> files) {
		// Appends without clearing, so callers clear first to replace the list.
		displayFiles.addAll(files);

	}

	public void clearDisplayFiles() {
		displayFiles.clear();

	}

	public void notifyHomeEditMode(boolean isEdit) {
		if (context instanceof UCloudHomeActivity) {
			((UCloudHomeActivity) context).setInterceptTouch(isEdit);
		}

	}

	public boolean canSelect(FileInfo fileInfo) {
		// Mode 3 disables PC entries, and through isEnabled the list ignores taps on those rows.
		if ((sortMode == 3)
				&& (fileInfo.getType() == FileCategory.PC)) {
			return false;
		}
		if (sortMode == 1) {
			if (allFiles.contains(fileInfo)) {
				return false;
			}
		}

		return true;
	}

	public int getCheckedCount() {
		return checkedFiles.size();
	}

	@Override
	public void onQuickOpen(int position) {
		// While a quick menu is open, the home activity gets setInterceptTouch(false).
		openPosition = position;
		notifyHomeEditMode(false);
	}

	public boolean isChecked(FileInfo file) {
		return checkedFiles.contains(file);
	}

	public int indexOfFile(FileInfo file) {
		return displayFiles.indexOf(file);
	}

	public FileInfo getFile(int position) {
		return displayFiles.get(position);
	}

	public ArrayList<FileInfo> getCheckedFiles() {
		// Returns the live list, so fragments that clear it or pass it to deleteFiles act on the
		// adapter's own selection.
		return checkedFiles;
	}

	public int getSortMode() {
		return sortMode;
	}

	public void setSortMode(int sortMode) {
		// Every mode change drops the selection. Mode 3 turns interception off and any other mode
		// turns it on.
		clearChecked();
		this.sortMode = sortMode;
		if (this.sortMode == 3) {
			notifyHomeEditMode(false);
		} else {
			notifyHomeEditMode(true);
		}
	}

	public void toggleChecked(FileInfo file) {
		setChecked(file, !isChecked(file));
	}

	public void checkAll() {
		// Clears first, so files checked earlier are not added twice.
		checkedFiles.clear();
		for (FileInfo file : displayFiles) {
			checkedFiles.add(file);
		}

	}

	public void clearChecked() {
		checkedFiles.clear();

	}

	@Override
	public int getCount() {
		return displayFiles.size();
	}

	@Override
	public Object getItem(int position) {
		return getFile(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileViewHolder holder;
		View view = convertView;
		// New rows are inflated and get a holder stored in their tag, while recycled rows reuse
		// theirs. The parent's context must be an Activity for the cast.
		if (view == null) {
			final LayoutInflater inflater = ((Activity) parent.getContext())
					.getLayoutInflater();
			view = inflater.inflate(R.layout.item_phone_row, null, false);

			holder = new FileViewHolder(this);
			bindViewHolder(holder, view);
			view.setTag(holder);
		} else {
			holder = (FileViewHolder) view.getTag();
		}

		bindView(position, holder);
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		return canSelect(getFile(position));
	}

	private void bindViewHolder(FileViewHolder holder, View view) {
		holder.checkBox = (CheckBox) view
				.findViewById(R.id.item_file_manager_chk_check);
		holder.icon = (ImageView) view
				.findViewById(R.id.item_file_manager_iv_thumb);
		holder.thumbnail = (ImageView) view
				.findViewById(R.id.item_file_manager_iv_divider);
		holder.title = (TextView) view
				.findViewById(R.id.item_file_manager_tv_name);
		holder.date = (TextView) view
				.findViewById(R.id.item_file_manager_tv_time);
		holder.size = (TextView) view
				.findViewById(R.id.item_file_manager_tv_size);
		holder.selectedOverlay = (View) view
				.findViewById(R.id.item_file_manager_info);
		holder.menuButton = (View) view
				.findViewById(R.id.item_file_manager_ll_delete);
		holder.progressView = (View) view
				.findViewById(R.id.item_file_manager_ll_send);
		holder.badgeView = (View) view
				.findViewById(R.id.item_file_manager_iv_quick_close);
		holder.clickArea = (View) view
				.findViewById(R.id.item_file_manager_ll_quick_open);

		// All four row buttons share this adapter's onClick, which tells them apart by view id.
		holder.menuButton.setOnClickListener(this);
		holder.progressView.setOnClickListener(this);
		holder.badgeView.setOnClickListener(this);
		holder.clickArea.setOnClickListener(this);
	}

	private void updateButtons(int position, FileViewHolder holder) {
		// 快捷菜单打开的那一行隐藏信息区域
		if (openPosition == position) {
			holder.selectedOverlay.setVisibility(View.GONE);
		} else {
			holder.selectedOverlay.setVisibility(View.VISIBLE);
		}

		// On every row, whatever the mode, the send view is shown and the delete view is hidden.
		holder.progressView.setVisibility(View.VISIBLE);
		holder.menuButton.setVisibility(View.GONE);

	}

	private void bindView(int position, FileViewHolder holder) {
		FileInfo info = getFile(position);
		// Tags are reset on each bind because rows are recycled, and onClick reads the FileInfo
		// back from the clicked view's tag.
		holder.menuButton.setTag(info);
		holder.progressView.setTag(info);
		holder.badgeView.setTag(info);
		holder.clickArea.setTag(info);
		holder.info = info;
		updateButtons(position, holder);

		// Modes 0 and 1 make the quick-open area INVISIBLE, so it still takes space, while mode 3
		// removes it. In mode 3 the checkbox is not clickable, so taps reach the row's item click
		// listener. Values outside 0 to 3 leave these views as the recycled row had them.
		switch (sortMode) {
		case 2:
			holder.selectedOverlay
					.setBackgroundResource(R.drawable.selector_list_bg);
			holder.checkBox.setVisibility(View.GONE);
			holder.clickArea.setVisibility(View.VISIBLE);
			break;
		case 0:
		case 1:
			holder.selectedOverlay
					.setBackgroundResource(R.drawable.selector_list_bg2);
			holder.checkBox.setVisibility(View.GONE);
			holder.clickArea.setVisibility(View.INVISIBLE);
			break;
		case 3:
			holder.selectedOverlay
					.setBackgroundResource(R.drawable.selector_list_bg2);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setClickable(false);
			holder.checkBox.setChecked(isChecked(info));
			holder.clickArea.setVisibility(View.GONE);
			break;
		}

		holder.selectedOverlay.setSelected(isChecked(info));

		// Files and normal folders whose name maps to type 1 to 3 get a thumbnail at size 172,
		// loaded by path for files and by lThumbnail for folders. Every other case clears the
		// icon's image tag and keeps a static icon.
		int fileType = FileUtils.getFileType(info.getName());
		FileCategory infoType = info.getType();
		if (infoType == FileCategory.FILE) {
			holder.icon.setImageResource(FileIcons.getFileIcon(info.getName()));
			holder.icon.setTag(holder);
			switch (fileType) {
			case 1:
			case 2:
			case 3:
				thumbLoader.displayByPath(info.getName(), info.getPath(),
						fileType, 172, holder.icon);
				break;
			default:
				thumbLoader.clearImageTag(holder.icon);
				break;
			}
		} else if (infoType == FileCategory.NORMAL_FOLDER) {
			holder.icon.setImageResource(FileIcons.getFileIcon(info.getName()));
			holder.icon.setTag(holder);
			switch (fileType) {
			case 1:
			case 2:
			case 3:
				thumbLoader.displayById(info.lThumbnail, fileType, 172,
						holder.icon);
				break;
			default:
				thumbLoader.clearImageTag(holder.icon);
				holder.icon.setImageResource(FileIcons.getFolderIcon(infoType));
				break;
			}
		} else {
			thumbLoader.clearImageTag(holder.icon);
			holder.icon.setImageResource(FileIcons.getFolderIcon(infoType));
		}

		// For example, the keyword "port" in "report.doc" colors characters 2 to 6.
		if (!TextUtils.isEmpty(keyword) && info.getName().contains(keyword)) {
			highlightText(holder.title, info.getName(), keyword, 0xFFFF0000);
		} else {
			holder.title.setText(info.getName());
		}
		// The modify date is preferred, then the create date. Otherwise the text is blanked, so a
		// recycled row does not keep an old date.
		if (!TextUtils.isEmpty(info.getModifyDate())) {
			holder.date.setText(FormatUtil.formatDate(info.getModifyDate(),
					"yyyy.MM.dd a hh:mm"));
		} else if (!TextUtils.isEmpty(info.getCreateDate())) {
			holder.date.setText(FormatUtil.formatDate(info.getCreateDate(),
					"yyyy.MM.dd a hh:mm"));
		} else {
			holder.date.setText("");
		}

		// The size text and holder.thumbnail, which is bound to the divider view, appear only for
		// non-folder entries with a positive size.
		if (info.getSize() > 0) {
			if (info.getType() == FileCategory.NORMAL_FOLDER) {
				holder.thumbnail.setVisibility(View.GONE);
				holder.size.setText("");
			} else {
				holder.thumbnail.setVisibility(View.VISIBLE);
				holder.size.setText(FormatUtil.formatSize((double) info
						.getSize()));
			}
		} else {
			holder.thumbnail.setVisibility(View.GONE);
			holder.size.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		// The ids map to: delete 0, quick close 1, quick open 2, send 3. Any other id keeps
		// CloudPaths.pendingCount as the index.
		int index = CloudPaths.pendingCount;
		switch (v.getId()) {

		case R.id.item_file_manager_ll_delete:
			index = 0;
			break;
		case R.id.item_file_manager_ll_send:
			index = 3;
			break;
		case R.id.item_file_manager_iv_quick_close:
			index = 1;
			break;
		case R.id.item_file_manager_ll_quick_open:
			index = 2;
			break;
		}

		if (listener != null) {
			listener.onFileSelected(index, (FileInfo) v.getTag());
		}

	}

	@Override
	public void onLoadComplete(ImageView imageView, int requestId) {
	}

	public void highlightText(TextView textView, String text, String keyword,
			int color) {
		Spannable spannable = new SpannableString(text);
		// Only the first occurrence is colored. Callers check contains first, because an index of
		// -1 would make an invalid span.
		int index = text.indexOf(keyword);

		spannable.setSpan(new ForegroundColorSpan(color), index, index
				+ keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannable);
	}

	@Override
	public void onQuickClose(int position) {
		// Closing the menu resets openPosition and restores interception from the current mode,
		// the same way setSortMode does.
		openPosition = CloudPaths.pendingCount;
		if (sortMode == 3) {
			notifyHomeEditMode(false);
		} else {
			notifyHomeEditMode(true);
		}
	}
}
