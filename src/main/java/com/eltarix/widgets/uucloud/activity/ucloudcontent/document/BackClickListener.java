/*
 * Turns a click into the host activity's back action, reaching the activity through the fragment
 * passed in at construction.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import android.view.View;

class BackClickListener implements android.view.View.OnClickListener {
    final DocumentAllFragment fragment;

    BackClickListener(DocumentAllFragment dallfragment) {
        fragment = dallfragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }
}
