/*
 * List adapter for an address book screen that shows contacts grouped under section headers and
 * tracks which ones the user has checked. addContacts stores contacts in one list and, for each
 * contact, adds a row to a per-section MatrixCursor in SectionCursorBuilder; the adapter reads
 * each row's _ID as an index into that list. getCount walks the section cursors and caches
 * per-section counts, which the position helpers then use to map each flat list position to either
 * a header or a cursor row. Checked state lives in selectedContacts, apart from Contact's own
 * selected flag, and row clicks go to the ItemClickListener with the contact index.
 */
package com.eltarix.widgets.uucloud.activity.send.data;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ContactAdapter extends BaseAdapter implements View.OnClickListener, SectionIndexer {

    private Context context;
    private ItemClickListener clickListener;
    private int sectionSize = 3;

    private SectionCursorBuilder cursorBuilder;
    /**
     * Same map object the builder fills, so rows added through cursorBuilder appear here without
     * fetching it again.
     */
    private LinkedHashMap<String, Cursor> sectionCursors = null;
    /**
     * Row count per section, rebuilt on each getCount call and read by the position helpers below.
     */
    private LinkedHashMap<String, Integer> sectionCounts = new LinkedHashMap<String, Integer>();

    private ArrayList<Contact> selectedContacts = new ArrayList<Contact>();
    private ArrayList<Contact> contacts = new ArrayList<Contact>();

    public ContactAdapter(Context context, ItemClickListener itemClickListener) {
        this.init(context, itemClickListener);
    }

    private void init(Context context, ItemClickListener itemClickListener) {
        final SectionCursorBuilder cb = new SectionCursorBuilder(context);
        cursorBuilder = cb;
        sectionCursors = cursorBuilder.getSectionCursors();
        this.context = context;
        clickListener = itemClickListener;
    }

    /**
     * Each section takes count + 1 slots, and a header sits at the first slot. Example with
     * sections A (2 rows) and B (1 row): positions 0 and 3 are headers, and 1, 2 and 4 are rows.
     * Reads sectionCounts, so getCount must have run since the last change.
     */
    private boolean isSectionPosition(int position) {
        for (String sectionName : sectionCursors.keySet()) {
            int sectionSize = sectionCounts.get(sectionName) + 1;
            if (position == 0) {
                return true;
            }
            position -= sectionSize;
        }
        return false;
    }

    /**
     * Same walk as isSectionPosition, returning the section whose block holds the position; in the
     * example above, position 4 gives B. Returns null past the end.
     */
    private String getSectionName(int position) {
        for (String sectionName : sectionCursors.keySet()) {
            int sectionSize = sectionCounts.get(sectionName) + 1;
            if (position < sectionSize) {
                return sectionName;
            }
            position -= sectionSize;
        }
        return null;
    }

    /**
     * Offset inside the section's cursor: the header takes slot 0 of the block, so position 4 in
     * the example is block offset 1 and cursor row 0. A header position gives -1.
     */
    private int getCursorPosition(int position) {
        for (String sectionName : sectionCursors.keySet()) {
            int sectionSize = sectionCounts.get(sectionName) + 1;
            if (position < sectionSize) {
                return position - 1;
            }
            position -= sectionSize;
        }
        return -1;
    }

    /**
     * sectionIdx is a character code, as IndexBar passes it. It is compared with the uppercased
     * first character of each section name in map order, and each earlier section adds one header
     * plus its cursor row count. Returns the header position of the first match, or -1 when no
     * section starts with that character.
     */
    private int findSectionStart(int sectionIdx) {
        int pos = 0, idx=0;
        for(String name : sectionCursors.keySet()) {
            if(sectionIdx == name.toUpperCase().charAt(0)) {
                return pos;
            }

            pos += 1;
            pos += ((MatrixCursor) sectionCursors.get(name)).getCount();
            ++idx;
        }
        return -1;
    }

    public Contact getContact(int position) {
        return contacts.get(position);
    }

    /**
     * Empties the contacts and all section data; selectedContacts is kept.
     */
    public void clear() {
        contacts.clear();
        cursorBuilder.reset();
        sectionCursors.clear();
        sectionCounts.clear();
    }

    /**
     * Contacts are appended, so their indices continue after those already held. Each one adds one
     * cursor row, either to its initial's section or, when its selected flag is set, to the
     * new-contact section.
     */
    public void addContacts(ArrayList<Contact> items) {

        contacts.addAll(items);

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                // 새 연락처 항목은 별도 섹션에 모은다.
                cursorBuilder.addToSection(context.getResources().getString(R.string.ADDRESSBOOK_NEW_CONTACT));
            } else {
                cursorBuilder.addContact(items.get(i));
            }
        }
    }

    /**
     * Because remove comes before every add, the list keeps at most one entry per phone number,
     * since Contact.equals matches by number; passing false only unchecks.
     */
    public void setSelected(boolean isSelected , int position) {
        Contact item = contacts.get(position);
        selectedContacts.remove(item);

        if (isSelected) {
            selectedContacts.add(item);
        }
    }

    public ArrayList<Contact> getContacts() {
        return contacts;
    }

    public boolean isSelected(int position) {
        return selectedContacts.contains(contacts.get(position));
    }

    public int getContactCount() {
        return contacts.size();
    }

    public int getSelectedCount() {
        return selectedContacts.size();
    }

    public ArrayList<Contact> getSelectedContacts() {
        return selectedContacts;
    }


    /**
     * The total is one header per section plus each section's cursor rows: A with 2 and B with 1
     * gives 2 + 3 = 5. This call also refreshes sectionCounts, which the position helpers depend
     * on.
     */
    @Override
    public int getCount() {
        int total = 0;
        sectionCounts.clear();

        total += sectionCursors.size();
        for (String sectionName : sectionCursors.keySet()) {
            int sectionTotal = ((MatrixCursor) sectionCursors.get(sectionName)).getCount();
            sectionCounts.put(sectionName, sectionTotal);
            total += sectionTotal;
        }

        return total;
    }

    @Override
    public Object getItem(int position) {
        return this.getContact(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks a header and type 1 a contact row, matching the two types in
        // getViewTypeCount, so ListView only hands back a convertView of the same kind.
        return isSectionPosition(position) ? 0 : 1;
    }

    @Override
    public int getPositionForSection(int section) {
        Logger2.log(new Object[]{"index section:" + section});
        // IndexBar passes the touched character. '#' maps to getCount(), and every other character
        // maps to the header position of the section starting with it.
        return section == '#' ? getCount() : findSectionStart(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean isSection = isSectionPosition(position);
        View view = null;
        ContactViewHolder holder;

        Logger2.log(new Object[]{"getView : "});

        if (convertView == null) {
            holder = new ContactViewHolder();
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater vi = (LayoutInflater) context.getSystemService(inflater);

            if (isSection) {
                view = vi.inflate(R.layout.item_addresslist_section, null);
                holder.sectionLabel = (TextView) view.findViewById(R.id.item_list_section);
            } else {
                view = (LinearLayout) vi.inflate(R.layout.item_addresslist_contact_dataitem, null);
                holder.itemView = view;
                holder.rowView = view.findViewById(R.id.row_item_relative);
                holder.checkImage = (ImageView) view.findViewById(R.id.address_check_image);
                holder.nameView = (TextView) view.findViewById(R.id.txtname);
                holder.numberView = (TextView) view.findViewById(R.id.txtnumber);
            }
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ContactViewHolder) convertView.getTag();
        }

        // A contact row resolves its contact through the section cursor: move to the row's offset,
        // read _ID from column 0 and use it as an index into contacts.
        String sectionName = getSectionName(position);
        if (isSection) {
            holder.sectionLabel.setText(sectionName);
        } else {
            Cursor c = sectionCursors.get(sectionName);
            int sectionPosition = getCursorPosition(position);
            if (c.moveToPosition(sectionPosition)) {
                Contact item = contacts.get(c.getInt(0));
                boolean isSelected = selectedContacts.contains(item);

                // The section name and cursor offset are kept in the holder so onClick can find
                // the same cursor row again.
                holder.sectionName = sectionName;
                holder.position = sectionPosition;
                holder.rowView.setSelected(isSelected);
                holder.checkImage.setSelected(isSelected);

                // Contacts flagged selected (the new-contact section) show only their number, in
                // the name field; others show name and number.
                if (item.isSelected()) {
                    holder.nameView.setText(item.getNumber());
                    holder.numberView.setVisibility(View.GONE);
                } else {
                    holder.nameView.setText(item.getName());
                    holder.numberView.setVisibility(View.VISIBLE);
                    holder.numberView.setText(item.getNumber());
                }

                // The holder is set as the row's tag, which onClick reads back.
                holder.itemView.setOnClickListener(this);
                holder.itemView.setTag(holder);
            }
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2; // 1 for section and 1 for contact
    }

    @Override
    public boolean isEmpty() {
        return contacts.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        // Every position reports disabled, so ListView treats no row as selectable or clickable;
        // row taps reach the adapter only through the OnClickListener set in getView.
        return false;
    }

    @Override
    public void onClick(View view) {
        // Re-reads the clicked row's _ID and passes it with the row's check image, so the listener
        // gets the contact index, not the list position.
        ContactViewHolder holder = (ContactViewHolder) view.getTag();
        if (clickListener != null) {
            Cursor cursor = sectionCursors.get(holder.sectionName);
            cursor.moveToPosition(holder.position);
            clickListener.onItemClick(cursor.getInt(0), holder.checkImage);
        }
    }

}
