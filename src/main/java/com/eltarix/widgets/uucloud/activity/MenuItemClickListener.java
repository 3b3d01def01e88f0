/*
 * Handles taps on the home controller's menu list. Row 0 opens the file manager, and every other
 * row shows a short toast from that row's nameList entry.
 */
package com.eltarix.widgets.uucloud.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.eltarix.widgets.uucloud.activity.filemanager.FileManagerActivity;

class MenuItemClickListener
        implements AdapterView.OnItemClickListener {

    final HomeMenuController controller;

    MenuItemClickListener(HomeMenuController homecontroller) {
        controller = homecontroller;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        switch (i) {
            case 0:
                controller.getActivity().startActivity((new Intent(controller.getActivity(), FileManagerActivity.class)));
                break;

            default:
                // nameList is read at the clicked position, so it needs an entry for every row;
                // the label gets a fixed suffix before it is shown.
                String msg = (new StringBuilder(String.valueOf(controller.nameList.get(i).toString()))).append(", \uAD6C\uD604\uC911\uC785\uB2C8\uB2E4.").toString();
                Toast.makeText(controller.getActivity(), msg, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
