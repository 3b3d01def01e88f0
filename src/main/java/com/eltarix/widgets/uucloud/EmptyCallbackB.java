/*
 * Action callback whose invoke does nothing; it only keeps the activity it was built with.
 */
package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class EmptyCallbackB implements ActionCallback {
    final BaseActivity activity;
    EmptyCallbackB(final BaseActivity a) { this.activity = a; }

    @Override
    public void invoke() {}
}
