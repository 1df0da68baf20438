/*
 * Robolectric tests for the mode screen reached after the splash. Choosing SMS, GPRS or chat
 * stores modeselection 1, 2 or 3 and opens the matching screen. The tests also check Next with no
 * choice, the dialog shown without a network, and what Back does on the mode screen and the login
 * screen.
 */
package com.veltaria.rajanmultirecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ModeScreenTest {

	private static int storedMode() {
		// A value of 0 is the default for a key that was never written.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("modeselection", 0);
	}

	@Test
	public void eachModeIsStoredAndOpensItsScreen() throws Exception {
		assertEquals(HomeScreenActivity.class, Screens.choose(R.id.radioButtonSMS).getClass());
		assertEquals(1, storedMode());
		assertEquals(LoginActivity.class, Screens.choose(R.id.radioButtonGPRS).getClass());
		assertEquals(2, storedMode());
		assertEquals(HomeScreenActivity.class, Screens.choose(R.id.radioButtonGTALK).getClass());
		assertEquals(3, storedMode());
	}

	@Test
	public void nextWithNothingChosenStays() throws Exception {
		// start(true) ends the splash with a touch instead of waiting it out.
		Activity modeScreen = Screens.start(true);
		modeScreen.findViewById(R.id.btn_next).performClick();
		assertFalse(modeScreen.isFinishing());
		// Nothing started and nothing stored: Next does nothing until a mode is chosen.
		assertNull(shadowOf(modeScreen).getNextStartedActivity());
		assertEquals(0, storedMode());
	}

	@Test
	public void noActiveNetworkShowsErrorDialog() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app show its error alert during start.
		shadowOf(cm).setActiveNetworkInfo(null);
		Screens.start(true);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Error!", dialog.getTitle());
		assertEquals("Intenet connection is not available.", dialog.getMessage());
	}

	@Test
	public void backOnModeScreenLeavesTheApp() throws Exception {
		Activity modeScreen = Screens.start(true);
		modeScreen.onBackPressed();
		assertTrue(modeScreen.isFinishing());
	}

	@Test
	public void backOnLoginStoresSmsModeAndOpensModeScreen() throws Exception {
		Activity login = Screens.choose(R.id.radioButtonGPRS);
		// Back on the login screen stores mode 1 and returns to the mode screen rather than
		// finishing the app.
		login.onBackPressed();
		assertEquals(MobileRechargeActivity.class, Screens.next(login).getClass());
		assertEquals(1, storedMode());
	}
}
