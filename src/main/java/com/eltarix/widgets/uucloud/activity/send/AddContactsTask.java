/*
 * Appends a batch to the address book's adapter in the order it arrived, re-marks contacts already
 * in selectedContacts, then redraws. Unlike the sorted variant, it adds nothing to allContacts.
 */
package com.eltarix.widgets.uucloud.activity.send;

import com.eltarix.widgets.uucloud.activity.send.data.Contact;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

class AddContactsTask implements Runnable {
        final AddressBookActivity addressBookActivity;
        private final ArrayList contacts;
        
        AddContactsTask(AddressBookActivity activity, ArrayList contacts) {
                addressBookActivity = activity;
            this.contacts = contacts;
        }

        @Override
        public void run() {
            addressBookActivity.contactAdapter.addContacts(contacts);
            // The check runs only for a non-empty selection, and index i is the position within
            // this batch.
            if (addressBookActivity.selectedContacts != null && addressBookActivity.selectedContacts.size() > 0) {
                for (int i = 0; i < contacts.size(); i++) {
                    boolean bIsChecked = addressBookActivity.selectedContacts.contains(contacts.get(i));
                    Logger2.log(new Object[] { "name: " + ((Contact) contacts.get(i)).getName() + "/mail:" + ((Contact) contacts.get(i)).getNumber() });
                    addressBookActivity.contactAdapter.setSelected(bIsChecked, i);
                }
            }
            // Redraws once, after the items and the checked flags are set.
            addressBookActivity.contactAdapter.notifyDataSetChanged();
        }
    }
