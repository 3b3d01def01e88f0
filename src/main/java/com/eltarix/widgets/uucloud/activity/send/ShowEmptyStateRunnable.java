/*
 * Does the same as ShowEmptyResultRunnable: it shows the contact list and index bar and hides the
 * empty layout with GONE, so results appear instead of the empty view.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.view.View;

class ShowEmptyStateRunnable implements Runnable {
        final AddressBookActivity addressBookActivity;
        
        ShowEmptyStateRunnable(AddressBookActivity activity) {
                addressBookActivity = activity;
        }
        
        @Override
        public void run() {
            addressBookActivity.contactListLayout.setVisibility(View.VISIBLE);
            addressBookActivity.indexBar.setVisibility(View.VISIBLE);
            addressBookActivity.emptyLayout.setVisibility(View.GONE);
        }
    }
