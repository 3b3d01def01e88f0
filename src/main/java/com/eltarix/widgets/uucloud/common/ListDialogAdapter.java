/*
 * Feeds a ListDialog's items to its ListView. It reads dialog.items live on every call, so the
 * count and texts follow whatever list the dialog holds at that moment.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.office.R;

class ListDialogAdapter extends BaseAdapter {
    final ListDialog dialog;

    ListDialogAdapter(ListDialog dialog) {
        this.dialog = dialog;
    }

    public String getItemText(int i) {
        return dialog.items.get(i);
    }

    @Override
    public int getCount() {
        return dialog.items.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemText(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, while ItemClickListener looks items up by position.
        return 0l;
    }

    @Override
    public View getView(int i, View v, ViewGroup parent) {
        // Each call builds a new row from item_list_dialog and sets its text to the string at
        // index i.
        LayoutInflater inflater = (LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.item_list_dialog, null);

        TextView tvType = (TextView) layout.findViewById(R.id.item_list_dialog_tv_type);

        tvType.setText(getItemText(i));

        return layout;
    }
}
