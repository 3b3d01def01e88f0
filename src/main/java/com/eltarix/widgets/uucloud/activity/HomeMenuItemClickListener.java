/*
 * Handles taps on the home activity's menu list. Row 0 opens the file manager, and every other row
 * shows a short toast built from that row's pathList entry.
 */
package com.eltarix.widgets.uucloud.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.eltarix.widgets.uucloud.activity.filemanager.FileManagerActivity;

class HomeMenuItemClickListener
        implements AdapterView.OnItemClickListener {

    final UCloudHomeActivity activity;

    HomeMenuItemClickListener(UCloudHomeActivity homeactivity) {
        activity = homeactivity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Position 0 is the only row with its own destination, so every other index falls to the
        // default branch.
        switch (i) {
            case 0:
                activity.startActivity((new Intent(activity, FileManagerActivity.class)));
                break;

            default:
                // The label is read from pathList at the clicked position and gets a fixed suffix,
                // so pathList needs an entry for every row.
                String s = (new StringBuilder(String.valueOf(activity.pathList.get(i).toString()))).append(", \uAD6C\uD604\uC911\uC785\uB2C8\uB2E4.").toString();
                Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
