package com.eltarix.widgets.uucloud.activity.imageviewer;

import android.support.v4.view.ViewPager;

/**
 * Shows the title, favourite state and memo of the image the pager settles on.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ImageViewerActivity activity;

    PageChangeListener(ImageViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // position indexes m_arList directly, so the list must match the adapter's pages.
        activity.showFileTitle(activity.m_arList.get(position));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
