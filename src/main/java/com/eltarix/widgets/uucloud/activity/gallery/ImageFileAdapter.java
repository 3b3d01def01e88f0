package com.eltarix.widgets.uucloud.activity.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltarix.widgets.uucloud.common.ImageLoader;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.UploadItem;

import java.util.ArrayList;

/**
 * Grid adapter for photos and videos: each list row shows three thumbnails, and a tap on a cell
 * goes to the OnFileClickListener. getCount is the row count, getTotalCount the file count.
 */
public class ImageFileAdapter extends SelectableAdapter implements View.OnClickListener {
    private static final int COLUMNS = 3;
    private static final int[] IMAGE_IDS = {R.id.iv_phone_photo_image01, R.id.iv_phone_photo_image02, R.id.iv_phone_photo_image03};
    private static final int[] CHECK_IDS = {R.id.cb_phone_photo_check01, R.id.cb_phone_photo_check02, R.id.cb_phone_photo_check03};

    private final Context context;
    private final OnFileClickListener listener;
    private final ImageLoader thumbLoader;
    private final ArrayList<UploadItem> files = new ArrayList<>();
    private final ArrayList<UploadItem> checkedFiles = new ArrayList<>();

    public ImageFileAdapter(Context context, OnFileClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.thumbLoader = new ImageLoader(context);
    }

    /**
     * Appends without clearing, so repeated calls accumulate files; the checked set is left as it
     * was.
     */
    public void addItems(ArrayList<UploadItem> items) {
        files.addAll(items);
    }

    public void selectAll(boolean on) {
        checkedFiles.clear();
        if (on) {
            checkedFiles.addAll(files);
        }
    }

    public void setItemChecked(boolean on, int position) {
        setFileChecked(on, files.get(position));
    }

    public void setFileChecked(boolean on, UploadItem file) {
        // Removing first keeps a file from being listed twice when it is checked again.
        checkedFiles.remove(file);
        if (on) {
            checkedFiles.add(file);
        }
    }

    public boolean isFileChecked(UploadItem file) {
        return checkedFiles.contains(file);
    }

    public int getCheckedCount() {
        return checkedFiles.size();
    }

    public boolean isItemChecked(int position) {
        return checkedFiles.contains(files.get(position));
    }

    /**
     * Returns the live list, so changes made by the caller change the selection itself.
     */
    public ArrayList<UploadItem> getCheckedFiles() {
        return checkedFiles;
    }

    /**
     * Compares sizes only, so it holds only while checkedFiles has no duplicates and no files
     * outside files; two empty lists count as all checked.
     */
    public boolean isAllChecked() {
        return files.size() == checkedFiles.size();
    }

    public int getTotalCount() {
        return files.size();
    }

    /**
     * Rounds up to whole rows: 7 files give (7 + 2) / 3 = 3 rows, the last holding one file.
     */
    public int getCount() {
        return (files.size() + COLUMNS - 1) / COLUMNS;
    }

    /**
     * Returns the first file of the row, not the file at a flat list position.
     */
    public Object getItem(int position) {
        return files.get(position * COLUMNS);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_phone_photo_row, null);
            // The top header is hidden once at inflation; recycled rows keep that state.
            convertView.findViewById(R.id.rl_phone_photo_top).setVisibility(View.GONE);
        }
        for (int col = 0; col < COLUMNS; col++) {
            int index = position * COLUMNS + col;
            ImageView image = (ImageView) convertView.findViewById(IMAGE_IDS[col]);
            View check = convertView.findViewById(CHECK_IDS[col]);
            if (index >= files.size()) {
                // Cells past the last file keep their space so the columns stay aligned.
                image.setVisibility(View.INVISIBLE);
                check.setVisibility(View.GONE);
                continue;
            }
            UploadItem file = files.get(index);
            image.setVisibility(View.VISIBLE);
            // The default image is set first so a recycled cell does not keep the previous file's
            // thumbnail while the loader works.
            image.setImageResource(R.drawable.thumbnail_default_n);
            // modifiedTime holds the media store row id here, which is the loader's lookup key.
            thumbLoader.displayById(file.modifiedTime, FileUtils.getFileType(file.fileName), image);
            // onClick reads the file back from this tag, so it must be set on every shown cell.
            image.setTag(file);
            image.setOnClickListener(this);
            check.setVisibility(isFileChecked(file) ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onFileClick((UploadItem) v.getTag());
        }
    }
}
