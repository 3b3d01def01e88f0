/*
 * Click listener that passes a back press to the activity hosting PhotoAllFragment, on any click.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.photo;

import android.view.View;

class PhotoAllBackClickListener implements android.view.View.OnClickListener {

    final PhotoAllFragment fragment;

    PhotoAllBackClickListener(PhotoAllFragment photoallfragment) {
        fragment = photoallfragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.getActivity().onBackPressed();
    }
}
