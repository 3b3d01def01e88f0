/*
 * Forwards a tap on the add-person view to MailActivity's contact permission check, and keeps no
 * state besides that activity.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.view.View;

class AddPersonClickListener implements View.OnClickListener {
    final MailActivity mailActivity;

    AddPersonClickListener(MailActivity mailActivity) {
       this.mailActivity = mailActivity;
    }

    @Override
    public void onClick(View view) {
       this.mailActivity.checkContactPermission();
    }
 }
