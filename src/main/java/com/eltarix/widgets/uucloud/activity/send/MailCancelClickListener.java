/*
 * Closes the mail screen on tap by finishing MailActivity. It keeps nothing but the reference to
 * that activity.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.view.View;

class MailCancelClickListener implements View.OnClickListener {
    final MailActivity mailActivity;

    MailCancelClickListener(MailActivity mailActivity) {
       this.mailActivity = mailActivity;
    }

    @Override
    public void onClick(View view) {
       this.mailActivity.finish();
    }
 }
