/*
 * Switches the address book to its empty view. The empty layout becomes visible, and the contact
 * list and index bar are set to GONE, so they take no space.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.view.View;

class ShowContactListRunnable implements Runnable {
        final AddressBookActivity addressBookActivity;
        
        ShowContactListRunnable(AddressBookActivity activity) {
                addressBookActivity = activity;
        }
        
        @Override public void run() {
            addressBookActivity.emptyLayout.setVisibility(View.VISIBLE);
            addressBookActivity.contactListLayout.setVisibility(View.GONE);
            addressBookActivity.indexBar.setVisibility(View.GONE);
        }
    }
