/*
 * Connects the search bar to the address book. A text change may turn unmatched input into a new
 * contact, and a submitted keyword clears the list and starts a fresh load. Focus changes and
 * clearing are only logged.
 */
package com.eltarix.widgets.uucloud.activity.send;

import com.eltarix.widgets.uucloud.activity.send.data.Contact;
import com.eltarix.widgets.uucloud.common.SearchBarCallback;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

class AddressBookSearchListener implements SearchBarCallback {
        final AddressBookActivity addressBookActivity;
        
        AddressBookSearchListener(AddressBookActivity activity) {
                addressBookActivity = activity;
        }
        
        @Override public void onSearchTextChanged(CharSequence cs) {
            Logger2.log(new Object[] { "onSearch:" + cs });
            // Acts only when the adapter shows no contacts and entryMode is not 100. While matches
            // are on screen, typing does nothing here.
            if (addressBookActivity.contactAdapter.getContactCount() <= 0 && AddressBookActivity.entryMode != 100) {
                // Empty input gets a toast instead of an empty contact.
                if (addressBookActivity.searchBar.getEditText().getText().length() == 0) {
                    addressBookActivity.showToast(R.string.ADDRESSBOOK_NO_INPUT_DATA);
                    return;
                }
                
                // No match: add the typed text as a new selected contact
                Contact contact = new Contact();
                // Name and number both take the typed text, so typing 12345 with no match gives a
                // contact named 12345 with number 12345.
                contact.setName(addressBookActivity.searchBar.getEditText().getText().toString());
                contact.setNumber(addressBookActivity.searchBar.getEditText().getText().toString());
                contact.setSelected(true);
                // The new contact is inserted at index 0, already selected, and a load then starts
                // with its name as the keyword.
                addressBookActivity.allContacts.add(0, contact);
                addressBookActivity.startLoading(false, contact.getName());
            }
        }

        @Override public void onSearchSubmitted(String keyword) {
            Logger2.log(new Object[] { "onPartSearch:" + keyword });
            // Clears and redraws before loading so that old results are not left on screen while
            // the new search runs.
            addressBookActivity.contactAdapter.clear();
            addressBookActivity.contactAdapter.notifyDataSetChanged();
            addressBookActivity.startLoading(false, keyword.toString());
        }
        
        @Override public void onFocusChanged(boolean flag) {
            Logger2.log(new Object[] { "onEditClick" });
        }

        @Override public void onSearchCleared() {
            Logger2.log(new Object[] { "onBackClick" });
        }
    }
