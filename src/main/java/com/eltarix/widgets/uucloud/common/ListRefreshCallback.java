/*
 * Restarts a ShareActionController's link requests on the items that failed. index goes back to 0
 * and dataList is refilled from failedList. failedList is cleared only after that copy; clearing
 * it first would lose the retries.
 */
package com.eltarix.widgets.uucloud.common;

class ListRefreshCallback implements ActionCallback {
    final ShareActionController owner;

    ListRefreshCallback(ShareActionController owner) {
        this.owner = owner;
    }

    @Override
    public void invoke() {
        owner.index = 0;
        owner.dataList.clear();
        owner.dataList.addAll(owner.failedList);
        owner.failedList.clear();
        owner.requestNextPublicLink();
    }
}
