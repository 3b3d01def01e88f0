/*
 * Tests PullToRefreshListView's pull-to-refresh and its swipe-opened row menus by sending
 * synthetic touch drags to a laid-out list of three rows. The listeners set in setUp record every
 * refresh call and every quick-menu open or close. Each test then compares those records after its
 * drags.
 */
package com.eltarix.widgets.uucloud.common.listview.lib;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
	PullToRefreshListView list;
	/**
	 * Number of onRefresh calls so far.
	 */
	int refreshes;
	/**
	 * Quick-menu events in order, written as "open N" or "close N".
	 */
	List<String> quickMenu = new ArrayList<String>();

	@Before
	public void setUp() {
		list = new PullToRefreshListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		list.setOnRefreshListener(new OnRefreshListener<ListView>() {
			public void onRefresh(PullRefreshView<ListView> refreshView) {
				refreshes++;
			}
		});
		list.setQuickMenuListener(new QuickMenuListener() {
			public void onQuickOpen(int position) {
				quickMenu.add("open " + position);
			}

			public void onQuickClose(int position) {
				quickMenu.add("close " + position);
			}
		});
		// Measuring and laying out at 480×800 creates the row views that rowY reads and that the
		// touches land on.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	private void drag(int x0, int y0, int x1, int y1) {
		long t = SystemClock.uptimeMillis();
		// Sends a down, two moves through the midpoint, and an up, 10 ms apart; drag(100, 10, 100,
		// 400) passes through (100, 205).
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	private int rowY(int adapterPosition) {
		// Child indexes include the header views, so the adapter position is offset by
		// getHeaderViewsCount; the result is the row's vertical middle.
		View row = list.getChildAt(adapterPosition + list.getHeaderViewsCount());
		return (row.getTop() + row.getBottom()) / 2;
	}

	@Test
	public void aPullAsksForOneRefreshUntilItIsComplete() {
		// A 10-pixel pull is too short to refresh, and a 390-pixel pull is enough.
		drag(100, 10, 100, 20);
		assertEquals("a short pull does not refresh", 0, refreshes);
		drag(100, 10, 100, 400);
		assertEquals(1, refreshes);
		drag(100, 10, 100, 400);
		assertEquals("no second refresh while one runs", 1, refreshes);
		list.onRefreshComplete();
		drag(100, 10, 100, 400);
		assertEquals(2, refreshes);
	}

	@Test
	public void swipingARowOpensItsQuickMenuAndClosesTheOpenOne() {
		// Callback positions are one above the adapter position given to rowY: swiping row 0 left
		// gives "open 1", swiping row 2 left closes 1 and opens 3, and swiping row 2 right closes
		// 3.
		drag(400, rowY(0), 50, rowY(0));
		drag(400, rowY(2), 50, rowY(2));
		drag(50, rowY(2), 400, rowY(2));
		assertEquals("[open 1, close 1, open 3, close 3]", quickMenu.toString());
		// A drag with no movement only touches row 1; openItemMenu(-1) then opens that touched
		// row, reported as 2.
		drag(100, rowY(1), 100, rowY(1));
		list.openItemMenu(-1);
		assertEquals("the open button opens the touched row", "open 2", quickMenu.get(4));
	}
}
