/*
 * Opens SelectFileActivity in mode 6 to pick a mail attachment, passing the number of files
 * already attached. The result returns to MailActivity's onActivityResult under request code 1001.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.content.Intent;
import android.view.View;

import com.eltarix.widgets.uucloud.activity.filemanager.SelectFileActivity;

class AttachFileClickListener implements View.OnClickListener {
    final MailActivity mailActivity;

    AttachFileClickListener(MailActivity mailActivity) {
       this.mailActivity = mailActivity;
    }

    @Override
    public void onClick(View view) {
       Intent intent = new Intent(this.mailActivity, SelectFileActivity.class);
       intent.putExtra("EXTRA_MODE", 6);
       intent.putExtra("EXTRA_MAIL_ATTACH_FILECNT", this.mailActivity.fileAdapter.getCount());
       this.mailActivity.startActivityForResult(intent, 1001);
    }
 }
