/*
 * Robolectric tests of the settings screens reached from the SMS-mode home grid. They open the
 * preference screen and the password-guarded gateway list through Screens, edit values through
 * their dialogs, and check both the summaries shown and the values stored in the default
 * SharedPreferences, which prefs() reads and writes. The first test then goes back home and sends
 * an SMS to show that the chosen gateway number is used as the destination.
 */
package com.veltaria.rajanmultirecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Clicks one button of an alert dialog, then calls Screens.dialog() before the test goes on to
	 * its next step.
	 */
	private static void answer(AlertDialog alert, int button) {
		alert.getButton(button).performClick();
		Screens.dialog();
	}

	@Test
	public void settingsStoreUserPinAndTheGatewayThatSmsGoesTo() throws Exception {
		// Seeds two comma-separated gateways so the gateway list preference has two entries; item
		// 1 picked below is therefore 9222222222.
		prefs().edit().putString("all_gatewaynumbers", "9111111111,9222222222").commit();
		Activity home = Screens.choose(R.id.radioButtonSMS);
		// Grid cell 16 of the SMS home screen opens the PreferenceActivity taken from
		// Screens.next.
		Screens.tap(HomeSmsTest.grid(home), 16);
		PreferenceActivity settings = (PreferenceActivity) Screens.next(home);
		ListView list = settings.getListView();

		// Row 0 opens the username edit dialog; the text is set on the preference's own EditText
		// before OK, so the summary shows it afterwards.
		Screens.tap(list, 0);
		((EditTextPreference) settings.findPreference("username")).getEditText().setText("Ravi");
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Ravi", settings.findPreference("username").getSummary());
		Screens.tap(list, 1);
		((EditTextPreference) settings.findPreference("pin")).getEditText().setText("1234");
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// The summary masks the pin as one asterisk per digit, while the stored value stays the
		// plain "1234".
		assertEquals("****", settings.findPreference("pin").getSummary());
		assertEquals("1234", prefs().getString("pin", ""));

		ListPreference gateway = (ListPreference) settings.findPreference("gatewaynumber");
		assertTrue(gateway.isEnabled());
		Screens.tap(list, 2);
		// Picks the second entry of the gateway list; Screens.dialog() follows, as in answer,
		// before the summary is checked.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Screens.dialog();
		assertEquals("9222222222", gateway.getSummary());

		// Back returns to the home screen, whose grid cell 6 leads to a dialog whose BTN_OK1 sends
		// the SMS checked below.
		settings.onBackPressed();
		Screens.tap(HomeSmsTest.grid(Screens.next(settings)), 6);
		Screens.click(Screens.dialog(), R.id.BTN_OK1);
		assertEquals("9222222222", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
	}

	@Test
	public void gatewayChoiceIsDisabledInGprsAndGtalkModes() {
		// Values 2 and 3 of modeselection are written before each build, since SettingsActivity
		// decides whether the gateway preference is enabled from the stored mode at setup.
		for (int mode = 2; mode <= 3; mode++) {
			prefs().edit().putInt("modeselection", mode).commit();
			SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
			assertFalse(settings.findPreference("gatewaynumber").isEnabled());
		}
	}

	@Test
	public void gatewaySettingsAskTheirPasswordThenAddUpdateAndRemoveNumbers() throws Exception {
		Activity home = Screens.choose(R.id.radioButtonSMS);
		GridView grid = HomeSmsTest.grid(home);
		// Grid cell 17 asks for a password first: a wrong one gives a toast and starts no
		// activity, and the text "GATEWAY_PASSWORD" opens GatewaySettingsActivity.
		Screens.tap(grid, 17);
		AlertDialog access = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(access).getView()).setText("secret");
		answer(access, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Please enter correct password.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		Screens.tap(grid, 17);
		access = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(access).getView()).setText("GATEWAY_PASSWORD");
		answer(access, DialogInterface.BUTTON_POSITIVE);
		GatewaySettingsActivity gateways = (GatewaySettingsActivity) Screens.next(home);

		// With no row selected, menu items 2 (update) and 3 (remove) both answer with the "Please
		// select item." alert instead of acting.
		shadowOf(gateways).clickMenuItem(2);
		assertEquals("Please select item.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		shadowOf(gateways).clickMenuItem(3);
		assertEquals("Please select item.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		enter(gateways, 1, "9111111111");
		assertEquals("Record added.", ShadowToast.getTextOfLatestToast());
		// Each added number is appended to all_gatewaynumbers after a comma, in the order entered.
		enter(gateways, 1, "9222222222");
		assertEquals("9111111111,9222222222", prefs().getString("all_gatewaynumbers", ""));

		Screens.tap(gateways.getListView(), 1);
		// A blank update is refused with an alert and the dialog stays usable, so its first field
		// is refilled and OK pressed again; the selected row 1 is replaced in place.
		Dialog update = enter(gateways, 2, "");
		assertEquals("Numbere field is blank.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Screens.fields(update).get(0).setText("9333333333");
		Screens.click(update, R.id.BTN_OK);
		assertEquals("9111111111,9333333333", prefs().getString("all_gatewaynumbers", ""));

		// Selecting row 0 and confirming removal leaves only the updated number, both in the
		// preference and in the list adapter.
		Screens.tap(gateways.getListView(), 0);
		shadowOf(gateways).clickMenuItem(3);
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("9333333333", prefs().getString("all_gatewaynumbers", ""));
		assertEquals(1, gateways.getListView().getAdapter().getCount());

		// Menu item 4 leaves the gateway list for HomeScreenActivity.
		shadowOf(gateways).clickMenuItem(4);
		assertEquals(HomeScreenActivity.class, Screens.next(gateways).getClass());
	}

	/** Opens the Add (1) or Update (2) dialog, enters the number and presses OK. */
	private static Dialog enter(Activity gateways, int menuItem, String number) {
		// Writes into the first child of tableRow1, which is where the number field sits in both
		// the add and the update dialogs.
		shadowOf(gateways).clickMenuItem(menuItem);
		Dialog dialog = Screens.dialog();
		((EditText) ((TableRow) dialog.findViewById(R.id.tableRow1)).getChildAt(0)).setText(number);
		Screens.click(dialog, R.id.BTN_OK);
		return dialog;
	}
}
