/*
 * Caches a row's child views for ContactAdapter; header rows fill only sectionLabel, and contact
 * rows fill the rest plus the section name and cursor offset that onClick uses to find the
 * contact.
 */
package com.eltarix.widgets.uucloud.activity.send.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ContactViewHolder {
    TextView sectionLabel;
    View rowView;
    ImageView checkImage;
    TextView nameView;
    TextView numberView;

    View itemView;

    int position;
    String sectionName;
}
