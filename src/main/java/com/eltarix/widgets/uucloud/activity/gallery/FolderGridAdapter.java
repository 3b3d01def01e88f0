/*
 * Lists media folders, one row per distinct folder path, for the folder picker. addFiles drops
 * items without a folderPath, keeps the rest in files, and hands each one to a FolderIndex. This
 * adapter reads that index's cursor map directly as its row source. Each row shows the folder's
 * last path segment, its file count, and an image from the first file indexed into it.
 */
package com.eltarix.widgets.uucloud.activity.gallery;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.common.ImageLoader;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.FileIcons;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.filescan.FileUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

class FolderGridAdapter extends BaseAdapter {
    final GalleryFolderActivity activity;

    private final FolderIndex index;
    private final ImageLoader thumbLoader;
    private final ArrayList<UploadItem> files = new ArrayList<>();
    private LinkedHashMap<String, Cursor> folderCursors = null;

    public FolderGridAdapter(GalleryFolderActivity activity, Context context) {
        super();

        this.activity = activity;
        index = new FolderIndex();
        thumbLoader = new ImageLoader(context);
        // Keeps the index's own map rather than a copy, so folders added later through addFiles
        // appear in getCount and getFolderName.
        folderCursors = index.getCursors();
    }

    /**
     * Column 0 of a folder cursor's first row holds the global row number FolderIndex gave that
     * folder's first file, which equals that file's index in files. For example, adding a/1, b/2
     * and a/3 gives folder b row number 1, so this returns files.get(1). path must already be a
     * key.
     */
    public UploadItem getFileForFolder(String path){
        Cursor cursor = folderCursors.get(path);
        cursor.moveToFirst();
        return files.get(cursor.getInt(0));
    }

    /**
     * Folder keys keep first-insertion order, so position n is the n-th distinct folder seen. The
     * key set is copied on every call.
     */
    public String getFolderName(int position){
        ArrayList<String> pathList = new ArrayList<>(folderCursors.keySet());
        return pathList.get(position);
    }

    public void addFiles(ArrayList<UploadItem> images){
        // Only items that get indexed are appended, so files positions follow FolderIndex's own
        // row counter.
        for(int i = 0; i < images.size(); i ++){
            UploadItem file = images.get(i);
            if (TextUtils.isEmpty(file.folderPath)) {
                continue;
            }
            files.add(file);
            index.addFile(file, file.folderPath);
        }
    }

    public int getCount() {
        return folderCursors.size();
    }

    public Object getItem(int position) {
        return getFolderName(position);
    }

    public long getItemId(int position) {
        return position;
    }

    private FolderViewHolder holder;
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The holder field is reassigned on every call, so it only refers to the row currently
        // being bound.
        if (convertView == null)
        {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_gallery_folder, null);

            holder = new FolderViewHolder(activity);
            holder.thumb = (ImageView) convertView.findViewById(R.id.gallery_folder_iv_thumb);
            holder.title = (TextView) convertView.findViewById(R.id.gallery_folder_tv_title);
            holder.count = (TextView) convertView.findViewById(R.id.gallery_folder_tv_count);
            convertView.setTag(holder);
        }
        else
        {
            holder = (FolderViewHolder) convertView.getTag();
        }

        // count comes from FolderIndex.getPosition, which stores the number of files added to that
        // folder.
        String folder = getFolderName(position);
        int count = index.getPosition(folder);
        UploadItem file = getFileForFolder(folder);

        // Keeps the text after the last slash, so "/sdcard/DCIM/Camera" gives "Camera". A path
        // without a slash is shown whole.
        String folderName = folder.substring(folder.lastIndexOf("/") + 1, folder.length());
        holder.title.setText(folderName);
        holder.count.setText("" + count);

        Logger2.debug("loadedImage.strFilePath = " + file.folderPath);

        holder.thumb.setImageResource(FileIcons.getFileIcon(file.fileName));
        thumbLoader.displayById(file.modifiedTime, FileUtils.getFileType(file.fileName), holder.thumb);

        return convertView;
    }
}
