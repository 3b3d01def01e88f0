/*
 * ActionCallback for DownloadHelper whose invoke has no effect.
 */
package com.eltarix.widgets.uucloud.common;

class NoopCallback implements ActionCallback {
    final DownloadHelper owner;

    NoopCallback(DownloadHelper owner) {
        this.owner = owner;
    }

    @Override
    public void invoke() {
    }
}
