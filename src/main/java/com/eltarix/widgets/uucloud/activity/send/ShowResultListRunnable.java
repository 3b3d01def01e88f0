/*
 * Does the same as ShowContactListRunnable: it shows the empty layout and hides the contact list
 * and index bar with GONE, so only the empty view remains on screen.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.view.View;

class ShowResultListRunnable implements Runnable {
        final AddressBookActivity addressBookActivity;
        
        ShowResultListRunnable(AddressBookActivity activity) {
                addressBookActivity = activity;
        }
        
        @Override public void run() {
            addressBookActivity.emptyLayout.setVisibility(View.VISIBLE);
            addressBookActivity.contactListLayout.setVisibility(View.GONE);
            addressBookActivity.indexBar.setVisibility(View.GONE);
        }
    }
