/*
 * Handles taps on the play list. The tapped position is sent to the music service, made current in
 * the shared PlaylistManager, and sent again under a second message code. The list is then
 * redrawn.
 */
package com.eltarix.widgets.uucloud.activity.music;

import android.view.View;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.service.playback.PlaylistManager;
import com.eltarix.widgets.uucloud.util.Logger2;

class PlayItemClickListener implements AdapterView.OnItemClickListener {
    final PlayListActivity activity;

    PlayItemClickListener(PlayListActivity paramPLActivity) {
        this.activity = paramPLActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int position, long paramLong) {
        Logger2.log(new Object[]{"position = " + position});
        this.activity.playerConnection.sendMessage(10205, position);
        PlaylistManager.playAt(position);
        this.activity.playerConnection.sendMessage(10101, position);
        // A full redraw lets the adapter move the progress indicator to the newly selected row.
        this.activity.adapter.notifyDataSetChanged();
    }
}
