/*
 * Switches the address book back to its list. The contact list and index bar become visible and
 * the empty layout is set to GONE, the reverse of ShowResultListRunnable.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.view.View;

class ShowEmptyResultRunnable implements Runnable {
        final AddressBookActivity addressBookActivity;
        
        ShowEmptyResultRunnable(AddressBookActivity activity) {
                addressBookActivity = activity;
        }
        
        @Override
        public void run() {
            addressBookActivity.contactListLayout.setVisibility(View.VISIBLE);
            addressBookActivity.indexBar.setVisibility(View.VISIBLE);
            addressBookActivity.emptyLayout.setVisibility(View.GONE);
        }
    }
