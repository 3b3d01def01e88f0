/*
 * Cursor adapter for the notification list: each row is inflated from the notification item layout
 * and filled from the "noti_msg" and "noti_time" columns.
 */
package com.eltarix.widgets.uucloud.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.office.R;

public class NotiListAdapter extends android.support.v4.widget.CursorAdapter {

    final NotiListActivity activity;

    public NotiListAdapter(NotiListActivity listactivity, Context context, Cursor cursor) {
        super(context, cursor);
        activity = listactivity;
    }

    /**
     * bindView runs for new and recycled rows alike, so both text views are set every time, from
     * the row the cursor is already on.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textview = (TextView) view.findViewById(R.id.txtMsg);
        TextView textview1 = (TextView) view.findViewById(R.id.txtTime);
        textview.setText(cursor.getString(cursor.getColumnIndex("noti_msg")));
        textview1.setText(cursor.getString(cursor.getColumnIndex("noti_time")));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
        View view = View.inflate(context, R.layout.item_noti_item, null);
        return view;
    }
}
