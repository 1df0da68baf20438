package com.veltaria.rajanmultirecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherLeadsToModeScreenWithStyledTitleBar() throws Exception {
		Activity screen = Screens.start();
		assertEquals(MobileRechargeActivity.class, screen.getClass());
		String shown = Screens.text(screen.getWindow().getDecorView());
		assertTrue(shown, shown.contains("SMS\nGPRS\nGTALK\nNext"));
		View titleBar = (View) screen.getWindow().findViewById(android.R.id.title).getParent();
		assertTrue(titleBar.getBackground() != null);
	}
}
