/*
 * Closes the link-making screen on tap by finishing LinkMakeActivity. It keeps no state besides
 * that activity.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final LinkMakeActivity linkMakeActivity;

    CancelClickListener(LinkMakeActivity linkMakeActivity) {
       this.linkMakeActivity = linkMakeActivity;
    }

    @Override
    public void onClick(View view) {
       this.linkMakeActivity.finish();
    }
 }
