/*
 * Screen that lists the shared playlist. On create it connects to the music service through a
 * ServiceConnector whose replies go to a PlayListHandler. It then builds the adapter, wires up the
 * list view, and registers a receiver that finishes the screen on the service's close action. On
 * destroy it disconnects and unregisters that receiver.
 */
package com.eltarix.widgets.uucloud.activity.music;

import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.MusicService;
import com.eltarix.widgets.uucloud.service.ServiceConnector;

public class PlayListActivity extends BaseActivity {
    PlayListAdapter adapter;
    PlayListCloseReceiver closeReceiver;
    ServiceConnector playerConnection;
    private ListView playListView;

    private void registerCloseReceiver() {
        // The null check turns repeated registration into a no-op.
        if (closeReceiver == null) {
            closeReceiver = new PlayListCloseReceiver(this);

            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction("com.eltarix.widgets.uucloud.service.MusicService.ACTION_CLOSE");
            registerReceiver(this.closeReceiver, localIntentFilter);
        }
    }

    private void unregisterCloseReceiver() {
        // Unregistering only an existing receiver avoids Android's IllegalArgumentException for
        // unknown receivers. Nulling the field afterwards makes a second call do nothing.
        if (closeReceiver != null) {
            unregisterReceiver(this.closeReceiver);
        }
        closeReceiver = null;
    }

    private void initService() {
        playerConnection = new ServiceConnector(this, MusicService.class, new PlayListHandler(this));
        playerConnection.restart();
        adapter = new PlayListAdapter(this);
    }

    private void initViews() {
        playListView = (ListView) findViewById(R.id.play_list_lv);
        playListView.setAdapter(adapter);
        playListView.setOnItemClickListener(new PlayItemClickListener(this));
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setMainView(R.layout.activity_play_list, 5, 0, Integer.valueOf(R.string.PLAY_LIST_TITLE), false);
        // initService must run before initViews, because initViews hands the adapter created there
        // to the list view.
        initService();
        initViews();
        registerCloseReceiver();
    }

    @Override
    protected void onDestroy() {
        if (playerConnection != null) {
            playerConnection.disconnect();
        }
        unregisterCloseReceiver();
        super.onDestroy();
    }
}
