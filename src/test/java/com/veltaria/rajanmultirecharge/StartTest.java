/*
 * Robolectric tests of app start-up: launching through Screens.start must reach
 * MobileRechargeActivity with its mode choices and a styled title bar. A second test checks that
 * the splash screen's timed hand-off to that activity waits while the splash is stopped, fires
 * after it is resumed, and never fires after Back.
 */
package com.veltaria.rajanmultirecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherLeadsToModeScreenWithStyledTitleBar() throws Exception {
		Activity screen = Screens.start();
		assertEquals(MobileRechargeActivity.class, screen.getClass());
		String shown = Screens.text(screen.getWindow().getDecorView());
		// The three mode labels and Next must appear in this order, each on its own line of the
		// collected screen text.
		assertTrue(shown, shown.contains("SMS\nGPRS\nGTALK\nNext"));
		// The title view's parent is the title bar, and a non-null background there shows that a
		// custom style was applied.
		View titleBar = (View) screen.getWindow().findViewById(android.R.id.title).getParent();
		assertTrue(titleBar.getBackground() != null);
	}

	@Test
	public void splashHoldsItsWaitWhileLeftAndOpensNothingAfterBack() throws Exception {
		// Sleeps past the splash wait while stopped; if nothing has started by then, the timer is
		// held in the background.
		ActivityController<SplashScreen> left = Robolectric.buildActivity(SplashScreen.class).setup().pause().stop();
		Thread.sleep(3500);
		assertNull(shadowOf(left.get()).peekNextStartedActivity());
		left.restart().resume();
		// After resuming, the start is polled every 50 ms for up to 5 s rather than awaited at a
		// fixed delay.
		for (int waited = 0; shadowOf(left.get()).peekNextStartedActivity() == null && waited < 5000; waited += 50) {
			Thread.sleep(50);
		}
		assertEquals(MobileRechargeActivity.class.getName(), shadowOf(left.get()).getNextStartedActivity().getComponent().getClassName());

		// Back followed by destroy must cancel the pending hand-off, so nothing has started even
		// after the full wait.
		ActivityController<SplashScreen> backed = Robolectric.buildActivity(SplashScreen.class).setup();
		backed.get().onBackPressed();
		backed.pause().stop().destroy();
		Thread.sleep(3500);
		assertNull(shadowOf(backed.get()).peekNextStartedActivity());
	}
}
