/*
 * Click handler that stops MusicService through the context of the HomeSlideMenu it was built
 * with; the clicked view is ignored.
 */
package com.eltarix.widgets.uucloud.common;

import android.view.View;

import com.eltarix.widgets.uucloud.service.MusicService;
import com.eltarix.widgets.uucloud.service.ServiceConnector;

class MusicServiceClickListener implements View.OnClickListener {
    final HomeSlideMenu slideMenu;

    MusicServiceClickListener(HomeSlideMenu slideMenu) {
        this.slideMenu = slideMenu;
    }

    @Override
	public void onClick(View v) {
        ServiceConnector.stopService(this.slideMenu.getContext(), MusicService.class);
	}
}
