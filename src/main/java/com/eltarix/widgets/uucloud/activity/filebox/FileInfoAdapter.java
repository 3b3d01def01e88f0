/*
 * Backs the file box list by holding the shown FileInfo rows, the selected subset and one expanded
 * row index, and building each row's views from them. getView inflates or recycles a row,
 * initRowViews makes this adapter the click listener of each action view, and bindRow tags those
 * views with the row's FileInfo. onClick then maps the tapped view's id to an action code and
 * hands code and file to the FileActionListener. The view mode picks which of checkbox, radio
 * button or menu area a row shows, and setting it clears the selection. Thumbnails for some file
 * types are requested through the ImageLoader.
 */
package com.eltarix.widgets.uucloud.activity.filebox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.common.ImageLoadListener;
import com.eltarix.widgets.uucloud.common.ImageLoader;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.FileIcons;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.FormatUtil;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.filescan.FileUtils;

import java.util.ArrayList;

public class FileInfoAdapter extends BaseAdapter implements OnClickListener,
        ImageLoadListener {
    int checkedPosition = 0;
    Context context;
    ImageLoader thumbnailLoader;
    ArrayList<FileInfo> deletedItems = new ArrayList<FileInfo>();
    ArrayList<FileInfo> items = new ArrayList<FileInfo>();
    /**
     * Selected files in the order they were selected; membership uses contains(), so it follows
     * FileInfo equality.
     */
    ArrayList<FileInfo> selectedItems = new ArrayList<FileInfo>();
    FileActionListener listener;
    /**
     * Starts in mode 2, the mode that shows each row's menu area and no selection controls.
     */
    int viewMode = 2;
    /**
     * Row whose icon row replaces its info container; it starts at CloudPaths.pendingCount, the
     * same value clearExpandedPosition restores.
     */
    int expandedPosition = CloudPaths.pendingCount;
    /**
     * When non-empty, names containing this text are drawn with its first occurrence in red.
     */
    String filterText;

    public FileInfoAdapter(Context context, FileActionListener lisener) {
        this.context = context;
        this.listener = lisener;
        thumbnailLoader = new ImageLoader(context);
        // Load results come back to onLoadComplete, which takes no action.
        thumbnailLoader.setLoadListener(this);
    }


    /**
     * Throws IndexOutOfBoundsException for any position outside 0 to getCount() - 1.
     */
    public FileInfo getItemInfo(int nPosition) {
        return items.get(nPosition);
    }

    public void clearItems() {
        items.clear();
    }


    /**
     * Every visibility and state is set again on each call, because rows are recycled and would
     * otherwise keep the previous file's look.
     */
    private void bindRow(int position, FileBoxViewHolder holder) {

        FileInfo info = getItemInfo(position);


        if (info != null) {

            // The tags let onClick recover this row's FileInfo from whichever view was tapped.
            holder.divider.setTag(info);
            holder.checkArea.setTag(info);
            holder.moreButton.setTag(info);
            holder.sizeRow.setTag(info);
            holder.dateRow.setTag(info);
            holder.nameRow.setTag(info);
            holder.statusArea.setTag(info);
            holder.menuArea.setTag(info);
            holder.radioButton.setTag(info);
            holder.fileInfo = info;


            // Must run before the type checks below, which hide checkArea for folders after this
            // call has made it visible.
            updateRowButtons(position, holder);
            holder.container.setEnabled(canSelect(info));

            holder.container.setSelected(isItemSelected(info));

            // The divider view responds only while a login cookie is stored.
            holder.divider.setEnabled(!TextUtils.isEmpty(UCloudPreferences.getLoginCookie()));


            //视图模式表现不同
            switch (viewMode) {
                // Mode 2 shows the menu area and hides both selection controls.
                case 2:
                    holder.container.setBackgroundResource(R.drawable.selector_list_bg);
                    holder.checkBox.setVisibility(View.GONE);
                    holder.radioButton.setVisibility(View.GONE);
                    holder.menuArea.setVisibility(View.VISIBLE);
                    break;
                // Mode 3 shows a checkbox on every selectable row, reflecting the selection.
                case 3:
                    holder.container.setBackgroundResource(R.drawable.selector_list_bg2);
                    holder.checkBox.setVisibility(canSelect(info) ? View.VISIBLE : View.INVISIBLE);
                    holder.checkBox.setChecked(isItemSelected(info));
                    holder.radioButton.setVisibility(View.GONE);
                    holder.menuArea.setVisibility(View.INVISIBLE);
                    break;
                // Mode 4 uses a radio button instead, shown only where canShowActions allows.
                case 4:
                    holder.container.setBackgroundResource(R.drawable.selector_list_bg2);
                    holder.checkBox.setVisibility(View.GONE);
                    holder.radioButton.setVisibility(canShowActions(info)? View.VISIBLE : View.INVISIBLE);
                    holder.radioButton.setChecked(isItemSelected(info));
                    holder.menuArea.setVisibility(View.INVISIBLE);
                    break;
                // Mode 5 enables the container for every row, but the checkbox appears only for
                // FILE entries, since canShowActions excludes other types here.
                case 5:
                    holder.container.setEnabled(true);
                    holder.container.setBackgroundResource(R.drawable.selector_list_bg2);
                    holder.checkBox.setVisibility(canShowActions(info)? View.VISIBLE: View.INVISIBLE);
                    holder.checkBox.setChecked(isItemSelected(info));
                    holder.radioButton.setVisibility(View.GONE);
                    holder.menuArea.setVisibility(View.INVISIBLE);
                    break;
            }


            // Files show dateRow and hide nameRow; the else branch does the reverse for folders.
            if (info.getType() == FileCategory.FILE) {

                holder.typeIcon.setImageResource(FileIcons.getFileIcon(info.getName()));
                holder.typeIcon.setTag(holder);


                holder.dateRow.setVisibility(View.VISIBLE);
                holder.nameRow.setVisibility(View.GONE);
                //缩略图的实现
                int mFileType = FileUtils.getFileType(info.getName());

                // File types 1, 2 and 3 request a 172-pixel thumbnail for the icon; every other
                // type takes the clearImageTag path, as folders do.
                switch (mFileType) {
                    //显示缩略图
                    case 1:
                    case 2:
                    case 3:
                        int pixelSize = 172;
                        thumbnailLoader.displayByPath(info.getName(), info.getPath(),mFileType, pixelSize, holder.typeIcon);
                        break;
                    default:
                        thumbnailLoader.clearImageTag(holder.typeIcon);
                        break;
                }


            } else {
                thumbnailLoader.clearImageTag(holder.typeIcon);
                holder.typeIcon.setImageResource(FileIcons.getFolderIcon(info.getType()));



                // Folders lose checkArea, which updateRowButtons has just made visible.
                holder.checkArea.setVisibility(View.GONE);
                holder.dateRow.setVisibility(View.GONE);
                holder.nameRow.setVisibility(View.VISIBLE);
            }

            //对名字的操作


            if (!TextUtils.isEmpty(filterText) && info.getName().contains(filterText)) {
                // Only the first occurrence of the filter text is coloured.
                highlightText(holder.nameView, info.getName(), filterText, Color.RED);
            } else {
                holder.nameView.setText(info.getName());
            }
            if (!TextUtils.isEmpty(info.getModifyDate())) {

                String mFormatTime = FormatUtil.formatDate(info.getModifyDate(), "yyyy.MM.dd a hh:mm");
                // Local files go through formatDate and remote ones through formatRemoteDate, both
                // with the same pattern.
                String mRemoteTime = info.isLocal() ? FormatUtil.formatDate(info.getModifyDate(), "yyyy.MM.dd a hh:mm")
                        : FormatUtil.formatRemoteDate(info.getModifyDate(), "yyyy.MM.dd a hh:mm");
                holder.dateView.setText(mRemoteTime);
            } else {
                holder.dateView.setText("");
            }

            //大小
            if (info.getType() == FileCategory.FILE) {
                // A file with size zero or less shows no size and hides the icon, as folders do.
                if (info.getSize() > 0) {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.sizeView.setText(FormatUtil.formatSize(info.getSize()));
                } else {
                    holder.icon.setVisibility(View.GONE);
                    holder.sizeView.setText("");
                }
            } else {
                holder.icon.setVisibility(View.GONE);
                holder.sizeView.setText("");
            }

        }
    }

    /**
     * Runs once per inflated row; it finds the views and registers this adapter on each action
     * view, so one onClick handles all of them by view id.
     */
    private void initRowViews(final FileBoxViewHolder holder, View v) {
        holder.checkBox = (CheckBox) v.findViewById(R.id.item_file_manager_chk_check);
        holder.radioButton = (RadioButton) v.findViewById(R.id.item_file_manager_rd);
        holder.typeIcon = (ImageView) v.findViewById(R.id.item_file_manager_iv_thumb);
        holder.icon = (ImageView) v.findViewById(R.id.item_file_manager_iv_divider);
        holder.nameView = (TextView) v.findViewById(R.id.item_file_manager_tv_name);
        holder.dateView = (TextView) v.findViewById(R.id.item_file_manager_tv_time);
        holder.sizeView = (TextView) v.findViewById(R.id.item_file_manager_tv_size);
        holder.container = (View) v.findViewById(R.id.item_file_manager_info);
        holder.iconRow = (View) v.findViewById(R.id.item_file_manager_menu);
        holder.divider = (View) v.findViewById(R.id.item_file_manager_ll_upload);
        holder.checkArea = (View) v.findViewById(R.id.item_file_manager_ll_send);
        holder.moreButton = (View) v.findViewById(R.id.item_file_manager_ll_exchange_name);
        holder.sizeRow = (View) v.findViewById(R.id.item_file_manager_ll_delete);
        holder.dateRow = (View) v.findViewById(R.id.item_file_manager_ll_file_info);
        holder.nameRow = (View) v.findViewById(R.id.item_file_manager_ll_folder_info);
        holder.statusArea = (View) v.findViewById(R.id.item_file_manager_iv_quick_close);
        holder.menuArea = (View) v.findViewById(R.id.item_file_manager_ll_quick_open);
        //绑定处理事件
        holder.divider.setOnClickListener(this);
        holder.checkArea.setOnClickListener(this);
        holder.moreButton.setOnClickListener(this);
        holder.sizeRow.setOnClickListener(this);
        holder.dateRow.setOnClickListener(this);
        holder.nameRow.setOnClickListener(this);
        holder.statusArea.setOnClickListener(this);
        holder.menuArea.setOnClickListener(this);
        holder.radioButton.setOnClickListener(this);

    }

    /**
     * With expandedPosition 3, row 3 shows iconRow and hides container, and every other row does
     * the reverse; INVISIBLE keeps both views' space in the layout.
     */
    private void updateRowButtons(int position, FileBoxViewHolder holder) {
        boolean expanded = expandedPosition == position;
        holder.container.setVisibility(expanded ? View.INVISIBLE : View.VISIBLE);
        holder.iconRow.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);

        holder.checkArea.setVisibility(View.VISIBLE);
        holder.sizeRow.setVisibility(View.VISIBLE);
    }


    /**
     * Requires content to contain ss, as bindRow checks first, because indexOf gives -1 otherwise
     * and setSpan throws; for "report.txt" and "port" the span covers characters 2 to 6.
     */
    public void highlightText(TextView v, String content, String ss, int cl) {
        Spannable span = new SpannableString(content);
        int start = content.indexOf(ss);
        span.setSpan(new ForegroundColorSpan(cl), start, start + ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        v.setText(span);

    }

    @Override
    public void onLoadComplete(ImageView imageView, int viewWidth) {

    }

    /**
     * Appends to the current rows, so callers clear first to replace them, as RefreshRunnable
     * does.
     */
    public void addItems(ArrayList<FileInfo> infos) {
        items.addAll(infos);
    }



    /**
     * Returns true for every file, so all rows are enabled and selectable.
     */
    public boolean canSelect(FileInfo curItem) {
        return true;
    }

    /**
     * A shallow clone: a new list holding the same FileInfo objects.
     */
    public ArrayList<FileInfo> getItemsCopy() {
        return (ArrayList<FileInfo>) items.clone();
    }

    /**
     * The argument is ignored; any call resets to the no-expanded-row value.
     */
    public void clearExpandedPosition(int nPosition) {
        expandedPosition = CloudPaths.pendingCount;
    }

    public boolean isItemSelected(FileInfo info) {
        return selectedItems.contains(info);
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public void setExpandedPosition(int nPosition) {
        Logger2.log("nPosition = " + nPosition);
        expandedPosition = nPosition;
    }

    /**
     * Removes the first equal entry from each of the three lists.
     */
    public void removeItem(FileInfo info) {
        deletedItems.remove(info);
        selectedItems.remove(info);
        items.remove(info);
    }

    /**
     * Returns the adapter's own list, so callers who change it change the selection.
     */
    public ArrayList<FileInfo> getSelectedItems() {
        return selectedItems;
    }


    /**
     * Removing any existing entry first means a file is added at most once per call; selecting it
     * again moves it to the end.
     */
    public void setItemSelected(FileInfo fileinfo, boolean b) {
        if (selectedItems.contains(fileinfo)) {
            selectedItems.remove(fileinfo);
        }
        if (b) {
            selectedItems.add(fileinfo);
        }
    }

    public void toggleSelection(FileInfo fileinfo) {
        setItemSelected(fileinfo, !isItemSelected(fileinfo));
    }

    /**
     * The selection is always cleared, so each new mode starts with nothing selected.
     */
    public void setViewMode(int nMode) {
        clearSelection();
        viewMode = nMode;
    }

    public int getViewMode() {
        return viewMode;
    }

    /** Clear the selected items */
    public void clearSelection() {
        selectedItems.clear();
    }

    /** Select all items */
    public void selectAll() {
        // Rebuilds the selection in list order from the current rows.
        selectedItems.clear();
        for (FileInfo info : items) {
            selectedItems.add(info);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order, not the file.
        return position;
    }

    /**
     * New rows get a holder created and stored in the view's tag; recycled rows take it back from
     * the tag. bindRow then fills both alike.
     */
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        FileBoxViewHolder holder;

        if (v == null) {
            // Casting the parent's context to Activity requires the list to be shown in an
            // Activity.
            v = ((Activity) parent.getContext()).getLayoutInflater()
                    .inflate(R.layout.item_filebox_row, null, false);
            holder = new FileBoxViewHolder(this);
            initRowViews(holder, v);
            v.setTag(holder);
        } else {
            holder = (FileBoxViewHolder) v.getTag();
        }
        bindRow(position, holder);
        return v;
    }

    @Override
    public boolean isEnabled(int position) {
        FileInfo info = getItemInfo(position);
        // Enablement follows canSelect, which is true for every file.
        return canSelect(info);
    }

    /**
     * Return true if services icons should be shown (on selection/expansion of
     * an item)
     */
    private boolean canShowActions(FileInfo info) {
        // PC entries never show actions; in mode 5 only FILE entries do, and in other modes any
        // non-PC entry does; a folder yields true in mode 4 and false in mode 5.
        return info.getType() != FileCategory.PC && (viewMode != 5 || info.getType() == FileCategory.FILE);
    }

    @Override
    public void onClick(View v) {
        // Ids the switch does not match keep CloudPaths.pendingCount as their code.
        int nType = CloudPaths.pendingCount;
        switch (v.getId()) {
            case R.id.item_file_manager_ll_quick_open:
                nType = 1;
                break;
            case R.id.item_file_manager_iv_quick_close:
                nType = 0;
                break;
            case R.id.item_file_manager_ll_upload:
                nType = 2;
                break;
            case R.id.item_file_manager_ll_send:
                nType = 3;
                break;
            case R.id.item_file_manager_ll_delete:
                nType = 5;
                break;
            case R.id.item_file_manager_ll_folder_info:
                nType = 7;
                break;
            case R.id.item_file_manager_ll_file_info:
                nType = 6;
                break;
            case R.id.item_file_manager_ll_exchange_name:
                nType = 4;
                break;
        }
        Logger2.log("nType = " + nType);
        if (listener != null) {
            // The file comes from the tag bindRow set on the tapped view.
            FileInfo info = (FileInfo) v.getTag();
            listener.onFileAction(nType, info);
        }

        // Codes 0 and 1 skip openMenu(7); every other code, including an unmatched id's, calls it.
        if (nType != 0 && nType != 1) {
            SamMenuManager.openMenu(7);
        }
    }
}
