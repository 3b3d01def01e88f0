/*
 * Supplies the home ViewPager with one page for each HomeMode value. Position 1 inflates the phone
 * layout, and position 0 or any other position inflates the home content layout. The first time
 * each page is built, its controller is created and stored on the activity, where the page
 * listeners read it. Pages are added to and removed from the pager directly, and a view matches
 * its key object only when they are the same instance.
 */
package com.eltarix.widgets.uucloud.activity;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.eltarix.widgets.uucloud.office.R;

class HomePagerAdapter extends PagerAdapter {

    final UCloudHomeActivity activity;

    @Override
    public int getCount() {
        return HomeMode.values().length;
    }

    @Override
    public Object instantiateItem(View view, int i) {
        View v = null;
        ViewPager viewpager = (ViewPager) view;
        switch (i) {
            case 1:
                v = activity.getLayoutInflater().inflate(R.layout.activity_phone, null);
                if (activity.phonePage == null)
                    activity.phonePage = new StorageFilterPanel(activity, v);
                break;

            default:
                v = activity.getLayoutInflater().inflate(R.layout.activity_home_content, null);
                if (activity.ucloudPage == null)
                    activity.ucloudPage = new HomeMenuController(activity, v);
                break;
        }
        viewpager.addView(v, 0);
        return v;
    }

    @Override
    public void destroyItem(View view, int i, Object obj) {
        ((ViewPager) view).removeView((View) obj);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == (View) obj;
    }

    HomePagerAdapter(UCloudHomeActivity homeactivity) {
        activity = homeactivity;
    }
}
