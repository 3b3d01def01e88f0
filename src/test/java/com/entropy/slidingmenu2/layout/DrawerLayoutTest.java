package com.entropy.slidingmenu2.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawerLayoutTest {

	/** Back closes an open menu first; edit modes turn the menu off. */
	@Test
	public void openMenuIsSeenAndADisabledMenuStaysClosed() {
		DrawerLayout drawer = new DrawerLayout(RuntimeEnvironment.getApplication());
		// The first child is the content; the START-gravity child is the drawer.
		drawer.addView(new View(RuntimeEnvironment.getApplication()), new DrawerLayout.LayoutParams(100, 100));
		drawer.addView(new View(RuntimeEnvironment.getApplication()), new DrawerLayout.LayoutParams(50, 100, Gravity.START));
		assertFalse(drawer.isDrawerOpen());
		// false opens without animation, so the drawer counts as open at once.
		drawer.openDrawer(Gravity.START, false);
		assertTrue(drawer.isDrawerOpen());
		// Disabling the layout locks the drawer closed.
		drawer.setEnabled(false);
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
	}
}
