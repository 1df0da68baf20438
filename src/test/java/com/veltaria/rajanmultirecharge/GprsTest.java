/*
 * Robolectric tests for the GPRS mode, run against a recharge stub server on port 18090. Each test
 * reaches the login screen from the launcher, logs in, and then sends home grid requests. A
 * request goes through its form, the confirm dialog and the Info dialog, whose text is the
 * server's reply. The stub is started only by tests that need it; the stored username, pin and
 * mode are checked in preferences. Balances follow from a starting balance of 5000 in the stub.
 */
package com.veltaria.rajanmultirecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.veltaria.rajanmultirecharge.stubs.RechargeServerStub;

@RunWith(RobolectricTestRunner.class)
public class GprsTest {

	private RechargeServerStub server;

	@After
	public void stopServer() {
		// Tests such as loginWithoutServerShowsConnectionError never start the stub, so server
		// stays null.
		if (server != null) {
			server.stop();
		}
	}

	private void startServer() throws Exception {
		server = new RechargeServerStub(18090).start();
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** From the start: GPRS on the mode screen, then the login form filled and sent. */
	private static Activity login(String mobile, String pin) throws Exception {
		// Each call starts again from the launcher, so one test can try several logins in turn.
		Activity login = Screens.choose(R.id.radioButtonGPRS);
		((EditText) login.findViewById(R.id.et_un)).setText(mobile);
		((EditText) login.findViewById(R.id.et_pw)).setText(pin);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	private static String error(Activity login) {
		return ((TextView) login.findViewById(R.id.tv_error)).getText().toString();
	}

	/** Sends a grid request through its form and confirm dialog; returns the Info dialog's text. */
	private static String request(Activity home, int item, int provider, String... values) {
		Screens.tap((GridView) home.findViewById(R.id.gridView1), item);
		// When values is null the item has no form, and its confirm dialog is already open; a
		// provider of -1 leaves the spinner alone.
		Dialog confirm = values == null ? Screens.dialog() : HomeSmsTest.submit(provider, values);
		Screens.click(confirm, R.id.BTN_OK1);
		// After OK on the confirm, the latest dialog is the Info dialog carrying the reply.
		return ((TextView) Screens.dialog().findViewById(R.id.textViewmsg1)).getText().toString();
	}

	private Activity home() throws Exception {
		startServer();
		// Screens.next throws AssertionError if the login does not start another activity.
		return Screens.next(login("9876543210", "1234"));
	}

	@Test
	public void loginWithTheRightPinOpensTheHome() throws Exception {
		Activity home = home();
		// The GPRS home grid has 19 items, against 20 in SMS mode.
		assertEquals(19, ((GridView) home.findViewById(R.id.gridView1)).getAdapter().getCount());
		assertEquals("9876543210", prefs().getString("username", ""));
		assertEquals("1234", prefs().getString("pin", ""));
		// Mode 2 is stored for GPRS, as ModeScreenTest also checks.
		assertEquals(2, prefs().getInt("modeselection", 0));
	}

	@Test
	public void loginRefusesWrongPinAndBlankFields() throws Exception {
		startServer();
		assertEquals("Sorry!! Incorrect Mobile Number or Password", error(login("9876543210", "9999")));
		assertEquals("Mobile Number field is blank.", error(login("", "1234")));
		assertEquals("Password field is blank.", error(login("9876543210", "")));
	}

	@Test
	public void loginWithoutServerShowsConnectionError() throws Exception {
		assertEquals("Sorry!! Connection Error.", error(login("9876543210", "1234")));
	}

	@Test
	public void savedCredentialsLogInAgainOnResume() throws Exception {
		startServer();
		prefs().edit().putString("username", "9123456789").putString("pin", "4321").commit();
		// With a username and pin saved, the login screen goes on to the home without its form
		// being filled.
		assertEquals(HomeScreenActivity.class, Screens.next(Screens.choose(R.id.radioButtonGPRS)).getClass());
	}

	@Test
	public void homeShowsTheNewsLine() throws Exception {
		assertTrue(((TextView) home().findViewById(R.id.textViewnews)).getText().toString()
				.startsWith("Recharge offers this week"));
	}

	@Test
	public void rechargeChangesTheBalance() throws Exception {
		Activity home = home();
		String reply = request(home, 0, 1, "9811111111", "150");
		// For example, 150 recharged from 5000 leaves the balance of 4850 read by grid item 6.
		assertTrue(reply, reply.startsWith("Recharge of 150 to 9811111111 (AIRTEL) successful."));
		// The cast makes the varargs parameter itself null, not an array holding one null, so
		// request takes the confirm-only path.
		assertEquals("Balance 4850", request(home, 6, -1, (String[]) null).trim());
	}

	@Test
	public void lastTransactionListsNumberedRecords() throws Exception {
		Activity home = home();
		request(home, 0, 1, "9811111111", "150");
		request(home, 1, 0, "123456789012", "300");
		String shown = request(home, 10, -1, (String[]) null);
		// Records are numbered ( 1 ), ( 2 ) in the order sent, each with its fields on separate
		// lines.
		assertTrue(shown, shown.contains("( 1 )\n") && shown.contains("Mobile No : 9811111111\nOperator : AIRTEL\nAmount : 150\nTransaction ID : TXN1001"));
		assertTrue(shown, shown.contains("( 2 )\n") && shown.contains("Mobile No : 123456789012\nOperator : AirtelDTH"));
	}

	@Test
	public void creditAndDebitListsShowNumberedRecords() throws Exception {
		Activity home = home();
		request(home, 8, -1, "9811111111", "500");
		request(home, 9, -1, "9811111111", "200");
		String debits = request(home, 14, -1, (String[]) null);
		// Item 8 debits 500 (5000 to 4500) and item 9 credits 200 (4500 to 4700). Item 14 lists
		// debits and item 13 lists credits.
		assertTrue(debits, debits.contains("( 1 )\nAmount : 500\nCurrent Amt : 4500\nTrans.Type : Debit\nUserName : 9811111111\nPaymentType : Transfer"));
		String credits = request(home, 13, -1, (String[]) null);
		assertTrue(credits, credits.contains("( 1 )\nAmount : 200\nCurrent Amt : 4700\nTrans.Type : Credit"));
	}

	@Test
	public void changePinStoresTheNewPin() throws Exception {
		Activity home = home();
		Screens.tap((GridView) home.findViewById(R.id.gridView1), 15);
		// Submenu item 1 changes the pin: old 1234 then new 5678. The balance request afterwards
		// shows requests still succeed with the new stored pin.
		Screens.tap((GridView) Screens.dialog().findViewById(R.id.gridView1submenu), 1);
		Screens.click(HomeSmsTest.submit(-1, "1234", "5678"), R.id.BTN_OK1);
		assertEquals("5678", prefs().getString("pin", ""));
		assertEquals("Balance 5000", request(home, 6, -1, (String[]) null).trim());
	}

	@Test
	public void changeLoginClearsTheUserAndOpensTheLogin() throws Exception {
		Activity home = home();
		// Item 16 empties both stored credentials, which the "x" defaults tell apart from missing
		// keys, and opens the login screen.
		Screens.tap((GridView) home.findViewById(R.id.gridView1), 16);
		assertEquals(LoginActivity.class, Screens.next(home).getClass());
		assertEquals("", prefs().getString("username", "x"));
		assertEquals("", prefs().getString("pin", "x"));
	}
}
