/*
 * Shows a transparent dialog with a list of strings and a cancel button. Items come either from a
 * string-array resource or from a caller's list. initViews then wires up the cancel button, a
 * ListDialogAdapter and an ItemClickListener, and each of these reads this dialog's items and
 * listener fields directly. Call setListener before the user taps a row, or the tap only dismisses
 * the dialog.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ListView;

import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

public class ListDialog extends Dialog {
    ArrayList<String> items = new ArrayList<String>();
    SelectionListener listener;

    Button cancelButton;
    ListView listView;

    public ListDialog(Context context, int labelResId) {
        super(context, R.style.ThemeTransparent);
        setContentView(R.layout.dialog_list);

        loadItems(labelResId);

        setupDefaults();
        initViews();
    }

    public ListDialog(Context context, ArrayList<String> items) {
        super(context, R.style.ThemeTransparent);
        setContentView(R.layout.dialog_list);

        // The caller's list object itself is kept, so later changes to it show up in getItems and
        // in the adapter's next read.
        this.items = items;

        setupDefaults();
        initViews();
    }

    private void setupDefaults() {
    }

    private void initViews() {
        cancelButton = (Button) findViewById(R.id.list_btn_cancel);
        listView = (ListView) findViewById(R.id.list_lv_list);

        cancelButton.setOnClickListener(new CancelClickListener(this));

        listView.setAdapter(new ListDialogAdapter(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    public ArrayList<String> getItems() {
        return items;
    }

    /**
     * Appends every string of the array to items rather than replacing them. Calling this again
     * with the same resource therefore lists each entry twice.
     */
    public void loadItems(int labelResId) {
        for (String item : getContext().getResources().getStringArray(labelResId)) {
            this.items.add(item);
        }

        Logger2.debug("m_arList = " + items);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger2.debug("dialog onWindowFocusChanged:" + hasFocus);
    }
}
