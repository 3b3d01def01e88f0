/*
 * Closes the address book screen on click and sets no result of its own, so a selection made there
 * is not handed back.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.view.View;

class AddressBookCancelListener implements View.OnClickListener {
        final AddressBookActivity addressBookActivity;
        
        AddressBookCancelListener(AddressBookActivity activity) {
                addressBookActivity = activity;
        }
        
        @Override public void onClick(View v) {
            addressBookActivity.finish();
        }
    }
