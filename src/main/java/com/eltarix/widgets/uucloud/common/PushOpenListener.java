/*
 * Button handler that opens the activity's url with an ACTION_VIEW intent, letting the system
 * choose the app. It then dismisses the dialog and finishes the PushPopupActivity.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class PushOpenListener implements DialogInterface.OnClickListener {
    final PushPopupActivity activity;

    PushOpenListener(PushPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.url));
        activity.startActivity(intent);

        dialog.dismiss();
        activity.finish();
    }
}
