/*
 * Triggers MailActivity.sendMail when the send view is tapped. The listener holds only that
 * activity.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.view.View;

class SendMailClickListener implements View.OnClickListener {
    final MailActivity mailActivity;

    SendMailClickListener(MailActivity mailActivity) {
       this.mailActivity = mailActivity;
    }

    @Override
    public void onClick(View view) {
       this.mailActivity.sendMail();
    }
 }
