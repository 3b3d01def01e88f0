package com.eltarix.widgets.uucloud.activity.imageviewer;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the image viewer; one page per image of the list.
 */
public class ImageViewPager extends ViewPager {

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showPage(int position, boolean smoothScroll) {
        setCurrentItem(position, smoothScroll);
    }

    /**
     * Rebuilds the pages for the new screen size and stays on the current image.
     */
    public void handleConfigurationChanged() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        // The index is read first because setting an adapter puts the pager back on page 0.
        int current = getCurrentItem();
        // Setting the same adapter again drops and rebuilds every page at the new size.
        setAdapter(adapter);
        // No smooth scroll, so the return to the current image is not animated.
        setCurrentItem(current, false);
    }
}
