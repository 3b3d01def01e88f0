package com.eltarix.widgets.uucloud.activity.imageviewer;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltarix.widgets.uucloud.office.R;

/**
 * One ImageView page per entry of the activity's list; a tap on a page goes to the activity's
 * click handler, which toggles the bars.
 */
class ImagePagerAdapter extends PagerAdapter {
    final ImageViewerActivity activity;

    ImagePagerAdapter(ImageViewerActivity activity) {
        this.activity = activity;
    }

    void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The page count follows the list, so refresh must run after m_arList changes or the pager
        // keeps a stale count.
        return activity.m_arList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(activity);
        // Every page carries the same id, so the activity's click handler can recognise a tap on
        // an image.
        iv.setId(R.id.image_viewer_iv);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setOnClickListener(activity);
        ImageViewerActivity.displayImage(activity, activity.m_arList.get(position), iv);
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are not reused: each destroyed view is removed and instantiateItem builds a new
        // one.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
