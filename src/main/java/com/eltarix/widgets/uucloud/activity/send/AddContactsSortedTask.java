/*
 * Sorts a batch of contacts in ascending order and appends it to the address book's adapter. It
 * then marks as checked each contact already in the activity's selectedContacts, copies the
 * adapter's full list into allContacts and redraws the list. It reads and writes the activity's
 * fields directly, so it has to run where the adapter may be touched.
 */
package com.eltarix.widgets.uucloud.activity.send;

import com.eltarix.widgets.uucloud.activity.send.data.Contact;
import com.eltarix.widgets.uucloud.activity.send.data.ContactComparator;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;

class AddContactsSortedTask implements Runnable {
        final AddressBookActivity addressBookActivity;
        private final ArrayList contacts;
        
        AddContactsSortedTask(AddressBookActivity activity, ArrayList contacts) {
                addressBookActivity = activity;
            this.contacts = contacts;
        }
        
        @Override public void run() {
            // Sorts the caller's list in place, so index i below follows the sorted order.
            Collections.sort(contacts, new ContactComparator("ASC"));
            addressBookActivity.contactAdapter.addContacts(contacts);
            // The per-contact pass is skipped when nothing is selected yet. Each match uses list
            // contains, which depends on Contact equality.
            if (addressBookActivity.selectedContacts != null && addressBookActivity.selectedContacts.size() > 0) {
                for (int i = 0; i < contacts.size(); i++) {
                    boolean isChecked = addressBookActivity.selectedContacts.contains(contacts.get(i));
                    Logger2.log(new Object[] { "name: " + ((Contact) contacts.get(i)).getName() + "/mail:" + ((Contact) contacts.get(i)).getNumber() });
                    addressBookActivity.contactAdapter.setSelected(isChecked, i);
                }
            }
            // Copies everything the adapter now holds, not just this batch.
            addressBookActivity.allContacts.addAll(addressBookActivity.contactAdapter.getContacts());
            addressBookActivity.contactAdapter.notifyDataSetChanged();
        }
    }
