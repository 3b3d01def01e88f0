/*
 * Handles the done button in one of two ways. When the static entryMode is 100, it returns the
 * activity's selectedContacts to the caller as the result. Otherwise it keeps the adapter's
 * selected contacts that pass isPhoneNumber and hands them to sendSms.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.eltarix.widgets.uucloud.activity.send.data.Contact;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.office.R;

import java.util.ArrayList;

class AddressBookDoneListener implements View.OnClickListener {
        final AddressBookActivity addressBookActivity;
        
        AddressBookDoneListener(AddressBookActivity activity) {
                addressBookActivity = activity;
        }
        
        @Override public void onClick(View v) {
            // This branch returns early, so the selection limit below does not apply in this mode.
            if (AddressBookActivity.entryMode == 100) {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_DATA_ADDRESS_LIST", addressBookActivity.selectedContacts);
                addressBookActivity.setResult(Activity.RESULT_OK, intent);
                addressBookActivity.finish();
                return;
            }

            // Fifty or more selected shows the limit message and keeps the screen open, while 49
            // goes on to send.
            if (addressBookActivity.contactAdapter.getSelectedContacts().size() > 49) {
                DialogUtils.showOkMessage(addressBookActivity, addressBookActivity.getString(R.string.ADDRESSBOOK_MAX_OVER_MSG));
            } else {
                ArrayList<Contact> arrayList = new ArrayList<>();
                // Selected entries whose number isPhoneNumber rejects are left out without any
                // notice.
                for (Contact item : addressBookActivity.contactAdapter.getSelectedContacts()) {
                    if (addressBookActivity.isPhoneNumber(item.getNumber())) {
                        arrayList.add(item);
                    }
                }
                addressBookActivity.sendSms(arrayList);
                addressBookActivity.finish();
            }
        }
    }
