package com.eltarix.widgets.uucloud.activity;

/**
 * Tracks the start and end of page drags for the content manager.
 */
class HomePageChangeListener implements PageScrollListener {

    final UCloudHomeActivity activity;

    HomePageChangeListener(UCloudHomeActivity homeactivity) {
        activity = homeactivity;
    }

    @Override
    public void onPageScrolled(int i, float f, int j) {
        // A nonzero offset means a drag is in progress, and firstRun ensures the top-bar clicks
        // are switched off only once per drag. An offset of zero ends the drag, but clicks are
        // switched back on only when resting on page 1.
        if (f != 0.0F) {
            if (activity.firstRun)
                activity.getContentManager().setClickEnabled(false);
            activity.firstRun = false;
        } else {
            activity.firstRun = true;
            if (activity.viewPager.getCurrentItem() == 1)
                activity.getContentManager().setClickEnabled(true);
        }
    }
}
