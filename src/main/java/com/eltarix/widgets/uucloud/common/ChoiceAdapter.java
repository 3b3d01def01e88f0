/*
 * Feeds a ChoiceDialog's string array into its list. It reads the dialog's items and checkedIndex
 * fields on every call rather than keeping copies, so changes to those fields show whenever the
 * list next asks for rows.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.office.R;

class ChoiceAdapter extends BaseAdapter {
	final ChoiceDialog dialog;
	LayoutInflater inflater;

	ChoiceAdapter(ChoiceDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Fetched from the dialog's context on first use and reused after that.
	 */
	public LayoutInflater getInflater() {
		if (inflater == null)
			inflater = (LayoutInflater) dialog.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}

	public String getItemText(int index) {
		return dialog.items[index];
	}

	@Override
	public int getCount() {
		// A null array yields an empty list instead of a failure.
		return dialog.items == null ? 0 : dialog.items.length;
	}

	@Override
	public Object getItem(int index) {
		return getItemText(index);
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// A new row is inflated on every call. Its check image is selected only when index equals
		// checkedIndex.
		View view = getInflater().inflate(R.layout.item_dialog_choice, null);
		((TextView) view.findViewById(R.id.item_dialog_choice_tv))
				.setText(getItemText(index));
		((ImageView) view.findViewById(R.id.item_dialog_choice_iv_check))
				.setSelected(dialog.checkedIndex == index);
		return view;
	}

}
