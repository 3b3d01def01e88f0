/*
 * Opens the screen that matches a tapped notification's type. The type comes from the "noti_type"
 * column of the adapter's cursor row at that position. Each known type starts an activity with
 * CLEAR_TOP, and some add an extra that picks a tab or a mode.
 */
package com.eltarix.widgets.uucloud.activity;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.activity.filebox.FileBoxActivity;
import com.eltarix.widgets.uucloud.activity.filemanager.FileManagerActivity;
import com.eltarix.widgets.uucloud.activity.login.TutorialActivity;
import com.eltarix.widgets.uucloud.activity.updownlist.UpDownListActivity;
import com.eltarix.widgets.uucloud.util.Logger2;

class NotiItemClickListener implements AdapterView.OnItemClickListener {
    final NotiListActivity activity;

    NotiItemClickListener(NotiListActivity listactivity) {
        activity = listactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // getItem returns the adapter's shared cursor, which is then moved to the clicked row
        // before the type is read.
        Cursor cursor = (Cursor) activity.notiAdapter.getItem(i);
        cursor.moveToPosition(i);
        int nMsgType = cursor.getInt(cursor.getColumnIndex("noti_type"));
        Logger2.a(new Object[] {
                (new StringBuilder("nMsgType:")).append(nMsgType).toString()
        });
        // Types 1 and 4 open the up/down list on tab 1, type 5 on tab 2 and type 6 on tab 3. Type
        // 2 opens the file manager in auto-upload mode, type 3 the file box, and type 0 the
        // tutorial marked as opened from this list. Any other type does nothing.
        switch (nMsgType) {
            case 1:
                // CLEAR_TOP closes the activities above an existing instance of the target in the
                // task instead of stacking a new copy on top.
                activity.startActivity((new Intent(activity, UpDownListActivity.class)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXTRA_TAB_TYPE", 1));
                break;

            case 2:
                activity.startActivity((new Intent(activity, FileManagerActivity.class)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXTRA_DIRECTGO_AUTO_UPLOAD", true));
                break;

            case 6:
                activity.startActivity((new Intent(activity, UpDownListActivity.class)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXTRA_TAB_TYPE", 3));
                break;

            case 4:
                activity.startActivity((new Intent(activity, UpDownListActivity.class)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXTRA_TAB_TYPE", 1));
                break;

            case 3:
                activity.startActivity((new Intent(activity, FileBoxActivity.class)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;

            case 5:
                activity.startActivity((new Intent(activity, UpDownListActivity.class)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXTRA_TAB_TYPE", 2));
                break;

            case 0:
                activity.startActivity((new Intent(activity, TutorialActivity.class)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXTRA_DATA_FROM_NOTILIST", true));
                break;

        }
    }
}
