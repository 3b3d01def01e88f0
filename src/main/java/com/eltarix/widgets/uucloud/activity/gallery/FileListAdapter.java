/*
 * Backs the per-folder file list. It holds the loaded UploadItems in insertion order, keeps a
 * separate list of checked items, and turns each item into a recycled row view. getView reuses the
 * FileViewHolder stored in a view's tag or builds a new one, then bindRow fills in the icon, name,
 * date and size. Checked state is tracked by item through UploadItem.equals rather than by row, so
 * it follows the item when rows are recycled.
 */
package com.eltarix.widgets.uucloud.activity.gallery;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.common.ImageLoader;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.FileIcons;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.util.ArrayList;

public class FileListAdapter extends SelectableAdapter {
    Context context;
    LayoutInflater inflater;

    private ImageLoader thumbLoader;
    private ArrayList<UploadItem> files = new ArrayList<>();
    private ArrayList<UploadItem> checkedFiles = new ArrayList<>();

    public FileListAdapter(Context context) {
        this.thumbLoader  = new ImageLoader(context);
        this.context = context;
    }

    /**
     * Sets the type icon first so a recycled row drops the previous file's image. Only file type 2
     * then asks the loader for a thumbnail keyed by mediaId; other types keep the icon.
     */
    private void bindRow(int position, FileViewHolder holder) {
        UploadItem file = getFile(position);
        holder.infoView.setSelected(isFileChecked(file));
        holder.infoView.setBackgroundResource(R.drawable.selector_list_bg2);
        holder.thumb.setImageResource(FileIcons.getFileIcon(file.fileName));
        int fileType = FileUtils.getFileType(file.fileName);
        switch(fileType){
            case 2:
                thumbLoader.displayById(file.mediaId, fileType, holder.thumb);
                break;
            default:
                break;
        }

        holder.nameView.setText(file.fileName);

        // The label takes precedence over encodedTime as the date source, and both use the same
        // pattern. The empty-string branch clears a recycled row's old text.
        if(! TextUtils.isEmpty(file.label)){
            holder.timeView.setText(FormatUtil.formatDate(file.label, "yyyy.MM.dd a hh:mm"));
        }
        else if(! TextUtils.isEmpty(file.encodedTime)){
            holder.timeView.setText(FormatUtil.formatDate(file.encodedTime, "yyyy.MM.dd a hh:mm"));
        }
        else {
            holder.timeView.setText("");
        }

        // A size of zero or less hides the divider and the size text together, so such rows show
        // only the date.
        if(file.fileSize > 0){
            holder.divider.setVisibility(View.VISIBLE);
            holder.sizeView.setText(FormatUtil.formatSize((double) file.fileSize));
        } else {
            holder.divider.setVisibility(View.GONE);
            holder.sizeView.setText("");
        }
    }

    /**
     * Looks up each child view once per inflated row. The checkbox is forced visible, and the
     * radio, quick-open, favorite and new markers are hidden, so rows offer only the checkbox.
     */
    private void initViewHolder(FileViewHolder holder, View row) {
        holder.checkBox = (CheckBox) row.findViewById(R.id.item_file_manager_chk_check);
        holder.thumb = (ImageView) row.findViewById(R.id.item_file_manager_iv_thumb);
        holder.divider = (ImageView) row.findViewById(R.id.item_file_manager_iv_divider);
        holder.nameView = (TextView) row.findViewById(R.id.item_file_manager_tv_name);
        holder.timeView = (TextView) row.findViewById(R.id.item_file_manager_tv_time);
        holder.sizeView = (TextView) row.findViewById(R.id.item_file_manager_tv_size);
        holder.infoView = row.findViewById(R.id.item_file_manager_info);

        holder.checkBox.setVisibility(View.VISIBLE);

        row.findViewById(R.id.item_file_manager_rd).setVisibility(View.GONE);
        row.findViewById(R.id.item_file_manager_ll_quick_open).setVisibility(View.GONE);
        row.findViewById(R.id.item_file_manager_iv_thumb_favorite).setVisibility(View.GONE);
        row.findViewById(R.id.item_file_manager_iv_folder_favorite).setVisibility(View.GONE);
        row.findViewById(R.id.item_file_manager_iv_file_favorite).setVisibility(View.GONE);
        row.findViewById(R.id.item_file_manager_iv_new).setVisibility(View.GONE);
    }

    /**
     * The inflater is created from the stored Context on first use and reused afterwards.
     */
    public LayoutInflater getInflater(){
        if (inflater == null){
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater;
    }

    public UploadItem getFile(int position) {
        return (UploadItem)files.get(position);
    }

    /**
     * Appends without clearing or removing duplicates. The caller must notify the adapter
     * afterwards for the list to redraw.
     */
    public void addItems(ArrayList<UploadItem> items){
        files.addAll(items);
    }

    /**
     * Replaces the checked list rather than extending it. With on true every loaded item becomes
     * checked; otherwise none are.
     */
    public void selectAll(boolean on){
        checkedFiles.clear();
        if(on){
            checkedFiles.addAll(files);
        }
    }

    /**
     * Removing before adding keeps at most one copy of the item, so checking the same row twice
     * still counts once.
     */
    public void setItemChecked(boolean on, int position){
        UploadItem file = files.get(position);
        checkedFiles.remove(file);
        if(on){
            checkedFiles.add(file);
        }
    }

    /**
     * Follows the same remove-then-add rule as setItemChecked, for callers that hold the item
     * rather than its row.
     */
    public void setFileChecked(boolean on, UploadItem file){
        checkedFiles.remove(file);
        if(on){
            checkedFiles.add(file);
        }
    }

    public boolean isFileChecked(UploadItem file){
        return checkedFiles.contains(file);
    }

    public int getCheckedCount(){
        return checkedFiles.size();
    }

    public boolean isItemChecked(int position){
        UploadItem file = files.get(position);
        return checkedFiles.contains(file);
    }

    /**
     * Returns the live list, so changes made by the caller alter this adapter's checked state.
     */
    public ArrayList<UploadItem> getCheckedFiles() {
        return checkedFiles;
    }

    /**
     * Compares counts only. With nothing loaded both sizes are zero, so this returns true. For
     * example, 3 files with 3 checked also gives true.
     */
    public boolean isAllChecked(){
        return files.size() == checkedFiles.size();
    }

    public int getTotalCount() {
        return getCount();
    }

    public int getCount() {
        return files.size();
    }

    public Object getItem(int position) {
        return getFile(position);
    }

    /**
     * The row position serves as the id.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a fresh row and caches its holder in the view tag only when convertView is null.
     * Every call then rebinds the row from position.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        FileViewHolder viewHolder;

        if (convertView == null)
        {
            viewHolder = new FileViewHolder(this);
            convertView = getInflater().inflate(R.layout.item_file_manager_row, null);
            initViewHolder(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (FileViewHolder) convertView.getTag();
        }
        bindRow(position, viewHolder);
        return convertView;
    }

    public boolean isEmpty() {
        return files.isEmpty();
    }
}
