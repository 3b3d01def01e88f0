/*
 * Switches the home activity between its two modes when the pager settles on a page. Page 0 hides
 * the phone panel's title, takes it out of selection mode, asks for quota again and refreshes the
 * badges and notice before it sets content page type 4. Page 1 opens menu 9, clears the home
 * badges, unlocks the drawer and sets page type 8. Both cases set the mode field, turn touch
 * interception on with a direction flag and refresh the content manager.
 */
package com.eltarix.widgets.uucloud.activity;

import android.support.v4.view.ViewPager;

import com.eltarix.widgets.uucloud.common.SamMenuManager;

class HomePagerListener implements ViewPager.OnPageChangeListener {

    final UCloudHomeActivity activity;

    @Override
    public void onPageSelected(int i) {
        switch (i) {
            case 0:
                // phonePage exists only after the adapter has built page 1, which is why it is
                // checked for null.
                if (activity.phonePage != null) {
                    activity.phonePage.setTitleVisible(false);
                    activity.phonePage.onBackPressed();
                }
                activity.mode = HomeMode.UCLOUD;
                activity.viewPager.setInterceptionTouchEnable(true);
                activity.viewPager.setInterceptionTouchDirectLeft(false);
                activity.networkManager.getQuota(null);
                activity.ucloudPage.refreshFileBoxBadge();
                activity.ucloudPage.refreshNotice();
                activity.unregisterReceivers();
                activity.setDrawerLocked(true);
                activity.getContentManager().setPageType(4);
                activity.getContentManager().refresh();
                activity.setContentEnabled(true, true);
                activity.getContentManager().setTitleText("");
                activity.setPhoneTitleBackground(false);
                break;

            case 1:
                SamMenuManager.openMenu(9);
                if (activity.ucloudPage != null)
                    activity.ucloudPage.resetBadges();
                activity.mode = HomeMode.PHONE;
                activity.setDrawerLocked(false);
                activity.viewPager.setInterceptionTouchEnable(true);
                activity.viewPager.setInterceptionTouchDirectLeft(true);
                activity.getContentManager().setPageType(8);
                activity.getContentManager().refresh();
                activity.setContentEnabled(true, false);
                if (activity.phonePage != null)
                    activity.phonePage.setTitleVisible(true);
                activity.setPhoneTitleBackground(true);
                break;
        }
    }

    /**
     * Scroll and state callbacks are left empty; only settled page selections are handled.
     */
    @Override
    public void onPageScrolled(int i, float f, int j) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    HomePagerListener(UCloudHomeActivity homeactivity) {
        activity = homeactivity;
    }
}
