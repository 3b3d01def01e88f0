/*
 * Removes the attachment at the given row from MailActivity's adapter, then resizes the file list
 * and refreshes the adapter. The removal comes first so the new height and rows reflect the
 * shorter list.
 */
package com.eltarix.widgets.uucloud.activity.send;

import com.eltarix.widgets.uucloud.network.response.ADataInfo;

class MailFileRemoveListener implements FileRemoveListener {
    final MailActivity mailActivity;

    MailFileRemoveListener(MailActivity mailActivity) {
       this.mailActivity = mailActivity;
    }

    @Override
	public void onRemove(int itemIndex) {
       this.mailActivity.fileAdapter.removeItem((ADataInfo)this.mailActivity.fileAdapter.getItem(itemIndex));
       this.mailActivity.adjustListViewHeight(this.mailActivity.fileListView);
       this.mailActivity.fileAdapter.notifyDataSetChanged();
    }
 }
