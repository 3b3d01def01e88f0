/*
 * Action callback that finishes AddressBookActivity when invoked, so whatever dialog or step it is
 * handed to ends that screen.
 */
package com.eltarix.widgets.uucloud.activity.send;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class ErrorDialogListener implements ActionCallback {
   final AddressBookActivity addressBookActivity;

   ErrorDialogListener(AddressBookActivity addressBookActivity) {
      this.addressBookActivity = addressBookActivity;
   }

   @Override
   public void invoke() {
      this.addressBookActivity.finish();
   }
}
