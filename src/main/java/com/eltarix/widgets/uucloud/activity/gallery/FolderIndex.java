/*
 * Groups files by folder path into in-memory MatrixCursors, one per folder, and keeps a file count
 * for each folder. Every added file gets a row number from one counter shared by all folders, so
 * row numbers follow overall add order.
 */
package com.eltarix.widgets.uucloud.activity.gallery;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import com.eltarix.widgets.uucloud.service.UploadItem;

import java.util.LinkedHashMap;

public class FolderIndex {
    public static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED
    };

    public static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DURATION
    };

    private LinkedHashMap<String, Integer> positions = new LinkedHashMap<String, Integer>();
    private LinkedHashMap<String, Cursor> cursors = new LinkedHashMap<String, Cursor>();
    /**
     * Next global row number; only clear resets it to zero.
     */
    private volatile int nextRow = 0;

    public FolderIndex(){
        clear();
    }

    /**
     * Returns the number of files added for path; path must already have been added.
     */
    public int getPosition(String path){
        return positions.get(path);
    }

    public LinkedHashMap<String, Cursor> getCursors(){
        return cursors;
    }

    /**
     * Empties the maps in place, so references returned by getCursors stay valid and simply become
     * empty.
     */
    public void clear(){
        nextRow = 0;
        positions.clear();
        cursors.clear();
    }

    /**
     * An empty folder string is ignored and uses no row number. Each row stores, in order, the row
     * number, modifiedTime, encodedTime and createdTime under the VIDEO_PROJECTION column names.
     */
    public void addFile(UploadItem file, String folder){
        if(folder.length() > 0){
            MatrixCursor cursor = (MatrixCursor)cursors.get(folder);
            if(cursor == null){
                cursor = new MatrixCursor(VIDEO_PROJECTION);
                cursor.addRow(new Object[]{
                        nextRow ++,
                        file.modifiedTime,
                        file.encodedTime,
                        file.createdTime
                });
                cursors.put(folder, cursor);
                positions.put(folder, 1);
            } else {
                cursor.addRow(new Object[]{
                        nextRow ++,
                        file.modifiedTime,
                        file.encodedTime,
                        file.createdTime
                });
                // Once the row is added, the cursor's row count equals the folder's file count,
                // for example 3 after a third file.
                positions.put(folder, cursor.getCount());
            }
        }
    }
}
