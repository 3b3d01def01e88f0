/*
 * Backs the transfer list: keeps items in order, builds or recycles row views, and draws each row
 * by its item's retryCount, which picks the progress bar or the info block and at most one button.
 * Every bound holder is kept in holders so refreshItem can redraw matching rows in place without
 * notifyDataSetChanged. Button taps return through onClick, which passes the item from the
 * button's tag to the listener.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.common.ImageLoader;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.FileIcons;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.util.ArrayList;

public class UpDownListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Rows in display order; indexOf and remove match by UploadItem.equals.
	 */
	ArrayList<UploadItem> items = new ArrayList<UploadItem>();
	/**
	 * Holders bound by getView, each listed once; refreshItem scans them.
	 */
	ArrayList<ViewHolder> holders = new ArrayList<ViewHolder>();

	ImageLoader thumbLoader;
	/**
	 * When set, bindHolder makes the chosen action button INVISIBLE instead of VISIBLE, so it
	 * keeps its space. The change shows only when rows are bound again.
	 */
	boolean editMode;

	Context context;
	OnItemActionListener listener;

	public UpDownListAdapter(Context context, OnItemActionListener listener) {
		super();
		this.context = context;
		this.listener = listener;
		this.thumbLoader = new ImageLoader(context);
	}

	public UploadItem getItemAt(int position) {
		return items.get(position);
	}

	public void clear() {
		items.clear();
	}

	public void setItemAt(int position, UploadItem item) {
		items.set(position, item);
	}

	public void removeItem(UploadItem item) {
		items.remove(item);
	}

	public void addItems(ArrayList<UploadItem> items) {
		this.items.addAll(items);
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	/**
	 * Replaces the stored item equal to this one with the given instance, so later binds read its
	 * fields. Returns false when no equal item is stored.
	 */
	public boolean updateItem(UploadItem item) {
		int pos = items.indexOf(item);
		if (pos >= 0) {
			setItemAt(pos, item);
			return true;
		}
		return false;
	}

	/**
	 * True if any item had no equal entry; such items are not added. Example: [A, X] with only A
	 * stored replaces A and returns true.
	 */
	public boolean updateItems(ArrayList<UploadItem> items) {
		boolean hasNew = false;
		for (UploadItem item : items) {
			if (!updateItem(item)) {
				hasNew = true;
			}
		}
		return hasNew;
	}

	/**
	 * Rebinds each holder whose item equals this one, without going through getView. Rows without
	 * a holder wait for the next getView.
	 */
	public void refreshItem(UploadItem item) {
		for (ViewHolder holder : holders) {
			if (holder.item.equals(item)) {
				bindHolder(holder, item);
			}
		}
	}

	public void refreshItems(ArrayList<UploadItem> items) {
		for (UploadItem item : items) {
			refreshItem(item);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		ViewHolder holder;
		// No view to recycle: inflate the row, look up each child once and keep the holder as the
		// view's tag for reuse.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.item_download_list, null);
			holder = new ViewHolder(this);
			holder.completeButton = (Button) v
					.findViewById(R.id.item_up_down_list_btn_complete);
			holder.deleteButton = (Button) v
					.findViewById(R.id.item_up_down_list_btn_delete);
			holder.warnButton = (Button) v
					.findViewById(R.id.item_up_down_list_btn_warning);
			holder.playButton = (Button) v
					.findViewById(R.id.item_up_down_list_btn_play);
			holder.pauseButton = (Button) v
					.findViewById(R.id.item_up_down_list_btn_pause);
			holder.thumbView = (ImageView) v
					.findViewById(R.id.item_up_down_list_iv_thumb);
			holder.progressBar = (ProgressBar) v
					.findViewById(R.id.item_up_down_list_pb_progress);
			holder.nameText = (TextView) v
					.findViewById(R.id.item_up_down_list_tv_name);
			holder.sizeText = (TextView) v
					.findViewById(R.id.item_up_down_list_tv_size);
			holder.timeText = (TextView) v
					.findViewById(R.id.item_up_down_list_tv_time);
			holder.infoLayout = v.findViewById(R.id.item_up_down_list_ll_info);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		UploadItem item = getItemAt(pos);

		// The icon for the file name is set before the loader call, so a recycled row starts from
		// this item's icon rather than the last one bound.
		holder.thumbView.setImageResource(FileIcons.getFileIcon(item.fileName));
		// With a fileId the thumbnail is requested by that id; otherwise it is requested by name
		// and folder path.
		if (!TextUtils.isEmpty(item.fileId)) {
			thumbLoader.displayByPath(item.fileId, FileUtils.getFileType(item.fileName),
					holder.thumbView);
		} else {
			thumbLoader.displayByPath(item.fileName, item.folderPath, FileUtils
					.getFileType(item.fileName), 172, holder.thumbView);
		}
		holder.nameText.setText(item.fileName);

		// onClick does not tell the buttons apart; it forwards only the item in the button's tag.
		holder.completeButton.setOnClickListener(this);
		holder.deleteButton.setOnClickListener(this);
		holder.warnButton.setOnClickListener(this);
		holder.playButton.setOnClickListener(this);
		holder.pauseButton.setOnClickListener(this);

		bindHolder(holder, item);

		// Remove then add keeps each holder listed once and moves it to the end. bindHolder has
		// already set holder.item, so no listed holder lacks an item.
		holders.remove(holder);
		holders.add(holder);

		return v;
	}

	/**
	 * Tags every button with the item, then hides all buttons and resets the time color. Rows are
	 * recycled, and a case below may show one button or turn the text red.
	 */
	private void bindHolder(ViewHolder holder, UploadItem item) {
		holder.item = item;

		holder.completeButton.setTag(holder.item);
		holder.deleteButton.setTag(holder.item);
		holder.warnButton.setTag(holder.item);
		holder.playButton.setTag(holder.item);
		holder.pauseButton.setTag(holder.item);

		holder.completeButton.setVisibility(View.GONE);
		holder.deleteButton.setVisibility(View.GONE);
		holder.warnButton.setVisibility(View.GONE);
		holder.playButton.setVisibility(View.GONE);
		holder.pauseButton.setVisibility(View.GONE);

		holder.timeText.setTextColor(context.getResources().getColorStateList(
				R.drawable.color_nd_757575_bfbfbf));

		// Values not listed leave all buttons hidden, and the progress bar and info block stay as
		// the reused row had them.
		switch (item.retryCount) {
		case 4:
			holder.infoLayout.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.deleteButton.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
			holder.progressBar.setProgress(0);
			break;
		case 1:
			holder.infoLayout.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			// A zero fileSize would divide by zero, so progress is set to 0. Example: 512 of 2048
			// bytes gives 512 * 100 / 2048 = 25.
			if (item.fileSize == 0) {
				holder.progressBar.setProgress(0);
			} else {
				holder.progressBar.setProgress((int) (item.uploadedSize * 100 / item.fileSize));
			}
			holder.pauseButton.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
			break;
		case 3:
			holder.infoLayout.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			if (item.fileSize == 0) {
				holder.progressBar.setProgress(0);
			} else {
				holder.progressBar.setProgress((int) (item.uploadedSize * 100 / item.fileSize));
			}
			holder.playButton.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
			break;
		case 404:
		case 2:
			holder.infoLayout.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			holder.warnButton.setVisibility(View.VISIBLE);
			holder.timeText.setText(FormatUtil.formatDate(item.encodedTime, "yyyy.MM.dd a hh:mm"));
			holder.sizeText.setText(FormatUtil.formatSize(item.fileSize));
			break;
		case 20000:
			holder.infoLayout.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			holder.warnButton.setVisibility(View.VISIBLE);
			holder.timeText.setText(R.string.UPDOWN_ALREADY_EXIST);
			holder.timeText.setTextColor(0xFFFF0000);
			holder.sizeText.setText(FormatUtil.formatSize(item.fileSize));
			break;
		case 0:
			holder.infoLayout.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			holder.completeButton.setVisibility(View.VISIBLE);
			holder.timeText.setText(FormatUtil.formatDate(item.encodedTime, "yyyy.MM.dd a hh:mm"));
			holder.sizeText.setText(FormatUtil.formatSize(item.fileSize));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Without a listener, taps are ignored.
		if (listener != null) {
			listener.onItemAction((UploadItem) v.getTag());
		}
	}

}
