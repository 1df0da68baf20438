package com.veltaria.rajanmultirecharge;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command (README): runs the app from its launcher and prints the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity screen = Screens.start();
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
		System.out.print(Screens.text(screen.getWindow().getDecorView()));
	}
}
